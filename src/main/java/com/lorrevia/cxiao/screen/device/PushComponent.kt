/*
 * Exposes the screen, logout, app update and pull dependencies as read-only properties.
 */
package com.lorrevia.cxiao.screen.device

interface PushComponent {

    val screenRepository: ScreenRepository
    val logoutViewModel: LogoutViewModel
    val appUpdateRepository: AppUpdateRepository
    val pullRepository: PullRepository
}
