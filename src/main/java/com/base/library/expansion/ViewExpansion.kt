package com.base.library.expansion

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt

fun View?.hideSoftInputFromWindow() {
    val view = this ?: return
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

fun View?.showSoftInputFromWindow() {
    val view = this ?: return
    view.requestFocus()
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Shows the typed length in [countView] with [format], e.g. "%s/200", as the text changes.
 */
fun EditText?.lengthLinkage(countView: TextView?, format: String) {
    this?.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            countView?.text = String.format(format, s?.length ?: 0)
        }
    })
}

/**
 * Shows [text] with the first occurrence of [colorText] in [color].
 */
fun TextView?.setColorText(text: String, colorText: String, @ColorInt color: Int) {
    val tv = this ?: return
    val span = SpannableString(text)
    val start = text.indexOf(colorText)
    if (colorText.isNotEmpty() && start >= 0) {
        span.setSpan(ForegroundColorSpan(color), start, start + colorText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    tv.text = span
}

/**
 * Shows [text] with each of [clickTexts] in [color] and clickable; a click calls [onClick] with
 * that piece of text.
 */
fun TextView?.setClickText(@ColorInt color: Int, text: String, clickTexts: Array<String>, onClick: (String) -> Unit) {
    val tv = this ?: return
    val click = onClick
    val span = SpannableString(text)
    clickTexts.forEach { clickText ->
        val start = text.indexOf(clickText)
        if (clickText.isEmpty() || start < 0) return@forEach
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = click(clickText)

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
            }
        }, start, start + clickText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    tv.text = span
    tv.movementMethod = LinkMovementMethod.getInstance()
    tv.highlightColor = Color.TRANSPARENT
}

@JvmName("setClickTexts")
fun TextView?.setClickText(@ColorInt color: Int, text: String, vararg clickTexts: String, onClick: (String) -> Unit) =
    setClickText(color, text, arrayOf(*clickTexts), onClick)
