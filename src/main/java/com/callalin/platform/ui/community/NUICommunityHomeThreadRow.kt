/*
 * Fills one thread row: bind() turns a hex colour into label and header backgrounds, sets the
 * header and title text, and picks the media icons from the thread type and counts. It also makes
 * a click on the row hand the thread to the listener. Both drawables are kept for the row's
 * lifetime and recoloured on every bind.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.databinding.NuiCommunityHomeThreadBinding

class NUICommunityHomeThreadRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: NuiCommunityHomeThreadBinding

    private val labelBgDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
    }

    private val headerBgDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        // 8 is in dp, so at density 2.0 the radius is 16 px; the label drawable sets no radius, so
        // its corners stay square.
        cornerRadius = 8f * resources.displayMetrics.density
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // bind() depends on this step, because calling it earlier fails on the unset lateinit
        // binding.
        binding = NuiCommunityHomeThreadBinding.bind(this)
    }

    fun bind(
        thread: NUICommunityThread,
        labelColorInfo: Pair<String, String>,
        subBannerTitle: String,
        isRandomColor: Boolean,
        listener: (NUICommunityThread) -> Unit
    ) {
        // The second string is read as hex and cut to 32 bits, e.g. "FF3366CC" gives 0xFF3366CC; a
        // non-hex string throws NumberFormatException.
        val colorValue = labelColorInfo.second.toLong(16).toInt()

        // Random colors keep only the RGB part and get a fixed alpha
        val bgColorARGB = if (isRandomColor) (colorValue and 0x00FFFFFF) or 0x66000000 else colorValue
        // With 0xFF3366CC and random colour on, the label becomes 0x663366CC, the header
        // 0x1A3366CC and the header text the full colour; otherwise both backgrounds use the
        // colour unchanged and the text is opaque white.
        val headerBgColorARGB = if (isRandomColor) (colorValue and 0x00FFFFFF) or 0x1a000000 else colorValue
        val fgColor = if (isRandomColor) colorValue else 0xFFFFFFFF.toInt()

        labelBgDrawable.setColor(bgColorARGB)
        binding.threadLabel.background = labelBgDrawable

        binding.threadHeader.text = thread.boardTitle?.takeIf { it.isNotEmpty() } ?: subBannerTitle
        headerBgDrawable.setColor(headerBgColorARGB)
        binding.threadHeader.background = headerBgDrawable
        binding.threadHeader.setTextColor(fgColor)

        binding.threadTitle.text = thread.title

        val isSurvey = thread.threadType == "SURVEY"
        binding.threadMediaIcSurvey.visibility = if (isSurvey) VISIBLE else GONE
        // Picture and video icons can both show, but a survey hides them whatever the counts.
        binding.threadMediaIcPicture.visibility = if (!isSurvey && thread.pictureCount > 0) VISIBLE else GONE
        binding.threadMediaIcVideo.visibility = if (!isSurvey && thread.videoCount > 0) VISIBLE else GONE

        setOnClickListener {
            listener(thread)
        }
    }
}
