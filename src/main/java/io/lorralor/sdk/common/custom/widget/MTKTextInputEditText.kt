package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import com.google.android.material.textfield.TextInputEditText

class MTKTextInputEditText(context : Context, attributeSet: AttributeSet?) : TextInputEditText(context, attributeSet) {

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
