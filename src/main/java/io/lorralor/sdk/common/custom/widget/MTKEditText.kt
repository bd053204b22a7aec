package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class MTKEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Back pressed while the keyboard is up drops focus. The key is still passed on so the
        // keyboard closes as usual.
        return if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus()
            super.onKeyPreIme(keyCode, event)
        } else {
            super.onKeyPreIme(keyCode, event)
        }
    }
}
