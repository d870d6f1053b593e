/*
 * Supplies a ContextRepository made by the module's createCommentRepository rather than by
 * createContextRepository, passing in a Context read from the held provider. The static create and
 * provide methods expose the same path without the constructor.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.ContextRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CommentContextRepositoryFactory implements Factory<ContextRepository> {
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public CommentContextRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public ContextRepository get() {
        return provideCommentContextRepository(this.module, this.contextProvider.get());
    }

    public static CommentContextRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        return new CommentContextRepositoryFactory(module, contextProvider);
    }

    public static ContextRepository provideCommentContextRepository(AppModule2.RepositoryModule instance, Context context) {
        // A null from createCommentRepository becomes a NullPointerException with this message, so
        // callers never receive null.
        return Preconditions.checkNotNull(instance.createCommentRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
