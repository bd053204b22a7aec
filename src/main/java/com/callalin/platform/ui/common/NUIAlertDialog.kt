/*
 * An AlertDialog subclass whose body is a NUIAlertViewBase, inflated while the dialog is being
 * constructed. The layout is picked from four variants by the light-UI and auto-size flags. Title,
 * message and button text go straight to that view. Button and cancel/dismiss listeners are kept
 * in fields and read only when an event fires, so they can be replaced at any time. The view
 * becomes the content in onCreate, where the cancel and dismiss forwarders are also installed.
 * Each button click runs the stored listener, if any, and then always dismisses.
 */
package com.callalin.platform.ui.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.Spannable
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIAlertViewBase

open class NUIAlertDialog : AlertDialog {

    protected var cancelListener: DialogInterface.OnCancelListener? = null
    protected var dismissListener: DialogInterface.OnDismissListener? = null
    protected var negativeBtnClickListener: View.OnClickListener? = null
    protected var positiveBtnClickListener: View.OnClickListener? = null
    private val dialogGravity = Gravity.CENTER
    /**
     * Assigned in the constructor body before createAlertView is called, because the layout choice
     * reads it.
     */
    private val forceLightUI: Boolean

    protected var alertView: NUIAlertViewBase? = null

    constructor(context: Context) : this(context, R.style.ToyDialogTheme, false)

    constructor(context: Context, themeStyle: Int) : this(context, themeStyle, false)

    constructor(
        context: Context,
        themeStyle: Int,
        enabledAutoSizeButtonText: Boolean
    ) : this(context, themeStyle, enabledAutoSizeButtonText, false)

    /**
     * Every other constructor delegates here, so createAlertView runs exactly once per dialog.
     */
    constructor(
        context: Context,
        themeStyle: Int,
        enabledAutoSizeButtonText: Boolean,
        forceLightUI: Boolean = false
    ) : super(context, themeStyle) {
        this.forceLightUI = forceLightUI
        // An override of createAlertView is called from here, before any subclass property
        // initializers have run.
        this.alertView = createAlertView(context, enabledAutoSizeButtonText)
    }

    constructor(activity: Activity, isEnabledAutoSizeButtonText: Boolean) : this(
        activity,
        R.style.ToyDialogTheme,
        isEnabledAutoSizeButtonText,
        false
    )

    constructor(
        activity: Activity,
        isEnabledAutoSizeButtonText: Boolean,
        forceLightUI: Boolean
    ) : this(
        activity,
        R.style.ToyDialogTheme,
        isEnabledAutoSizeButtonText,
        forceLightUI
    )

    open fun createAlertView(
        context: Context,
        enabledAutoSizeButtonText: Boolean
    ): NUIAlertViewBase {
        // This runs during construction, so the gravity is already on the window before the dialog
        // is shown.
        window?.setGravity(dialogGravity)
        val inflater = LayoutInflater.from(context)
        // For example, forceLightUI true with auto-size false selects nui_alert_dialog_light; both
        // flags false select nui_alert_dialog.
        val layoutId = when {
            forceLightUI && enabledAutoSizeButtonText -> R.layout.nui_alert_dialog_with_auto_sizeable_button_light
            forceLightUI -> R.layout.nui_alert_dialog_light
            enabledAutoSizeButtonText -> R.layout.nui_alert_dialog_with_auto_sizeable_button
            else -> R.layout.nui_alert_dialog
        }
        // The root of each of the four layouts must be a NUIAlertViewBase, or this cast throws.
        val baseView = inflater.inflate(layoutId, null, false) as NUIAlertViewBase
        // positiveBtnClickListener is read at click time, so a listener set after construction
        // still applies; dismiss runs even when no listener is set.
        baseView.setPositiveButtonClickListener {
            positiveBtnClickListener?.onClick(it)
            dismiss()
        }
        baseView.setNegativeButtonClickListener {
            negativeBtnClickListener?.onClick(it)
            dismiss()
        }
        return baseView
    }

    // Makes the window non-focusable when a navigation bar is configured or both back and home keys exist.
    fun hideSoftNavigation() {
        // getIdentifier returns 0 when the resource does not exist, which the id > 0 check below
        // guards against.
        val id: Int =
            Resources.getSystem().getIdentifier("config_showNavigationBar", "bool", "android")
        val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        val hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)
        if ((id > 0 && Resources.getSystem().getBoolean(id)) || hasBackKey && hasHomeKey) {
            // Passing the flag as both value and mask sets only FLAG_NOT_FOCUSABLE and leaves the
            // other window flags unchanged.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The inflated view is attached only here, not in the constructor.
        alertView?.let { setContentView(it) }
        // The super setters are called directly, because the overrides below only store fields;
        // each forwarder reads its field when the event fires.
        super.setOnCancelListener { dialog -> cancelListener?.onCancel(dialog) }
        super.setOnDismissListener { dialog -> dismissListener?.onDismiss(dialog) }
        // Touches outside the dialog never cancel it.
        setCanceledOnTouchOutside(false)
    }

    fun setMessage(message: String) {
        alertView?.setMessage(message)
    }

    fun setNegativeButton(buttonText: String?, onClickListener: View.OnClickListener?) {
        setNegativeButtonText(buttonText)
        setNegativeButtonClickListener(onClickListener)
    }

    /**
     * Stored on the dialog rather than the view: the view's own listener is the dismissing wrapper
     * from createAlertView, which calls this one.
     */
    fun setNegativeButtonClickListener(onClickListener: View.OnClickListener?) {
        negativeBtnClickListener = onClickListener
    }

    fun setNegativeButtonText(buttonText: String?) {
        // Null becomes an empty string. NUIAlertView ignores empty text, so passing null leaves
        // the button as it was.
        alertView?.setNegativeButtonText(buttonText ?: "")
    }

    /**
     * Only stored; the forwarder installed in onCreate calls it.
     */
    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        cancelListener = listener
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    fun setPositiveButton(buttonText: String?, onClickListener: View.OnClickListener?) {
        setPositiveButtonText(buttonText)
        setPositiveButtonClickListener(onClickListener)
    }

    fun setPositiveButtonClickListener(onClickListener: View.OnClickListener?) {
        positiveBtnClickListener = onClickListener
    }

    fun setPositiveButtonText(buttonText: String?) {
        alertView?.setPositiveButtonText(buttonText ?: "")
    }

    fun setSpannable(spannable: Spannable) {
        alertView?.setSpannable(spannable)
    }

    fun setTitle(title: String) {
        alertView?.setTitle(title)
    }
}
