/*
 * Full-screen dialog that shows a QR bitmap and an optional title, both passed in through the
 * fragment arguments set by newInstance. onViewCreated reads them lazily and dismisses the dialog
 * if either is missing. Otherwise it shows a truncated title and attaches the image's top edge
 * either to the title or to the parent. The close listener runs at most once, because
 * dispatchClose clears it before calling it, and dispatchResultOnTeardown, the base class teardown
 * hook, calls dispatchClose.
 */
package com.callalin.platform.ui.promotion

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.callalin.core_ktx.core.extensions.truncateByBytes
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.databinding.NuiQrCodeDialogBinding

/**
 * QR code display dialog
 */
class NUIQRCodeDialog : NUIDialogBase() {
   
    private var _binding: NuiQrCodeDialogBinding? = null
    /**
     * Only valid between createView and onDestroyView; outside that window _binding is null and
     * this throws.
     */
    private val binding get() = _binding!!
    private var callback: (() -> Unit)? = null

    /**
     * Read on first access in onViewCreated; a missing argument, or one of the wrong type, gives
     * null instead of throwing.
     */
    private val qrInfo: NUIQRCodeInfo? by lazy {
        arguments?.getSerializable(KEY_QR_INFO) as? NUIQRCodeInfo
    }
    private val qrImage: Bitmap? by lazy {
        arguments?.getParcelable<Bitmap>(KEY_QR_IMAGE)
    }

    fun setCloseListener(listener: () -> Unit) {
        callback = listener
    }

    override fun dispatchResultOnTeardown() {
        dispatchClose()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun dispatchClose() {
        // Returns without doing anything if no listener was set or if it has already run.
        val cb = callback ?: return
        // Clears the field before calling the listener, so a repeated teardown cannot call it a
        // second time.
        callback = null
        cb.invoke()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = NuiQrCodeDialogBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val qrInfo = qrInfo
        val qrImage = qrImage

        if (qrInfo == null || qrImage == null) {
            ToyLog.e(
                Promotion.QR_CODE,
                "QR code info or image is missing, cannot display dialog"
            )
            dismiss()
            return
        }
        binding.apply {
            val title = qrInfo.title
            if (!title.isNullOrEmpty()) {
                // Caps the shown title with truncateByBytes at a limit of 80.
                tvTitle.text = title.truncateByBytes(80)
            } else {
                tvTitle.visibility = View.GONE
            }

            ivQRCode.setImageBitmap(qrImage)

            // This cast assumes ivQRCode sits directly in a ConstraintLayout.
            val layoutParams = ivQRCode.layoutParams as ConstraintLayout.LayoutParams
            if (!title.isNullOrEmpty()) {
                // topToTop must be UNSET whenever topToBottom is set, because both constrain the
                // same top edge.
                layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                layoutParams.topToBottom = R.id.tvTitle
            } else {
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            }
            // Assigning layoutParams again makes the view apply the changed constraints.
            ivQRCode.layoutParams = layoutParams

            btnClose.setOnClickListener {
                dismiss()
            }
        }
    }
    
    companion object {
        private const val KEY_QR_INFO = "key_qr_info"
        private const val KEY_QR_IMAGE = "key_qr_image"

        /**
         * Creates a new instance of [NUIQRCodeDialog].
         * @param qrInfo The QR information to display.
         * @param qrImage The bitmap image of the QR code.
         * @return A new instance of [NUIQRCodeDialog].
         */
        fun newInstance(
            qrInfo: NUIQRCodeInfo,
            qrImage: Bitmap,
        ) = NUIQRCodeDialog().apply {
            arguments = Bundle().apply {
                putInt("android:theme", R.style.ToyDialogThemeFullScreen)
                putSerializable(KEY_QR_INFO, qrInfo)
                // The Bitmap goes in as a Parcelable and qrInfo as a Serializable, matching how
                // the lazy fields read them back.
                putParcelable(KEY_QR_IMAGE, qrImage)
            }
        }
    }
}
