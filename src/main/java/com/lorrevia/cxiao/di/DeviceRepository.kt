/*
 * A component type that is a PushComponent and adds no members.
 */
package com.lorrevia.cxiao.di

import com.lorrevia.cxiao.screen.device.PushComponent

interface DeviceRepository : PushComponent
