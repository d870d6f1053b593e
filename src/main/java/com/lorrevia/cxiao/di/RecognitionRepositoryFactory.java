/*
 * Turns createRecognitionRepository into a Factory. The constructor or create stores the module
 * and a Context provider. get() resolves a Context and forwards to the static
 * provideRecognitionRepository, which checks the result for null before returning it.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.RecognitionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a RecognitionRepository through createRecognitionRepository, with a Context taken from the
 * provider.
 */
public final class RecognitionRepositoryFactory implements Factory<RecognitionRepository>
{
    /**
     * Both fields are set once and never reassigned. The factory has no other state, so one
     * instance can serve repeated get() calls.
     */
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public RecognitionRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider)
    {
        this.module = module;
        this.contextProvider = contextProvider;
    }
    
    @Override
    public RecognitionRepository get()
    {
        // The Context is resolved first, so if the provider throws, createRecognitionRepository is
        // never called. Nothing is cached between calls.
        return provideRecognitionRepository(this.module, this.contextProvider.get());
    }

    public static RecognitionRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider)
    {
        return new RecognitionRepositoryFactory(module, contextProvider);
    }

    public static RecognitionRepository provideRecognitionRepository(AppModule2.RepositoryModule instance, Context context)
    {
        // A static path usable without a factory. A null from createRecognitionRepository throws
        // NullPointerException.
        return Preconditions.checkNotNull(instance.createRecognitionRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
