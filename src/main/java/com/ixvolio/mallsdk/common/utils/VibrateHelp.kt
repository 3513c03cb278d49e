/*
 * Runs one vibration of the given length at the default strength; when the vibrator service is
 * missing it does nothing.
 */
package com.ixvolio.mallsdk.common.utils

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

object VibrateHelp {

    @JvmStatic
    fun vibrate(context: Context, milliseconds: Long) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
