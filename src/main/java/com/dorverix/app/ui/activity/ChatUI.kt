/*
 * Runs a one-to-one chat screen with the contact whose id and ImMessageList arrive in the
 * launching Intent. onCreate attaches four presenters and wires the contact's WeChat and phone
 * buttons, the common-phrase panel, text input and hold-to-record voice button. It then asks
 * GetMessageListPresenter for the history and SelectUserCommonListPresenter for phrases, whose
 * results come back through bindList and bindDataList. Each outgoing message (typed text, the
 * user's own phone number or an uploaded recording) is a JsonObject passed to sendMsgPresenter,
 * and sendMsgSuccess refetches page 1 of the history. Voice notes go record, measure with
 * mediaPlayer1, upload, then send, while voice rows in the list play through the shared
 * mediaPlayer, with curIvXiaoGuo tracking which row's icon shows playback.
 */
package com.dorverix.app.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.copyText
import com.base.library.expansion.showSoftInputFromWindow
import com.base.library.permission.PermissionHandler
import com.base.library.permission.PermissionUtils
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.CommonUtil
import com.base.library.utils.DisplayUtil
import com.base.library.utils.FileUtils
import com.base.library.utils.SoftKeyInputHidWidget
import com.base.library.view.MaxRecyclerView
import com.base.library.view.ShadeView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.glide.GlideApp
import com.glide.loadDefault
import com.glide.loadSquareAvatar
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.ImMessageList
import com.dorverix.app.bean.MessageList
import com.dorverix.app.bean.OssImage
import com.dorverix.app.bean.SelectUserCommonList
import com.dorverix.app.mvp.contract.GetMessageListContract
import com.dorverix.app.mvp.contract.SelectUserCommonListContract
import com.dorverix.app.mvp.contract.SendMsgContract
import com.dorverix.app.mvp.contract.UpLoadContract
import com.dorverix.app.mvp.presenter.GetMessageListPresenter
import com.dorverix.app.mvp.presenter.SelectUserCommonListPresenter
import com.dorverix.app.mvp.presenter.SendMsgPresenter
import com.dorverix.app.mvp.presenter.UpLoadPresenter
import com.dorverix.app.ui.dialog.CallPhoneDialog
import com.dorverix.app.ui.view.MixEvnetView
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import java.io.File

/**
 * Acts as the View for four MVP contracts. The presenters are created lazily and attached in
 * onCreate before any request is made, so callbacks such as bindList, sendMsgSuccess and
 * onUpLoadSuccess land on this activity.
 */
class ChatUI : FullUI(), GetMessageListContract.View, SelectUserCommonListContract.View,
    SendMsgContract.View, UpLoadContract.View {
    /**
     * Used only to read the length of a freshly recorded file before upload. It is separate from
     * mediaPlayer, which plays voice messages in the list, and is released in onDestroy.
     */
    private var mediaPlayer1: MediaPlayer? = null
    /**
     * Written by the global-layout listener on bottomLayout, always as the inverse of
     * iskeyBoardShow. It decides whether the ivPhone toggle and sendMsgSuccess collapse the phrase
     * panel or hide the keyboard.
     */
    var iskeyBoardHide = true
    var iskeyBoardShow = false
    /**
     * Target contact id from the "ID" extra, sent as targetId in every request built here.
     */
    var id: String = ""
    /**
     * Contact details from the "Bean" extra: name for the title, wxCode and phone for the two
     * buttons, cardId as bfCardId in sent messages, and logo as the other side's avatar in the
     * list.
     */
    var myBean: ImMessageList? = null

    companion object {
       /**
        * Request code passed to upLoad for voice recordings. onUpLoadSuccess only sends a message
        * when the returned code matches it.
        */
       const val RECORD_CODE = 1002

       /**
        * Callers must supply both extras. onCreate reads "ID" with !! and casts "Bean" to a
        * non-null ImMessageList, so a missing one throws there.
        */
       fun start(context: Context, id: String, bean: ImMessageList) {
           val starter = Intent(context, ChatUI::class.java)
           starter.putExtra("ID", id)
           starter.putExtra("Bean", bean)
           context.startActivity(starter)
       }
   }

    /**
     * Order matters here: the extras are read before any view uses id or myBean, and the history
     * and phrase loads come last, after both adapters exist to receive the results.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_chat)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()
        // The presenters are attached before the loads at the end of onCreate so their results
        // have a view to call back.
        mPresenter.attachView(this)
        selectUserCommonListPresenter.attachView(this)
        sendMsgPresenter.attachView(this)
        upLoadPresenter.attachView(this)
        SoftKeyInputHidWidget.assistActivity(this@ChatUI)
        this.id = intent.getStringExtra("ID")!!
        myBean = intent.getSerializableExtra("Bean") as ImMessageList
        findViewById<ShadeView>(R.id.back).setMultipleClick { this.finish() }
        findViewById<TextView>(R.id.tvTitle).text = myBean?.name
        // The icon variant and the selected state both follow whether the contact has a WeChat
        // code. For example, an empty wxCode gives ic_kyxq_wechat_1 and isSelected false, and the
        // phone button below works the same way with phone.
        findViewById<TextView>(R.id.btnWeChat).setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            if (myBean?.wxCode.isNullOrEmpty()) R.mipmap.ic_kyxq_wechat_1 else R.mipmap.ic_kyxq_wechat,
            0,
            0
        )
        findViewById<TextView>(R.id.btnPhone).setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            if (myBean?.phone.isNullOrEmpty()) R.mipmap.ic_kyxq_call_1 else R.mipmap.ic_kyxq_call,
            0,
            0
        )
        findViewById<TextView>(R.id.btnWeChat).isSelected = myBean?.wxCode.isNullOrEmpty().not()
        findViewById<TextView>(R.id.btnPhone).isSelected = myBean?.phone.isNullOrEmpty().not()
        // With no WeChat code this only shows a toast. Otherwise the code is copied to the
        // clipboard and a confirmation toast is shown.
        findViewById<TextView>(R.id.btnWeChat).setMultipleClick {
            if (myBean?.wxCode.isNullOrEmpty()) {
                showToast("未绑定微信")
                return@setMultipleClick
            }
            copyText(myBean?.wxCode, false)
            showToast("微信号复制成功")
        }
        findViewById<TextView>(R.id.btnPhone).setMultipleClick {
            if (myBean?.phone.isNullOrEmpty()) {
                showToast("未绑定手机号")
                return@setMultipleClick
            }
            // The dialog receives the contact's phone as a string, and its callback does nothing
            // here.
            CallPhoneDialog(this@ChatUI, myBean?.phone.toString()) { }.show()
        }
        // Sends the logged-in user's own phone number to the contact as an ordinary text message
        // (contentType "1"). isClea stays false, so sendMsgSuccess leaves whatever is typed in et
        // untouched.
        findViewById<TextView>(R.id.btnCallMe).setMultipleClick {
            if (YouMiApplication.getLoginData()?.phone.isNullOrEmpty()) {
                showToast("未绑定手机号")
                return@setMultipleClick
            }
            val json = JsonObject()
            json.addProperty("messageType", "1")
            json.addProperty("id", YouMiApplication.getLoginData()?.userId)
            json.addProperty("targetId", id)
            json.addProperty("message", YouMiApplication.getLoginData()?.phone)
            json.addProperty("type", "0")
            json.addProperty("contentType", "1")
            json.addProperty("duration", "1")
            json.addProperty("bfCardId", myBean?.cardId)
            sendMsgPresenter.sendMsg(json)
        }
        // rvChat is the common-phrase panel, filled by bindDataList through Adapter and capped at
        // 130dp tall via setMaxHeight.
        findViewById<MaxRecyclerView>(R.id.rvChat).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = Adapter()
        findViewById<MaxRecyclerView>(R.id.rvChat).adapter = adapter
        findViewById<MaxRecyclerView>(R.id.rvChat).setMaxHeight(DisplayUtil.dp2px(130f))
        // Toggles the phrase panel. The selection flips on every tap, but the panel only changes
        // when the keyboard is hidden: selected shows rvChat, while deselected hides it and
        // reopens the keyboard on et. With the keyboard up, the tap only hides the keyboard and
        // clears focus.
        findViewById<TextView>(R.id.ivPhone).setMultipleClick {
            Log.e("测试", "btn1")
            findViewById<TextView>(R.id.ivPhone).isSelected =
                !findViewById<TextView>(R.id.ivPhone).isSelected
            if (iskeyBoardHide) {
                if (findViewById<TextView>(R.id.ivPhone).isSelected) {
                    findViewById<MaxRecyclerView>(R.id.rvChat).visibility = View.VISIBLE
                } else {
                    findViewById<MaxRecyclerView>(R.id.rvChat).visibility = View.GONE
                    findViewById<EditText>(R.id.et).requestFocus()
                    findViewById<EditText>(R.id.et).showSoftInputFromWindow()
                }
            } else {
                val imm: InputMethodManager? =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imm != null) {
                    // Focus is cleared only when the hide call reports true.
                    if (imm.hideSoftInputFromWindow(
                            currentFocus?.windowToken,
                            0
                        )
                    ) { // 隐藏软键盘
                        currentFocus?.clearFocus()
                    }
                }
            }
        }
        // Switches the input row between voice and keyboard mode. Showing btnLuYing swaps in the
        // keyboard icon, and hiding it restores the voice icon and reopens the keyboard on et.
        // Missing permissions only bring up the settings dialog; the toggle still runs afterwards.
        findViewById<ImageView>(R.id.btnYuYing).setMultipleClick {
            if (!PermissionUtils.hasSelfPermissions(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK
                )
            ) {
                showPermissionDialog("在设置-应用-乐有客-权限中开启麦克风，以正常使用聊天发送语音功能")
            }
            if (findViewById<MixEvnetView>(R.id.btnLuYing).visibility == View.VISIBLE) {
                findViewById<MixEvnetView>(R.id.btnLuYing).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.btnYuYing).setImageResource(R.mipmap.ic_chat_yuying)
                findViewById<EditText>(R.id.et).requestFocus()
                findViewById<EditText>(R.id.et).showSoftInputFromWindow()
            } else {
                findViewById<MixEvnetView>(R.id.btnLuYing).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.btnYuYing).setImageResource(R.mipmap.ic_chat_jianpan) //切换成键盘图标
            }
        }
        // Permissions are requested once at startup. The granted callback is empty, and the voice
        // button checks them again on each tap.
        requestPermission(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK
            ), object : PermissionHandler() {
                override fun onGranted() {
                }
            }
        )

        //配置录音参数
        //录音文件保存的格式
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3)
        //录音文件保存的路径
        val recordDir =
            FileUtils.getSdCache(FileUtils.LQR_AUDIO).path
        // RecordManager is reached through getInstance, so the MP3 format set above and this cache
        // directory are configured before the first long press calls start().
        RecordManager.getInstance()
            .changeRecordDir(recordDir)

        //录音状态
        RecordManager.getInstance()
            .setRecordStateListener(object : RecordStateListener {
                override fun onStateChange(state: RecordHelper.RecordState?) {
                }

                override fun onError(error: String?) {
                }
            })

        // Runs after stop(). The file is opened in mediaPlayer1 only to read its length, and then
        // uploaded. Duration is milliseconds divided by 1000, so 3500 ms becomes "3.5"; it is kept
        // in duration until onUpLoadSuccess puts it in the message. If preparing throws, the
        // recording is neither measured nor uploaded.
        RecordManager.getInstance().setRecordResultListener(RecordResultListener { result: File ->
            if (mediaPlayer1 == null) {
                mediaPlayer1 = MediaPlayer()
            }
            try {
                // reset returns the reused player to its idle state, which setDataSource needs on
                // the second and later recordings.
                mediaPlayer1!!.reset()
                mediaPlayer1!!.setDataSource(result.path)
                mediaPlayer1!!.prepare()
            } catch (e: Exception) {
                e.printStackTrace()
                return@RecordResultListener
            }
            duration = (mediaPlayer1!!.duration / 1000.0f).toString()
            upLoadPresenter.upLoad(this,
                result.path,
                "Circle", ChatUI.RECORD_CODE
            )
        })

        // Holding the button records: a long press starts RecordManager, and releasing stops it,
        // which in turn delivers the file to the result listener above. A plain click only logs.
        findViewById<MixEvnetView>(R.id.btnLuYing).setEventViewListener(object :
            MixEvnetView.EventViewListener {
            override fun onLongPress() {
                Log.d("长按", "长按")
                showToast("开始录音")
                RecordManager.getInstance().start()

            }

            override fun onLongPressUp() {
                Log.d("长按", "长按松开")
                RecordManager.getInstance().stop()
            }

            override fun onClick(v: View) {
                //单击
                Log.d("单击", "单击")
            }

        })

        val bottomLayout = findViewById<ConstraintLayout>(R.id.bottomLayout)
        // Detects the keyboard. maxVisibleBottom remembers the largest visible bottom seen so far,
        // and any smaller bottom counts as keyboard shown. For example, with a max of 2340, a
        // frame ending at 1400 sets iskeyBoardShow true and iskeyBoardHide false; back at 2340,
        // both flip.
        bottomLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            var maxVisibleBottom = 0

            // 根据可见区域的变化判断软键盘是否弹出
            override fun onGlobalLayout() {
                val rect = Rect()
                bottomLayout.getWindowVisibleDisplayFrame(rect)
                if (rect.bottom > maxVisibleBottom) {
                    maxVisibleBottom = rect.bottom
                }
                iskeyBoardShow = rect.bottom < maxVisibleBottom
                iskeyBoardHide = !iskeyBoardShow
            }
        })


        // rv holds the conversation, filled by bindList through Adapter1.
        findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv).isNestedScrollingEnabled = false
        adapter1 = Adapter1()
        findViewById<RecyclerView>(R.id.rv).adapter = adapter1
        // Only IME_ACTION_SEND is handled, and every other action also returns true and is
        // consumed. Empty input shows a toast and returns false. Otherwise isClea is set so that
        // sendMsgSuccess clears et after this text message (contentType "1") is sent.
        findViewById<EditText>(R.id.et).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    val msg_content: String = findViewById<EditText>(R.id.et).text.toString()
                    if (TextUtils.isEmpty(msg_content)) {
                        showToast("请输入内容")
                        findViewById<EditText>(R.id.et).requestFocus()
                        return false
                    } else {
                        isClea = true
                        val json = JsonObject()
                        json.addProperty("messageType", "1")
                        json.addProperty("id", YouMiApplication.getLoginData()?.userId)
                        json.addProperty("targetId", id)
                        json.addProperty("message", msg_content)
                        json.addProperty("type", "0")
                        json.addProperty("contentType", "1")
                        json.addProperty("duration", "1")
                        json.addProperty("bfCardId", myBean?.cardId)
                        sendMsgPresenter.sendMsg(json)
                    }
                }
                return true
            }
        })
        // Both requests ask for page 1 with refresh true. buildParams carries the user and target
        // ids, and getParams1 selects phrase type "1".
        mPresenter.getMessageList(true, 1, buildParams())
        selectUserCommonListPresenter.loadDataList(true, 1, getParams1())
    }

    /**
     * On ACTION_DOWN, a touch whose target from getTouchTarget is a TextView or EditText is passed
     * on untouched. Any other touch outside the focused view hides the keyboard and clears focus.
     * The event is not consumed here, since every path ends in super.dispatchTouchEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val resultView: View? =
                getTouchTarget(window.decorView, ev.x.toInt(), ev.y.toInt())

            if (resultView is EditText) {
                return super.dispatchTouchEvent(ev)
            }
            if (resultView is TextView) {
                return super.dispatchTouchEvent(ev)

            }
            if (isTouchPointInView(currentFocus, ev.x.toInt(), ev.y.toInt()).not()) {
                val imm: InputMethodManager? =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imm != null) {
                    if (imm.hideSoftInputFromWindow(
                            currentFocus?.windowToken,
                            0
                        )
                    ) { // 隐藏软键盘
                        currentFocus?.clearFocus()
                        return super.dispatchTouchEvent(ev)
                    }
                }
            }

        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Drops every message whose messageType is "2", replaces the whole adapter list (null
     * included) and scrolls to the last remaining row. For example, 10 messages with 2 of type "2"
     * leave 8 rows and scroll to position 7. isRefresh is not read, so each call replaces the list
     * rather than appending.
     */
    override fun bindList(isRefresh: Boolean, data: List<MessageList>?) {
        isLoad = true
        val list = data?.filter {
            it.messageType != "2"
        } as MutableList<MessageList>?
        adapter1.resetNotify(list)
        if (list.isNullOrEmpty()) return
        findViewById<RecyclerView>(R.id.rv).scrollToPosition(list.size - 1)
    }

    /**
     * Query for the conversation history: the logged-in user's id and the contact id.
     */
    fun buildParams(): JsonObject {
        val json = JsonObject()
        json.addProperty("id", YouMiApplication.getLoginData()?.userId)
        json.addProperty("targetId", id)
        return json
    }

    fun getParams1(): JsonObject {
        val json = JsonObject()
        json.addProperty("type", "1")
        return json
    }

    /**
     * Replaces the phrase panel's items with the response's data list. isRefresh is not read.
     */
    override fun bindDataList(isRefresh: Boolean, data: SelectUserCommonList?) {
        adapter.resetNotify(data?.data)
    }

    /**
     * Called after a send. It clears et only for typed text (isClea). It then either deselects
     * ivPhone and collapses the phrase panel when the keyboard is hidden, or hides the keyboard.
     * Finally it reloads page 1 so the new message appears.
     */
    override fun sendMsgSuccess() {
        if (isClea) {
            findViewById<EditText>(R.id.et).setText("")
            isClea = false
        }
        if (iskeyBoardHide) {
            findViewById<TextView>(R.id.ivPhone).isSelected =
                false
            findViewById<MaxRecyclerView>(R.id.rvChat).visibility = View.GONE
        } else {
            val imm: InputMethodManager? =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
            if (imm != null) {
                if (imm.hideSoftInputFromWindow(
                        currentFocus?.windowToken,
                        0
                    )
                ) { // 隐藏软键盘
                    currentFocus?.clearFocus()
                }
            }
        }
        mPresenter.getMessageList(true, 1, buildParams())
    }

    /**
     * The voice icon of the row that is playing or was last played. The tap handler compares
     * against it to tell a replay of the same row from a switch to another row.
     */
    var curIvXiaoGuo: ImageView? = null // 当前播放的语音图标
    /**
     * Releases both players and detaches this activity's listeners from the RecordManager
     * instance, so a late recording result does not call back into a destroyed screen. Any
     * exception is printed, and destruction continues.
     */
    override fun onDestroy() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer!!.release()
            }
            mediaPlayer1?.release()
            mediaPlayer1 = null
            RecordManager.getInstance().setRecordResultListener(null)
            RecordManager.getInstance().setRecordStateListener(null)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Plays voice messages from the list. It is created on the first voice tap and set to null
     * whenever another row takes over.
     */
    var mediaPlayer: MediaPlayer? = null // 语音播放器
    var luyingType = 0
    var luyingId: String? = ""

    /**
     * Set to true whenever bindList receives history.
     */
    var isLoad = false

    /**
     * Rows of the common-phrase panel. Tapping one puts its text into et and moves the cursor to
     * the end, without sending.
     */
    inner class Adapter : BaseRecyclerAdapter<SelectUserCommonList.SelectUserCommonListBean>() {
        val chatUI get() = this@ChatUI
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView: View = LayoutInflater.from(this@ChatUI).inflate(
                R.layout.item_chat_changyongyu, parent, false
            )
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: SelectUserCommonList.SelectUserCommonListBean) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.text
            holder.itemView.setMultipleClick {
                findViewById<EditText>(R.id.et).setText(bean.text)
                findViewById<EditText>(R.id.et).setSelection(bean.text.toString().length)
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    private lateinit var adapter: Adapter

    /**
     * Updates the loading dialog text only when max exceeds 2, so a max of 1 or 2 leaves it
     * unchanged.
     */
    override fun onUpLoadProcess(code: Int, index: Int, max: Int, message: String) {
        if (max > 2) {
            showLoadingDialog?.setMessage(message)
        }
    }


    /**
     * Only voice uploads (RECORD_CODE) are handled. The uploaded filePath becomes the message,
     * with contentType "3" and the duration measured in the record listener. The loading dialog is
     * dismissed only in this branch.
     */
    override fun onUpLoadSuccess(code: Int, image: OssImage) {
        if (code == ChatUI.RECORD_CODE) {
            val json = JsonObject()
            json.addProperty("messageType", "1")
            json.addProperty("id", YouMiApplication.getLoginData()?.userId)
            json.addProperty("targetId", id)
            json.addProperty("message", image.filePath)
            json.addProperty("type", "0")
            json.addProperty("contentType", "3")
            json.addProperty("duration", duration)
            json.addProperty("bfCardId", myBean?.cardId)
            sendMsgPresenter.sendMsg(json)
            dismissLoading()
        }
    }

    /**
     * Lazy presenters. onCreate touches each one through attachView, so all four exist before any
     * request is made.
     */
    private val mPresenter: GetMessageListPresenter by lazy { GetMessageListPresenter() }
    private val selectUserCommonListPresenter: SelectUserCommonListPresenter by lazy { SelectUserCommonListPresenter() }
    val sendMsgPresenter: SendMsgPresenter by lazy { SendMsgPresenter() }
    /**
     * Set only by the send action, so that sendMsgSuccess clears et once. The call-me button
     * leaves it false.
     */
    private var isClea = false
    /**
     * Seconds of the last recording as text, written by the record listener and read when the
     * upload succeeds.
     */
    private var duration: String = ""
    lateinit var adapter1: ChatUI.Adapter1
    private val upLoadPresenter: UpLoadPresenter by lazy { UpLoadPresenter() }

    /**
     * Conversation rows. The view type comes straight from isMe: 0 inflates item_msg_me with the
     * logged-in user's avatar, and anything else inflates item_msg with the contact's logo. Each
     * row shows voice, image or text, chosen by contentType "3", "2" or any other value.
     */
    inner class Adapter1 : BaseRecyclerAdapter<MessageList>() {
        val chatUI get() = this@ChatUI

        override fun getItemViewType(position: Int): Int {
            val bean = getItem(position)
            // A missing item also maps to view type 0.
            return bean?.isMe ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {

            val mRecyclerHolder: RecyclerHolder
            mRecyclerHolder = if (viewType == 0) {
                val itemView: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_msg_me, parent,
                    false
                )
                RecyclerHolder(itemView)
            } else {
                val itemView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_msg, parent, false)
                RecyclerHolder(itemView)
            }
            return mRecyclerHolder
        }

        /**
         * data and its time are force-unwrapped, so every item must carry a time string that
         * parses as a Long.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val data = getItem(position)
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = CommonUtil.time(
                (data!!.time!!.toLong()),
                "MM月dd日 HH:mm"
            )
            if (getItemViewType(position) == 0) {
                GlideApp.with(this@ChatUI)
                    .loadSquareAvatar(
                        YouMiApplication.getLoginData()?.avatarUrl,
                        holder.itemView.findViewById<ImageView>(R.id.iv)
                    )

                // Each branch sets the visibility of all three content views because holders are
                // recycled, so a row reused after an image must hide ivPhoto again. For voice,
                // tvMsg stays visible but empty and serves as the tap target.
                when (data.contentType) {
                    "3" -> {
                        Glide.with(this@ChatUI).load(R.mipmap.luyinstop_1)
                            .into(holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo))
                        holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo).visibility = View.VISIBLE
                        holder.itemView.findViewById<ImageView>(R.id.ivPhoto).visibility = View.GONE
                        holder.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tvMsg).setText("")
                    }
                    "2" -> {
                        holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo).visibility = View.GONE
                        holder.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
                        holder.itemView.findViewById<ImageView>(R.id.ivPhoto).visibility = View.VISIBLE
                        GlideApp.with(this@ChatUI)
                            .loadDefault(
                                data.message.toString(),
                                holder.itemView.findViewById<ImageView>(R.id.ivPhoto)
                            )
                    }
                    else -> {
                        holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo).visibility = View.GONE
                        holder.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tvMsg).text =
                            data.message.toString()
                        holder.itemView.findViewById<ImageView>(R.id.ivPhoto).visibility = View.GONE
                    }
                }
            } else {
                holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo).translationX
                GlideApp.with(this@ChatUI)
                    .loadSquareAvatar(
                        myBean?.logo ?: "",
                        holder.itemView.findViewById<ImageView>(R.id.iv)
                    )
                when (data.contentType) {
                    "3" -> {
                        Glide.with(this@ChatUI).load(R.mipmap.luyinstop)
                            .into(holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo))
                        holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo).visibility = View.VISIBLE
                        holder.itemView.findViewById<ImageView>(R.id.ivPhoto).visibility = View.GONE
                        holder.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tvMsg).setText("")
                    }
                    "2" -> {
                        holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo).visibility = View.GONE
                        holder.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
                        holder.itemView.findViewById<ImageView>(R.id.ivPhoto).visibility = View.VISIBLE
                        GlideApp.with(this@ChatUI)
                            .loadDefault(
                                data.message.toString(),
                                holder.itemView.findViewById<ImageView>(R.id.ivPhoto)
                            )
                    }
                    else -> {
                        holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo).visibility = View.GONE
                        holder.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tvMsg).text =
                            data.message.toString()
                        holder.itemView.findViewById<ImageView>(R.id.ivPhoto).visibility = View.GONE
                    }
                }
            }
            // Tapping tvMsg plays voice rows, ignores image rows and copies text rows to the
            // clipboard.
            holder.itemView.findViewById<TextView>(R.id.tvMsg).setMultipleClick {
                if (data.contentType == "3") {
                    // If the same row is tapped again while a player exists, the player is reset
                    // so it can take the source anew. Otherwise the previous player is stopped,
                    // released and dropped, and the previous row's icon reverts to luyinstop_2.
                    // Any exception is printed and ignored.
                    if (holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo) == curIvXiaoGuo && mediaPlayer != null) { // 如果没换图标，并且播放器还没锁住
                        mediaPlayer!!.reset() // 重置播放
                    } else { // 否则，停止上一个播放
                        try {
                            if (null != curIvXiaoGuo) {
                                mediaPlayer!!.stop() // 停止播放
                                mediaPlayer!!.release()
                                mediaPlayer = null
                                // 改回上一个播放控件的原始配置
                                if (curIvXiaoGuo!!.visibility == View.VISIBLE) {
                                    curIvXiaoGuo?.visibility = View.VISIBLE
                                    curIvXiaoGuo?.setImageResource(R.mipmap.luyinstop_2)
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    // From here on, curIvXiaoGuo is this row's icon, which the completion listener
                    // later restores.
                    curIvXiaoGuo = holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo) // 记录本次控制的播放控件

                    // Icons tagged "MixView" are hidden and given luyinstop, and others get
                    // luyinstop_1. Each listener also sets the loaded drawable on curIvXiaoGuo and
                    // returns false, so Glide still applies it to the target.
                    if ("MixView" == curIvXiaoGuo!!.tag) {
                        curIvXiaoGuo?.visibility = View.GONE
                        if (curIvXiaoGuo == null) return@setMultipleClick
                        Glide.with(this@ChatUI).load(R.mipmap.luyinstop)
                            .listener(object : RequestListener<Drawable?> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable?>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable?>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    curIvXiaoGuo?.setImageDrawable(resource)
                                    return false
                                }

                            }).into(curIvXiaoGuo!!)
                    } else {
                        if (curIvXiaoGuo == null) return@setMultipleClick
                        Glide.with(this@ChatUI).load(R.mipmap.luyinstop_1)
                            .listener(object : RequestListener<Drawable?> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable?>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable?>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    curIvXiaoGuo?.setImageDrawable(resource)
                                    return false
                                }

                            }).into(curIvXiaoGuo!!)
                    }
                    // Because curIvXiaoGuo now equals this row's icon, this check takes the reset
                    // branch whenever a player already exists.
                    if (holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo) == curIvXiaoGuo && mediaPlayer != null) { // 如果没换图标，并且播放器还没锁住
                        mediaPlayer!!.reset() // 重置播放
                    } else { // 否则，停止上一个播放
                        try {
                            if (null != curIvXiaoGuo) {
                                mediaPlayer!!.stop() // 停止播放
                                mediaPlayer!!.release()
                                mediaPlayer = null
                                // 改回上一个播放控件的原始配置
                                if (curIvXiaoGuo!!.visibility == View.VISIBLE) {
                                    curIvXiaoGuo?.visibility = View.VISIBLE
                                    curIvXiaoGuo?.setImageResource(R.mipmap.luyinstop_2)
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }

                    // 创建一个新的 MediaPlayer
                    if (mediaPlayer == null) {
                        mediaPlayer = MediaPlayer()
                    }
                    // 准备完成后开始播放，并监听播放完成事件
                    mediaPlayer!!.setOnPreparedListener {
                        it.start()

                        mediaPlayer!!.setOnCompletionListener(object :
                            MediaPlayer.OnCompletionListener {
                            override fun onCompletion(mp: MediaPlayer?) {
                                // 停止播放
                                mp?.stop()
                                // 重置播放器
                                mp?.reset()
                                try {
                                    // 改回播放控件的原始配置
                                    if (curIvXiaoGuo!!.visibility == View.VISIBLE) {
                                        curIvXiaoGuo?.visibility = View.VISIBLE
                                        curIvXiaoGuo?.setImageResource(R.mipmap.luyinstop_2)
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                        })
                    }
                    // The message text is used as the audio source, and prepareAsync leads to the
                    // prepared listener above. Failures are printed, and nothing plays.
                    try {
                        // 设置播放源
                        mediaPlayer!!.setDataSource(data.message.toString())
                        mediaPlayer!!.prepareAsync()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Image rows do nothing here; their tap is handled on ivPhoto.
                    if (data.contentType == "2") return@setMultipleClick
                    copyText(data.message, false)
                    showToast("内容复制成功")
                }
            }
            // Opens ShowBigImage only when both contentType and message are non-null.
            holder.itemView.findViewById<ImageView>(R.id.ivPhoto).setMultipleClick {
                data.contentType?.let { it1 -> data.message?.let { it2 ->
                    ShowBigImage.showProductImage(this@ChatUI,
                        it2, it1
                    )
                } }
            }
            super.onBindViewHolder(holder, position)
        }

    }


}
