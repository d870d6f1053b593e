package com.lorrevia.cxiao.screen.device

/**
 * Implementations provide these four members with the declared names and types.
 */
interface PushComponent {

    val api: ScreenRepository
    val cache: LogoutViewModel
    val repository: AppUpdateRepository
    val service: PullRepository
}
