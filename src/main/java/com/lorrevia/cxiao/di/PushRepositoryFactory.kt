package com.lorrevia.cxiao.di

import android.content.Context
import com.lorrevia.cxiao.model.PushManager
import com.lorrevia.cxiao.screen.device.PushScreenRepository

/**
 * Supplies the push manager for the app component. CXSConfig.initPushServices casts the result to
 * PushScreenRepository, so this must keep returning that type.
 */
class PushRepositoryFactory : AppModule2.RepositoryModule() {
    override fun createPushManagerImpl(context: Context): PushManager {
        return PushScreenRepository(context)
    }
}
