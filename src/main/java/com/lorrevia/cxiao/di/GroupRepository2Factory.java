package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.GroupRepository2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a GroupRepository2 from createGroupRepository2. It needs no Context, so only the module is
 * held.
 */
public final class GroupRepository2Factory implements Factory<GroupRepository2> {
    private final AppModule2.RepositoryModule module;

    public GroupRepository2Factory(AppModule2.RepositoryModule module) {
        this.module = module;
    }

    @Override
    public GroupRepository2 get() {
        return provideGroupRepository2(this.module);
    }

    public static GroupRepository2Factory create(AppModule2.RepositoryModule module) {
        return new GroupRepository2Factory(module);
    }

    public static GroupRepository2 provideGroupRepository2(AppModule2.RepositoryModule instance) {
        // If createGroupRepository2 returns null, a NullPointerException is thrown here instead of a
        // null being handed out.
        return Preconditions.checkNotNull(instance.createGroupRepository2(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
