/*
 * Full-screen activity that only hosts a SearchHomeFm fragment, sets the fragment's initial index
 * from the "ID" extra (0 when absent), and turns on its back button. start is the launch helper
 * that puts the index into that extra.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.base.library.ui.FullUI
import com.dorverix.app.R
import com.dorverix.app.ui.fragment.SearchHomeFm

class SearchHomeUI : FullUI() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_search_home)
        val fm = SearchHomeFm().setShowIndex(intent.getIntExtra("ID",0))
        fm.showBack(true)
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameLayout, fm)
            .commit()
    }

    companion object {
        /**
         * The index is stored as an Int under "ID" to match getIntExtra in onCreate.
         */
        fun start(context: Context, index: Int) {
            val intent = Intent(context, SearchHomeUI::class.java)
            intent.putExtra("ID", index)
            context.startActivity(intent)
        }
    }
}
