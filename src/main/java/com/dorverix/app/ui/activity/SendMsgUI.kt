/*
 * Composes an SMS for the phone numbers passed in at launch, then reports the record ids to the
 * presenter with type "1". The system messaging app does the actual sending. While the screen is
 * open, EventBus events can replace the recipients or the message text. It registers at the end of
 * onCreate and unregisters in onDestroy.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.base.library.expansion.lengthLinkage
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.event.CheckMassSendEvent
import com.dorverix.app.event.CheckMsgLianXiRenEvent
import com.dorverix.app.mvp.contract.BatchUpdateQueryResultContract
import com.dorverix.app.mvp.presenter.BatchUpdateQueryResultPresenter
import java.io.Serializable
import kotlinx.android.synthetic.main.ui_send_msg.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SendMsgUI : FullUI(), BatchUpdateQueryResultContract.View {

    private var phones = ""

    private var ids = ""

    private var key = ""

    private val mPresenter by lazy { BatchUpdateQueryResultPresenter() }

    private var isKeYuan = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_send_msg)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        mPresenter.attachView(this)
        // Both extras are force-unwrapped, so launching without them crashes; start() always puts
        // them.
        phones = intent.getStringExtra("ID")!!
        ids = intent.getStringExtra("ID1")!!
        isKeYuan = intent.getBooleanExtra("Type", false)
        // start() defaults key to null, and orEmpty turns that into "", which btnAdd treats as
        // having no key.
        key = intent.getStringExtra("Data").orEmpty()
        tvPhone.text = this.phones
        et.lengthLinkage(tvRemarkCount, "%s/200")
        btnNext.setMultipleClick {
            // With empty text, the hint is shown as a toast and nothing is sent or reported.
            if (et.text.isNullOrEmpty()) {
                showToast(et.hint.toString())
                return@setMultipleClick
            }

            // startActivity returns at once, so the presenter is called whether or not the user
            // actually sends the message.
            sendSmsWithBody(this, phones, et.text.toString())

            val json = JsonObject()
            json.addProperty("ids", ids)
            json.addProperty("type", "1")
            mPresenter.add(json)
        }

        back.setMultipleClick {
            finish()
        }

        btnAdd.setMultipleClick {
            // Unlike btnNext, this path has no empty-text check.
            if (isKeYuan) {
                sendSmsWithBody(this, phones, et.text.toString())

                val json = JsonObject()
                json.addProperty("ids", ids)
                json.addProperty("type", "1")
                mPresenter.add(json)
            } else {
                // With no key the screen just closes; otherwise the ids and key go to
                // CheckLianXiRenUI.
                if (key.isEmpty()) {
                    finish()
                } else {
                    CheckLianXiRenUI.start(this, ids, key)
                }
            }
        }

        btnMassSendTemplate.setMultipleClick {
            MassSendTemplateUI.start(this)
        }
        EventBus.getDefault().register(this)
    }

    override fun addSuccess() {

    }

    fun sendSmsWithBody(context: Context, number: String, body: String) {
        val intent = Intent(Intent.ACTION_SENDTO)
        // The whole phones string becomes the smsto: recipient.
        intent.data = Uri.parse("smsto:$number")
        intent.putExtra("sms_body", body)
        context.startActivity(intent)
    }

    companion object {

        fun start(context: Context, phones: String, ids: String, key: String? = null, isKeYuan: Boolean? = false) {
            val intent = Intent(context, SendMsgUI::class.java)
            intent.putExtra("ID", phones)
            intent.putExtra("ID1", ids)
            // The cast selects the Serializable overload so a nullable Boolean fits; a null value
            // reads back as false in onCreate.
            intent.putExtra("Type", isKeYuan as Serializable?)
            intent.putExtra("Data", key)
            context.startActivity(intent)
        }
    }

    @Subscribe
    fun checkMsgLianXiRenEvent(event: CheckMsgLianXiRenEvent) {
        // Ids and phones are replaced together so the report matches the shown recipients.
        ids = event.ids
        phones = event.phones
        tvPhone.text = this.phones
    }

    @Subscribe
    fun checkMassSendEvent(event: CheckMassSendEvent) {
        // The picked template replaces the whole message body.
        et.setText(event.msg)
    }

    override fun onDestroy() {
        // Unregistering stops events from reaching this screen after it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
