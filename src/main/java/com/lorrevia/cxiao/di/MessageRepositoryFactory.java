package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.appraisal.MessageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a MessageRepository from createMessageRepository. No Context is needed, so only the module is
 * held.
 */
public final class MessageRepositoryFactory implements Factory<MessageRepository> {
    private final AppModule2.RepositoryModule module;

    public MessageRepositoryFactory(AppModule2.RepositoryModule module) {
        this.module = module;
    }

    @Override
    public MessageRepository get() {
        return provideMessageRepository(this.module);
    }

    public static MessageRepositoryFactory create(AppModule2.RepositoryModule module) {
        return new MessageRepositoryFactory(module);
    }

    public static MessageRepository provideMessageRepository(AppModule2.RepositoryModule instance) {
        // If createMessageRepository returns null, a NullPointerException is thrown here instead of a
        // null being handed out.
        return Preconditions.checkNotNull(instance.createMessageRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
