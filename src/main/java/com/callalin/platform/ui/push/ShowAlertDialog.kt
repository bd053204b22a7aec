/*
 * Shows a one-button alert with a localized confirm label, routing confirmation to onClickListener
 * and cancellation to onCancelListener.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager

internal fun showAlertDialog(
    activity: Activity,
    resultMsg: String,
    onClickListener: View.OnClickListener?,
    onCancelListener: DialogInterface.OnCancelListener?
) {
    NUIAlertDialog(activity).apply {
        setMessage(resultMsg)
        // The positive button passes the clicked view, but the cancel fallback passes null, so
        // onClickListener must accept a null view.
        setPositiveButton(
            NUILocaleManager.localizedContext(activity).getString(R.string.confirm)
        ) { onClickListener?.onClick(it) }
        // Without a cancel listener, cancelling behaves like the positive button
        setOnCancelListener { onCancelListener?.onCancel(it) ?: onClickListener?.onClick(null) }
        show()
    }
}
