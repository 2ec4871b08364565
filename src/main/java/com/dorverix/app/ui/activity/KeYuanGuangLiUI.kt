/*
 * Hosts the customer management fragment full-screen. onCreate inflates a container layout and
 * puts a new fragment instance into its frameLayout with the back control turned on.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.base.library.ui.FullUI
import com.dorverix.app.R
import com.dorverix.app.ui.fragment.AppKeYuanGuangliFmXiu

class KeYuanGuangLiUI:FullUI() {
    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context,KeYuanGuangLiUI::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_keyuanguangli)
        val fm = AppKeYuanGuangliFmXiu()
        // Set before the fragment is committed.
        fm.showBack(true)
        supportFragmentManager.beginTransaction().replace(R.id.frameLayout,fm).commit()
    }
}
