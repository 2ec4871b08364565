package com.library.imagepicker.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/** Sets [bindLayout] as the content, then runs initView, initListener and getData. */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(bindLayout())
        initView()
        initListener()
        getData()
    }

    /** The views looked up are the activity's own layout's, so they are never missing. */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    abstract fun bindLayout(): Int

    abstract fun initView()

    abstract fun initListener()

    abstract fun getData()
}
