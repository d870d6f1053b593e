/*
 * Schedules the app's four periodic background jobs: app update, the next OS update check, the
 * early-morning task and storage clearing. startAll and restartAll make the same four calls in the
 * same order, so a job added to one has to be added to the other to keep them equal.
 */
package com.lorrevia.cxiao.screen.device

import android.content.Context
import com.lorrevia.cxiao.screen.system.CXSAppUpdateService
import com.lorrevia.cxiao.screen.system.CXSClearStorageService
import com.lorrevia.cxiao.screen.system.CXSEarlyMorningTaskService
import com.lorrevia.cxiao.screen.system.CXSOSUpdateService

/**
 * 管理APP相关的后台服务
 */
class BackgroundServices {

    companion object {

        /**
         * 启动所有后台服务和定时更新
         */
        fun startAll(context: Context) {
            CXSAppUpdateService.scheduleUpdate(context)
            CXSOSUpdateService.scheduleNextCheck(context)
            CXSEarlyMorningTaskService.scheduleEarlyMorningTask(context)
            CXSClearStorageService.scheduleClearStorage(context)
        }

        /**
         * 重新启动所有后台服务和定时更新
         */
        fun restartAll(context: Context) {
            CXSAppUpdateService.scheduleUpdate(context)
            CXSOSUpdateService.scheduleNextCheck(context)
            CXSEarlyMorningTaskService.scheduleEarlyMorningTask(context)
            CXSClearStorageService.scheduleClearStorage(context)
        }
    }
}
