package com.ixvolio.mallsdk.live

import android.content.Context
import com.ixvolio.mallsdk.common.ui.BaseActivity

/**
 * Declarations only, for MallContext and FloatingLiveRoomView (P17); the live room screen
 * belongs to P16.
 */
class LivePlayActivity : BaseActivity() {
    companion object {
        fun startNewTaskActivity(context: Context, roomId: String) {
            throw UnsupportedOperationException("not yet: P16")
        }

        fun startActivity(context: Context, roomId: String) {
            throw UnsupportedOperationException("not yet: P16")
        }
    }
}
