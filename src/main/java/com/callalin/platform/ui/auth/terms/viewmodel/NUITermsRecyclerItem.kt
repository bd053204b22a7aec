package com.callalin.platform.ui.auth.terms.viewmodel

import android.text.SpannableStringBuilder
import android.text.Spanned
import com.callalin.core.session.model.NXToyTerm

/**
 * One term of the agreement list. Its checked state is written back into the term's isAgree, and
 * a child term is enabled only while its parent is checked (the parent notifies it at HIGH
 * priority). The description is the title with the optional label; each title replacement becomes
 * a link that reports its url through termsItemClickListener.
 */
class NUITermsRecyclerItem(
    private val terms: NXToyTerm,
    private val optionalText: String,
    parentAgreed: Boolean,
) : NUITermsCheckedChangeListener {

    interface NUITermsItemClickListener {
        fun onClickTerms(termsID: Int)
        fun onClickSpannableText(link: String)
    }

    interface NUITermsPropertyChangeListener {
        fun onPropertyChanged(item: NUITermsRecyclerItem, property: PropertyType)
    }

    enum class PropertyType {
        ENABLED,
        DESCRIPTION
    }

    val id: Int get() = terms.termID
    val parentTermsID: Int get() = terms.pTermsID
    val types: List<String>? get() = terms.type
    val optional: Int get() = terms.optional

    var termsItemClickListener: NUITermsItemClickListener? = null
        set(value) {
            field = value
            description = buildDescription()
            notifyPropertyChanged(PropertyType.DESCRIPTION)
        }

    var description: CharSequence = buildDescription()
        private set

    var enabled: Boolean = parentAgreed
        private set(value) {
            if (field == value) return
            field = value
            notifyPropertyChanged(PropertyType.ENABLED)
        }

    var checked: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            terms.isAgree = if (value) 1 else 0
            // HIGH listeners (children, the row) hear it before LOW ones (the view model).
            (checkedChangeListeners.filter { it.second == NUITermsCheckedChangeListener.Priority.HIGH } +
                    checkedChangeListeners.filter { it.second == NUITermsCheckedChangeListener.Priority.LOW })
                .forEach { it.first.onCheckedChanged(this, value) }
        }

    private val checkedChangeListeners =
        mutableListOf<Pair<NUITermsCheckedChangeListener, NUITermsCheckedChangeListener.Priority>>()
    private val propertyChangeListeners = mutableListOf<NUITermsPropertyChangeListener>()

    fun addCheckedChangeListener(listener: NUITermsCheckedChangeListener, priority: NUITermsCheckedChangeListener.Priority) {
        if (checkedChangeListeners.none { it.first == listener }) {
            checkedChangeListeners.add(listener to priority)
        }
    }

    fun removeCheckedChangeListener(listener: NUITermsCheckedChangeListener) {
        checkedChangeListeners.removeAll { it.first == listener }
    }

    fun addPropertyChangeListener(listener: NUITermsPropertyChangeListener) {
        if (!propertyChangeListeners.contains(listener)) {
            propertyChangeListeners.add(listener)
        }
    }

    fun removePropertyChangeListener(listener: NUITermsPropertyChangeListener) {
        propertyChangeListeners.remove(listener)
    }

    /** The parent's state: a child follows it and is unchecked when the parent is. */
    override fun onCheckedChanged(item: NUITermsRecyclerItem, isChecked: Boolean) {
        if (item.id != parentTermsID) return
        if (!isChecked) {
            checked = false
        }
        enabled = isChecked
    }

    fun onCleared() {
        checkedChangeListeners.clear()
        propertyChangeListeners.clear()
        termsItemClickListener = null
    }

    private fun notifyPropertyChanged(property: PropertyType) {
        propertyChangeListeners.toList().forEach { it.onPropertyChanged(this, property) }
    }

    private fun buildDescription(): CharSequence {
        val text = SpannableStringBuilder(terms.title.orEmpty())
        terms.titleReplacements?.forEach { replacement ->
            val start = text.indexOf(replacement.target)
            if (start < 0) return@forEach
            text.replace(start, start + replacement.target.length, replacement.replacement)
            text.setSpan(
                ActionClickableSpan { termsItemClickListener?.onClickSpannableText(replacement.link) },
                start, start + replacement.replacement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (optionalText.isNotEmpty()) {
            text.append(" ").append(optionalText)
        }
        return text
    }
}
