/*
 * Wraps the private app_settings preferences file, which holds the notification counter, the
 * message rotation index, a first-start flag and a show-ads flag. Each setter writes through
 * apply, which updates memory at once and saves to disk in the background.
 */
package com.mivobex.controller

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesController(context: Context) {

    companion object {
        private const val APP_FIRST_START = "first_start"
        private const val SHOW_ADS = "show_ads"

        const val APP_PREFERENCES = "app_settings"
        const val APP_PREFERENCES_NOTIF_ID = "notif_id"
        const val APP_PREFERENCES_MESSAGE_ID = "message_id"

    }

    private var mSharedPreferences: SharedPreferences =
        context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)

    /**
     * Returns 0 when nothing has been stored yet, so the first notification gets id 1.
     */
    fun getNotificationId(): Int {
        return if (mSharedPreferences.contains(APP_PREFERENCES_NOTIF_ID))
            mSharedPreferences.getInt(APP_PREFERENCES_NOTIF_ID, 0)
        else
            0
    }

    fun saveNotificationId(notificationId: Int) {
        val editor = mSharedPreferences.edit()
        editor.putInt(APP_PREFERENCES_NOTIF_ID, notificationId)
        editor.apply()
    }

    /**
     * Returns 0 when unset, so message rotation starts at the first array entry.
     */
    fun getMessageId(): Int {
        return if (mSharedPreferences.contains(APP_PREFERENCES_MESSAGE_ID))
            mSharedPreferences.getInt(APP_PREFERENCES_MESSAGE_ID, 0)
        else
            0
    }

    fun saveMessageId(messageId: Int) {
        val editor = mSharedPreferences.edit()
        editor.putInt(APP_PREFERENCES_MESSAGE_ID, messageId)
        editor.apply()
    }

    /**
     * True until setFirstStart(false) is stored.
     */
    fun isFirstStart() = mSharedPreferences.getBoolean(APP_FIRST_START, true)

    fun setFirstStart(firstStart: Boolean) {
        val editor = mSharedPreferences.edit()
        editor.putBoolean(APP_FIRST_START, firstStart)
        editor.apply()
    }

    /**
     * Defaults to true, so ads show until setShowAds(false) is called.
     */
    fun isShowAds() = mSharedPreferences.getBoolean(SHOW_ADS, true)

    fun setShowAds(showAds: Boolean) {
        val editor = mSharedPreferences.edit()
        editor.putBoolean(SHOW_ADS, showAds)
        editor.apply()
    }
}
