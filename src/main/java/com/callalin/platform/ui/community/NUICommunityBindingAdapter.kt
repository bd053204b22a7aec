/*
 * Data-binding adapters that let community layouts set constraint ratios, pixel sizes,
 * Glide-loaded images, formatted timestamps and headline-prefixed thread titles straight from XML
 * attributes. Each method is static and runs whenever its bound attribute value changes. Size and
 * ratio setters write the value into the view's layout params and then assign the params back, so
 * the view lays itself out again. Image loading clears or cancels the previous content first, so
 * recycled views do not show stale images.
 */
package com.callalin.platform.ui.community

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.callalin.core.util.NXDateUtil
import com.callalin.platform.ui.community.models.NUICommunityThread
import java.util.Calendar

object NUICommunityBindingAdapter {
    @JvmStatic
    @BindingAdapter("layout_constraintDimensionRatio")
    fun setConstraintDimensionRatio(view: View, ratio: String) {
        // Outside a ConstraintLayout the ratio attribute is silently ignored, because other layout
        // params have no dimensionRatio.
        if (view.parent is ConstraintLayout) {
            (view.layoutParams as ConstraintLayout.LayoutParams).apply {
                dimensionRatio = ratio
                view.layoutParams = this
            }
        }
    }

    @JvmStatic
    @BindingAdapter("dateText")
    fun setDateText(view: TextView, dateText: String) {
        // Midnight at the start of today in the device time zone, used as the cut-off between the
        // two formats.
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        // dateText must be a numeric string of epoch seconds; it is scaled to milliseconds, and a
        // non-numeric value throws from toLong.
        val date = Calendar.getInstance().apply { timeInMillis = dateText.toLong() * 1000 }

        // Anything before today's midnight shows as a date, while today and any future time show
        // only as a clock time. For example, yesterday at 23:59 renders as yyyy.MM.dd, and today
        // at 00:01 renders as 00:01.
        view.text = if (date.timeInMillis < today) {
            NXDateUtil.formattedDate(
                date.time,
                "yyyy.MM.dd"
            )
        } else {
            NXDateUtil.formattedDate(
                date.time,
                "HH:mm"
            )
        }
    }

    @JvmStatic
    @BindingAdapter("android:layout_height")
    fun setHeight(view: View, height: Number) {
        val params = view.layoutParams
        // The Number is truncated to whole pixels, so 12.7 becomes 12.
        params.height = height.toInt()
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter(value = ["imageUrl", "empty", "placeholder"])
    fun setImageUrl(imageView: ImageView, imageUrl: String?, empty: Drawable?, placeholder: Drawable?) {
        // A null, empty or whitespace-only URL cancels any pending load and shows the empty
        // drawable, falling back to placeholder when empty is null.
        if (imageUrl.isNullOrBlank()) {
            Glide.with(imageView).clear(imageView)
            imageView.setImageDrawable(empty ?: placeholder)
        } else {
            imageView.setImageDrawable(null)
            // Loads a 10%-size thumbnail first. Int.MIN_VALUE is Glide's original-size value, so
            // the full image is decoded at source resolution in 32-bit ARGB.
            Glide.with(imageView).load(imageUrl).thumbnail(0.1f)
                .override(Int.MIN_VALUE)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(imageView)
        }
    }

    @JvmStatic
    @BindingAdapter("threadWithHeadLineIfExist")
    fun setThreadWithHeadline(view: TextView, thread: NUICommunityThread) {
        val title = thread.title
        val headlineName = thread.headlineName

        // Example: with headline "Event" and title "Hi", the text becomes "[Event] Hi" and
        // characters 0 to 7 (the bracketed headline) are bold, but the space is not.
        if (headlineName != null && headlineName.isNotEmpty()) {
            val headlineTitle = "[${thread.headlineName}]"
            SpannableString.valueOf("$headlineTitle $title")
                .apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        headlineTitle.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }.let {
                    view.text = it
                }
        } else {
            view.text = title
        }
    }

    @JvmStatic
    @BindingAdapter("android:layout_width")
    fun setWidth(view: View, width: Number) {
        // The Number is truncated to whole pixels before it is stored.
        val params = view.layoutParams
        params.width = width.toInt()
        view.layoutParams = params
    }


}
