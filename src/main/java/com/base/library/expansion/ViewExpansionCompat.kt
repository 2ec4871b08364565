package com.base.library.expansion

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt

// Call forms of the extensions in ViewExpansion.kt with the receiver as the first argument.

fun hideSoftInputFromWindow(view: View?) = view.hideSoftInputFromWindow()

fun lengthLinkage(et: EditText?, countView: TextView?, format: String) = et.lengthLinkage(countView, format)

fun setColorText(tv: TextView?, text: String, colorText: String, @ColorInt color: Int) = tv.setColorText(text, colorText, color)

fun setClickText(tv: TextView?, @ColorInt color: Int, text: String, clickTexts: Array<String>, onClick: (String) -> Unit) =
    tv.setClickText(color, text, clickTexts, onClick)
