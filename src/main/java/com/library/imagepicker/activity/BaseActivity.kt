package com.library.imagepicker.activity

import android.os.Bundle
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

    abstract fun bindLayout(): Int

    abstract fun initView()

    abstract fun initListener()

    abstract fun getData()
}
