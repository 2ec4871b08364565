/*
 * Lets the user add a new common phrase or edit an existing one, then submits it through the
 * presenter. start packs an optional ID and text into the intent, and onCreate reads them back to
 * prefill the editor and choose the title. The Done button checks the text, builds the request
 * with buildParams and passes it to mPresenter.insertUserCommonList. The presenter reports back
 * through insertUserCommonListSuccess, which closes the screen; attachView in onCreate runs before
 * any submit can happen.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.base.library.expansion.lengthLinkage
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.mvp.contract.InsertUserCommonListContract
import com.dorverix.app.mvp.presenter.InsertUserCommonListPresenter

/**
 * 增加常用语
 */
class AddChangYongYuUI : FullUI(), InsertUserCommonListContract.View {

    private val mPresenter by lazy {
        InsertUserCommonListPresenter()
    }

    /**
     * Null or empty means add mode; a non-empty value switches the title to edit and is sent as
     * commonId.
     */
    private var commonId: String? = null//常用语ID
    private var text: String? = null//常用语内容

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * 基本设置
         */
        setContentView(R.layout.ui_add_changyongyu)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()
        mPresenter.attachView(this)

        /**
         * 获取参数
         */
        commonId = intent.getStringExtra("ID")
        text = intent.getStringExtra("Data")

        /**
         * 初始化界面
         */
        findViewById<EditText>(R.id.et).setText(text)
        // Seeds the counter before any typing: with no passed text, text is null and the label
        // reads 0/50; with "hello" it reads 5/50.
        findViewById<TextView>(R.id.tvRemarkCount).text = "${text?.length ?: 0}/50"

        /**
         * 配置字数
         */
        findViewById<EditText>(R.id.et).lengthLinkage(findViewById<TextView>(R.id.tvRemarkCount), "%s/50")

        /**
         * 标题
         */
        findViewById<TextView>(R.id.tvTitle).text = if (commonId.isNullOrEmpty()) "新增常用语" else "编辑常用语"

        /**
         * 返回
         */
        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }

        /**
         * 完成
         */
        findViewById<TextView>(R.id.btnNext).setMultipleClick {
            // An empty field is rejected with the field's own hint as the toast, so no request is
            // sent.
            if (findViewById<EditText>(R.id.et).text.isNullOrEmpty()) {
                showToast(this@AddChangYongYuUI, findViewById<EditText>(R.id.et).hint.toString())
                return@setMultipleClick
            }
            mPresenter.insertUserCommonList(buildParams())
        }
    }

    /**
     * 参数
     */
    fun buildParams(): JsonObject {
        val j = JsonObject()
        // commonId is added only in edit mode, so a new phrase goes out with just text and type.
        if (commonId.isNullOrEmpty().not()) {
            j.addProperty("commonId", commonId)//常用语ID
        }
        j.addProperty("text", findViewById<EditText>(R.id.et).text.toString())//常用语内容
        j.addProperty("type", "1")//常用语类型
        return j
    }

    /**
     * 新增常用语
     */
    override fun insertUserCommonListSuccess() {
        showToast(this, "保存成功")
        finish()
    }

    companion object {
        /**
         * Omitting commonId opens the screen in add mode; passing it with the existing text opens
         * edit mode with the editor prefilled.
         */
        fun start(context: Context, commonId: String? = null, text: String? = null) {
            val intent = Intent(context, AddChangYongYuUI::class.java)
            intent.putExtra("ID", commonId)
            intent.putExtra("Data", text)
            context.startActivity(intent)
        }
    }
}
