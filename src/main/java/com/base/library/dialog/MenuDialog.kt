package com.base.library.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.R
import com.base.library.utils.DisplayUtil

/**
 * A bottom sheet of text rows and a cancel row; a row click gives the dialog and the row text.
 */
class MenuDialog(context: Context, private val onClick: (dialog: MenuDialog, menu: String) -> Unit) :
    Dialog(context, R.style.BaseLibraryDialog) {
    private val menuList: LinearLayout

    init {
        setContentView(R.layout.base_dialog_menu)
        menuList = findViewById(R.id.baseMenuList)!!
        findViewById<View>(R.id.baseMenuCancel)!!.setOnClickListener { dismiss() }
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setMenus(menus: List<String>) {
        menuList.removeAllViews()
        menus.forEach { menu ->
            val row = TextView(context).apply {
                text = menu
                gravity = Gravity.CENTER
                textSize = 16f
                setTextColor(context.resources.getColor(R.color.base_dialog_text))
                setOnClickListener { this@MenuDialog.onClick(this@MenuDialog, menu) }
            }
            menuList.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(context, 50f)))
        }
    }
}
