package com.base.library

import android.content.Context
import android.view.View

// Call forms of the extensions in FunExtend.kt with the receiver as the first argument.

fun showToast(context: Context?, text: CharSequence?) = context.showToast(text)

fun showSuccessToast(context: Context?, text: CharSequence?) = context.showSuccessToast(text)

fun getLogTag(any: Any?): String = any.getLogTag()

fun setMultipleClick(view: View?, click: (View) -> Unit) = view.setMultipleClick(click)

fun copyText(context: Context, text: String?, toast: Boolean = true) = context.copyText(text, toast)

fun isMobile(text: CharSequence?): Boolean = text.isMobile()

fun isEmail(text: CharSequence?): Boolean = text.isEmail()
