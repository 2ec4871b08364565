/*
 * Hosts a HappyCircleFm in R.id.frameLayout with its back control shown, and is opened through
 * start. getEt2 exposes that fragment's et2, so it needs onCreate to have assigned fm first.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.base.library.fragment.BaseFm
import com.base.library.ui.FullUI
import com.dorverix.app.R
import com.dorverix.app.ui.fragment.HappyCircleFm

class HappyCircleUI : FullUI() {

    /**
     * Assigned a HappyCircleFm in onCreate and cast back to that type wherever it is used.
     */
    lateinit var fm: BaseFm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_happy_circle)

        fm = HappyCircleFm()
        (fm as HappyCircleFm).showBack(true)
        supportFragmentManager.beginTransaction().replace(R.id.frameLayout,fm as Fragment).commit()
    }

    companion object{
        fun start(context: Context){
            var intent = Intent(context, HappyCircleUI::class.java)
            context.startActivity(intent)
        }
    }

    fun getEt2():EditText? = (fm as HappyCircleFm).et2
}
