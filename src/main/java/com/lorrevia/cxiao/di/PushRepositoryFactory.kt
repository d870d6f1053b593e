package com.lorrevia.cxiao.di

import android.content.Context
import com.lorrevia.cxiao.model.PushManager
import com.lorrevia.cxiao.screen.model.CXSPushRepository

/**
 * Supplies the push manager for the app component. CXSConfig.initPushServices casts the result to
 * CXSPushRepository, so this must keep returning that type.
 */
class PushRepositoryFactory : AppModule.RepositoryModule() {
    override fun createStatusRepositoryImpl(context: Context): PushManager {
        return CXSPushRepository(context)
    }
}
