/*
 * Device admin receiver relying entirely on the default DeviceAdminReceiver callbacks.
 */
package com.lorrevia.cxiao.screen.system

import android.app.admin.DeviceAdminReceiver

class CXSLockReceiver : DeviceAdminReceiver() {
}
