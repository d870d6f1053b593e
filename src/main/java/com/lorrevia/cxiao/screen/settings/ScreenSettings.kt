/*
 * Keeps screen video settings in the private cxs_def SharedPreferences. Setting sound on or off,
 * or the maximum volume, saves the value with apply and then sends a local
 * VIDEO_SOUND_PROP_CHANGED broadcast. Receivers can re-read the getters at once, because apply
 * updates the in-memory values before it returns. The token is saved without a broadcast.
 */
package com.lorrevia.cxiao.screen.settings

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.support.v4.content.LocalBroadcastManager

class ScreenSettings(private val context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences("cxs_def", Context.MODE_PRIVATE)

    /**
     * Sound is off until it is first set.
     */
    var videoSoundOn: Boolean
        get() = preferences.getBoolean("video_sound_on", false)
        set(soundOn) {
            preferences.edit().putBoolean("video_sound_on", soundOn).apply()
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.lorrevia.cxiao.screen.rel.action.VIDEO_SOUND_PROP_CHANGED"))
        }

    /**
     * Defaults to 50. The setter stores any integer without a range check.
     */
    var videoMaxVolume: Int
        get() = preferences.getInt("video_max_volume", 50)
        set(volume) {
            preferences.edit().putInt("video_max_volume", volume).apply()
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.lorrevia.cxiao.screen.rel.action.VIDEO_SOUND_PROP_CHANGED"))
        }

    /**
     * Stored under the key screen_take. It reads as an empty string when it was never saved.
     */
    var screenToken: String
        get() = preferences.getString("screen_take", "")!!
        set(token) {
            preferences.edit().putString("screen_take", token).apply()
        }
}
