/*
 * Supplies a GroupRepository through the module's createGroupRepository. Unlike
 * createGroupRepository2, it takes a Context read from the held provider. The static create and
 * provideGroupRepository expose the same path.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.GroupRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GroupRepositoryFactory implements Factory<GroupRepository> {
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public GroupRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public GroupRepository get() {
        // Nothing is cached: every call reads a Context and runs createGroupRepository again.
        return provideGroupRepository(this.module, this.contextProvider.get());
    }

    public static GroupRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        return new GroupRepositoryFactory(module, contextProvider);
    }

    public static GroupRepository provideGroupRepository(AppModule2.RepositoryModule instance, Context context) {
        // A null result raises a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.createGroupRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
