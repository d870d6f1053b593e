package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.WorkOrderRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a WorkOrderRepository built by the module's createWorkOrderRepository method, using a
 * Context taken from the provider.
 */
public final class WorkOrderRepositoryFactory implements Factory<WorkOrderRepository> {
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public WorkOrderRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public WorkOrderRepository get() {
        // Nothing is cached between calls; repeated get() calls reach the module with the
        // provider's current Context.
        return provideWorkOrderRepository(this.module, this.contextProvider.get());
    }

    public static WorkOrderRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        return new WorkOrderRepositoryFactory(module, contextProvider);
    }

    public static WorkOrderRepository provideWorkOrderRepository(AppModule2.RepositoryModule instance, Context context) {
        // A static entry that skips the provider. It throws NullPointerException when
        // createWorkOrderRepository returns null.
        return Preconditions.checkNotNull(instance.createWorkOrderRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
