/*
 * Data binding adapter that lets layouts set the inputTextChangeListener attribute, passing the
 * listener, or null, to the input text view.
 */
package com.callalin.platform.ui.bindingadapter

import androidx.databinding.BindingAdapter

import com.callalin.platform.ui.common.NUICommonInputTextView
import com.callalin.platform.ui.listener.NUITextViewChangeListener

@BindingAdapter("inputTextChangeListener")
fun setInputTextChangeListener(inputText: NUICommonInputTextView, textChangeListener: NUITextViewChangeListener?) = inputText.setTextViewChangeListener(textChangeListener)
