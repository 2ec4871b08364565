/*
 * Screen for creating or editing a member's business card within a company, with four live preview
 * layouts that mirror the form as the user types. Input flows from the text fields, image pickers,
 * the cropper and the audio recorder into the shared params object; uploads run through
 * UpLoadPresenter and report back through the onUpLoadSuccess callbacks keyed by request code.
 * Saving validates the form, uploads any local gallery images first, then submit builds the rest
 * of params and calls CreateCardPresenter, whose success loads user info and opens the home
 * screen. In edit mode the existing card is fetched first, then the company info, and the content
 * view appears only once the company address is bound.
 */
package com.dorverix.app.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.isEmail
import com.base.library.isMobile
import com.base.library.permission.PermissionHandler
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toList
import com.base.library.ui.FullUI
import com.base.library.utils.FileUtils
import com.base.library.utils.SoftKeyInputHidWidget
import com.bumptech.glide.Glide
import com.lanbetec.library.GalleryManager
import com.glide.GlideApp
import com.glide.loadAvatar
import com.glide.loadDefault
import com.glide.loadRound
import com.google.gson.JsonObject
import com.imagepicker.ImagePickerLoader
import com.imagepicker.TakePictureListener
import com.imagepicker.showImagePicker
import com.library.imagepicker.ImagePicker
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CompanyInfo
import com.dorverix.app.bean.OssImage
import com.dorverix.app.bean.StsUpLoadInfo
import com.dorverix.app.bean.UserCard
import com.dorverix.app.bean.UserInfoBean
import com.dorverix.app.clipimage.ClipImageActivity
import com.dorverix.app.event.AddVideoEvent
import com.dorverix.app.mvp.contract.CreateCardContract
import com.dorverix.app.mvp.contract.DelVideoContract
import com.dorverix.app.mvp.contract.GetCompanyIdContract
import com.dorverix.app.mvp.contract.GetUserCardContract
import com.dorverix.app.mvp.contract.GetUserInfoContract
import com.dorverix.app.mvp.contract.UpLoadContract
import com.dorverix.app.mvp.presenter.CreateCardPresenter
import com.dorverix.app.mvp.presenter.DelVideoPresenter
import com.dorverix.app.mvp.presenter.GetCompanyIdPresenter
import com.dorverix.app.mvp.presenter.GetUserCardPresenter
import com.dorverix.app.mvp.presenter.GetUserInfoPresenter
import com.dorverix.app.mvp.presenter.UpLoadPresenter
import com.dorverix.app.ui.adapter.PostGalleryAdapter
import com.dorverix.app.ui.dialog.CardZiDingYiDialog
import com.dorverix.app.ui.view.MixEvnetView
import com.soundcloud.android.crop.Crop
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener

import java.io.File

import kotlinx.android.synthetic.main.item_add_tupian.view.*
import kotlinx.android.synthetic.main.ui_apply_join.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 申请加入
 */
class ApplyJoinUI : FullUI(), CreateCardContract.View, GetUserInfoContract.View, GetUserCardContract.View,
        UpLoadContract.View, DelVideoContract.View, GetCompanyIdContract.View {
    /**
     * Presenters are created lazily and attached to this view in onCreate; every callback below
     * arrives through one of their contract interfaces.
     */
    private val mPresenter: CreateCardPresenter by lazy { CreateCardPresenter() }
    private val getUserInfoPresenter: GetUserInfoPresenter by lazy { GetUserInfoPresenter() }
    private val getUserCardPresenter: GetUserCardPresenter by lazy { GetUserCardPresenter() }
    private val upLoadPresenter: UpLoadPresenter by lazy { UpLoadPresenter() }
    /**
     * Left non-private so the inner video Adapter can call delVideo on it.
     */
    val delVideoPresenter: DelVideoPresenter by lazy { DelVideoPresenter() }
    private val getCompanyIdPresenter: GetCompanyIdPresenter by lazy { GetCompanyIdPresenter() }
    /**
     * Request code for the multi-image gallery picker, matched in onActivityResult to refresh
     * imageAdapter.
     */
    private val PICKER_CODE = 888
    /**
     * Holds the card's gallery images, mixing remote paths loaded in edit mode with local paths
     * picked this session.
     */
    private lateinit var imageAdapter: PostGalleryAdapter
    private lateinit var videoAdapter: Adapter
    /**
     * Output file of the square avatar crop; set just before Crop starts and read again when the
     * crop result returns, so it must survive between the two calls.
     */
    private var cropPath: String? = null
    /**
     * Output file for the custom card background, handed to ClipImageActivity as its "output"
     * extra.
     */
    private var cardBgCropPath: String? = null
    /**
     * Records which flow launched the last Crop, because the crop result only carries
     * Crop.REQUEST_CROP; only AVATAR_CODE leads to an upload.
     */
    private var TEMPORARY_CODE = 0
    private lateinit var galleryManager: GalleryManager
    /**
     * True when editing an existing card; hides the password row, relaxes the password check and
     * adds cardId on submit.
     */
    private var isEdit = false
    /**
     * Read from the "ID1" extra and sent both as companyId on submit and as "cpmpanyId" on card
     * queries.
     */
    var companyId = ""
    /**
     * Accumulates fields across the whole session: uploads add soundRecording, soundTime and
     * bgPhoto as they finish, and submit adds the rest before sending, so earlier values persist
     * into later submits.
     */
    private val params: JsonObject = JsonObject()
    private var audioFile: File? = null
    /**
     * Toggle for the play/pause button; it is flipped on each click and not reset when playback
     * ends.
     */
    private var isPlay = false
    /**
     * Created on demand when a recording exists and reused for both new recordings and the
     * server's recording; released in onDestroy.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Path or URL of the current recording, taken from a fresh recording or from soundRecording in
     * edit mode.
     */
    public var path: String = ""
    private var companyName = ""
    /**
     * 1 once a custom background is uploaded or the loaded card uses one, 0 after any style tab is
     * picked; sent as useBg on submit.
     */
    private var useBg = 0
    var cardZiDingYiDialog: CardZiDingYiDialog? = null
    /**
     * Read on a background upload to pick the style: "0", "1", "2" select the first three layouts,
     * any other value the fourth.
     */
    var zidingyiType = ""
    /**
     * Wires every control, the recorder and EventBus, then either fetches the existing card (edit)
     * or shows the form straight away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_apply_join)
        val v = findViewById<FrameLayout>(R.id.titleLayout)
        initStatusBarHeight(v)
        setNightStatus()
        SoftKeyInputHidWidget.assistActivity(this)
        mPresenter.attachView(this)
        getUserInfoPresenter.attachView(this)
        getUserCardPresenter.attachView(this)
        upLoadPresenter.attachView(this)
        delVideoPresenter.attachView(this)
        getCompanyIdPresenter.attachView(this)
        // Both string extras below use !!, so a launcher must supply "ID1" and "Title"; start
        // always puts them, with Title defaulting to an empty string.
        isEdit = intent.getBooleanExtra("ID", false)
        companyId = intent.getStringExtra("ID1")!!
        companyName = intent.getStringExtra("Title")!!
        findViewById<TextView>(R.id.tvTitle).text = if (isEdit) "编辑名片" else "申请加入"

        // Only when joining is the passed company name shown; in edit mode the names come from the
        // loaded card instead.
        if (!isEdit) {//加入企业时  将公司姓名传过来
            findViewById<TextView>(R.id.tv4).text = companyName
            findViewById<TextView>(R.id.tvYs1_1).text = companyName
            findViewById<TextView>(R.id.tvYs2_1).text = companyName
            findViewById<TextView>(R.id.tvYs3_1).text = companyName
            findViewById<TextView>(R.id.tvYs4_1).text = companyName
        }
        galleryManager = GalleryManager(this)
        // Photos returned by the gallery manager go through the same square-crop path as the
        // AVATAR_CODE branch in onActivityResult.
        galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {
            override fun photoResult(requestCode: Int?, path: String) {

                // A timestamped name gives each crop its own file, e.g. 1700000000000.jpg in the
                // temp cache folder.
                cropPath = FileUtils.getSdCacheFilePath(
                        FileUtils.temp,
                        System.currentTimeMillis().toString() + ".jpg"
                )
                val sourceUri: Uri
                val destinationUri: Uri
                // Below Android N plain file URIs are used; from N onward file URIs shared with
                // another app are rejected, so both paths go through the app's FileProvider
                // authority, the package name plus ".provider".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    sourceUri = Uri.fromFile(File(path))
                    destinationUri = Uri.fromFile(File(cropPath!!))
                } else {
                    sourceUri = FileProvider.getUriForFile(this@ApplyJoinUI, this@ApplyJoinUI.packageName + ".provider", File(path))
                    destinationUri = FileProvider.getUriForFile(this@ApplyJoinUI, this@ApplyJoinUI.packageName + ".provider", File(cropPath!!))
                }
                // Must be set before the crop starts so the Crop.REQUEST_CROP branch knows to
                // upload the result as the avatar.
                TEMPORARY_CODE = AVATAR_CODE
                Crop.of(sourceUri, destinationUri).asSquare().start(this@ApplyJoinUI)
            }
        })
        findViewById<ImageView>(R.id.logoAdd).setOnClickListener {
            showImagePicker(AVATAR_CODE, 1)
        }

        back.setMultipleClick {
            finish()
        }
        // Each of the four style tabs shows only its preview layout, marks only itself selected
        // and restores the default background, so it also drops any custom background by setting
        // useBg to 0; submit later reads which tab is selected to choose the style value.
        iv1.setMultipleClick {
            layoutYs1.visibility = View.VISIBLE
            layoutYs2.visibility = View.GONE
            layoutYs3.visibility = View.GONE
            layoutYs4.visibility = View.GONE

            iv1.isSelected = true
            iv2.isSelected = false
            iv3.isSelected = false
            iv4.isSelected = false
            ivBg1.visibility = View.VISIBLE
            layoutZiDingYiBg1.visibility = View.GONE
            useBg = 0
        }
        iv2.setMultipleClick {
            layoutYs1.visibility = View.GONE
            layoutYs2.visibility = View.VISIBLE
            layoutYs3.visibility = View.GONE
            layoutYs4.visibility = View.GONE

            iv1.isSelected = false
            iv2.isSelected = true
            iv3.isSelected = false
            iv4.isSelected = false
            ivBg2.visibility = View.VISIBLE
            layoutZiDingYiBg2.visibility = View.GONE
            useBg = 0
        }
        iv3.setMultipleClick {
            layoutYs1.visibility = View.GONE
            layoutYs2.visibility = View.GONE
            layoutYs3.visibility = View.VISIBLE
            layoutYs4.visibility = View.GONE

            iv1.isSelected = false
            iv2.isSelected = false
            iv3.isSelected = true
            iv4.isSelected = false
            ivBg3.visibility = View.VISIBLE
            layoutZiDingYiBg3.visibility = View.GONE
            useBg = 0
        }
        iv4.setMultipleClick {
            layoutYs1.visibility = View.GONE
            layoutYs2.visibility = View.GONE
            layoutYs3.visibility = View.GONE
            layoutYs4.visibility = View.VISIBLE

            iv1.isSelected = false
            iv2.isSelected = false
            iv3.isSelected = false
            iv4.isSelected = true
            ivBg4.visibility = View.VISIBLE
            layoutZiDingYiBg4.visibility = View.GONE
            useBg = 0
        }
        btnAdd1.setMultipleClick {
            // Multi-select gallery preloaded with the current adapter paths and limited to the
            // adapter's maxSize, so reopening edits the existing selection rather than adding to
            // it; the result returns under PICKER_CODE.
            val picker = ImagePicker.getInstance().setTitle("图库").showCamera(true).setPickerType("image/*")
                    .setImageSingleEnable(false)
                    .setVideoSingleEnable(true)
                    .setSingleType(true).setMaxCount(imageAdapter.maxSize)
                    .setImagePaths(imageAdapter.datas as? ArrayList<String>)
                    .setImageLoader(ImagePickerLoader())
                    .setOnTakePictureListener(TakePictureListener())
            picker.start(this@ApplyJoinUI, PICKER_CODE)
        }
        rv1.layoutManager = GridLayoutManager(this, 3)
        // Grid of up to nine images in three columns; the empty lambda ignores the adapter's
        // callback.
        imageAdapter = PostGalleryAdapter(9) { }
        rv1.adapter = imageAdapter
        btnAdd2.setMultipleClick {
            // Videos attach to a saved card, so adding one is blocked until the login data holds a
            // cardId; new videos come back through AddVideoEvent.
            val cardId = YouMiApplication.loginData?.cardId
            if (cardId.isNullOrEmpty()) {
                showToast(this, "请保存名片后再保存视频噢")
                return@setMultipleClick
            }
            currentFocus?.clearFocus()
            AddVideoUI.start(this,companyId)
        }
        rv2.layoutManager = GridLayoutManager(this, 3)
        videoAdapter = Adapter()
        rv2.adapter = videoAdapter
        layoutPassword.visibility = if (isEdit) View.GONE else View.VISIBLE
        // Checks run in this order: name, phone format, email format, phone emptiness, personal
        // WeChat, then password only when not editing; the first failure shows its toast, usually
        // the field's hint, and stops.
        btnSave.setMultipleClick {
            if (etName.text.isNullOrEmpty()) {
                showToast(this, etName.hint.toString())
                return@setMultipleClick
            }

            if (isMobile(etPhone.text)) {
                //验证邮箱
                if (isEmail(etEmail.text)) {
                    if (etPhone.text.isNullOrEmpty()) {
                        showToast(this, etPhone.hint.toString())
                        return@setMultipleClick
                    }
                    if (etWeiXin.text.isNullOrEmpty()) {
                        showToast(this, etWeiXin.hint.toString())
                        return@setMultipleClick
                    }

                    if (etPassword.text.isNullOrEmpty() && !isEdit) {
                        showToast(this, etPassword.hint.toString())
                        return@setMultipleClick
                    }
                    // When local images exist they are uploaded first and submit runs from
                    // onUpLoadSuccess with the uploaded list; otherwise submit runs at once with
                    // only remote paths.
                    val localPath = imageAdapter.getLocalPath()
                    if (!localPath.isNullOrEmpty()) {
                        upLoadPresenter.upLoad(this, localPath, "Circle")
                        return@setMultipleClick
                    }
                    submit()
                } else {
                    showToast(this, "请输入正确的邮箱")
                }


            } else {
                showToast(this, "请输入正确的手机号")
            }
        }


        // RecordManager is a shared instance, so format, folder and listeners set here apply
        // app-wide until onDestroy clears the listeners.
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3)
        val voiceDir = FileUtils.getSdCache(FileUtils.LQR_AUDIO).path
        RecordManager.getInstance().changeRecordDir(voiceDir)
        RecordManager.getInstance().setRecordStateListener(object : RecordStateListener {
            override fun onStateChange(state: RecordHelper.RecordState?) {
            }

            override fun onError(error: String?) {
            }
        })
        RecordManager.getInstance().setRecordResultListener(object : RecordResultListener {
            // A finished recording is loaded into the player only to read its duration, then
            // uploaded under RECORD_CODE; the duration text is in seconds, e.g. 2500 ms shows as
            // 2.5.
            override fun onResult(audio: File) {
                audioFile = audio
                path = audioFile?.path ?: ""
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer()
                }
                // Failures while preparing the player are swallowed, leaving the duration text
                // unchanged, and the upload still runs.
                try {
                    mediaPlayer!!.reset()
                    mediaPlayer!!.setDataSource(audioFile?.path)
                    mediaPlayer!!.prepare()
                    val length = mediaPlayer!!.duration
                    findViewById<TextView>(R.id.tvDuration).text = "${length / 1000f}"
                } catch (e: Exception) {

                }
                upLoadPresenter.upLoad(this@ApplyJoinUI, audioFile!!.path, "Circle", RECORD_CODE)
            }
        })
        // The grant callback is empty, so the recorder is set up whether or not the permissions
        // are granted.
        requestPermission(
                arrayOf(
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WAKE_LOCK, Manifest.permission.READ_EXTERNAL_STORAGE
                ), object : PermissionHandler() {
                    override fun onGranted() {
                    }
                }
        )
        Glide.with(this).load(R.mipmap.luyinstop).into(findViewById<ImageView>(R.id.ivXiaoGuo))
        // Recording is press-and-hold: a long press starts the recorder and swaps the indicator
        // image, and releasing stops it, which triggers the result listener above; a plain click
        // only clears focus.
        btnLuYing.setEventViewListener(object : MixEvnetView.EventViewListener {
            override fun onClick(v: View) {
                currentFocus?.clearFocus()
                Log.d("单击", "单击")
            }

            override fun onLongPress() {
                currentFocus?.clearFocus()
                Log.d("长按", "长按")
                RecordManager.getInstance().start()
                Glide.with(this@ApplyJoinUI).load(R.mipmap.yuyin).into(findViewById<ImageView>(R.id.ivXiaoGuo))
            }

            override fun onLongPressUp() {
                Log.d("长按", "长按松开")
                RecordManager.getInstance().stop()
                Glide.with(this@ApplyJoinUI).load(R.mipmap.luyinstop).into(findViewById<ImageView>(R.id.ivXiaoGuo))
            }
        })
        // 播放或暂停录音
        ivLuYin1.setMultipleClick {
            // Plays or pauses whatever the shared player last prepared; nothing happens when no
            // recording has been loaded, because mediaPlayer is still null.
            if (isPlay) {
                mediaPlayer?.pause()
                isPlay = false
            } else {
                mediaPlayer?.start()
                isPlay = true
            }
        }

        // Each form watcher copies the text into the matching view of all four preview layouts, so
        // every style stays current whichever is shown.
        etPosition.addTextChangedListener(object : TextWatcher {
            override
            fun afterTextChanged(editable: Editable?) {
                val text = editable.toString()
                findViewById<TextView>(R.id.tvZhiWei).text = text
                findViewById<TextView>(R.id.tvZhiWei2).text = text
                findViewById<TextView>(R.id.tvZhiWei3).text = text
                findViewById<TextView>(R.id.tvZhiWei4).text = text
            }

            override
            fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
            ) {
            }

            override
            fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
            ) {
            }
        })

        etName.addTextChangedListener(object : TextWatcher {
            override
            fun afterTextChanged(editable: Editable?) {
                val text = editable.toString()
                findViewById<TextView>(R.id.tvName).text = text
                findViewById<TextView>(R.id.tvName2).text = text
                findViewById<TextView>(R.id.tvName3).text = text
                findViewById<TextView>(R.id.tvName4).text = text
            }

            override
            fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
            ) {
            }

            override
            fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
            ) {
            }
        })

        // One phone value fills both the mobile row and the telephone row of every preview.
        etPhone.addTextChangedListener(object : TextWatcher {
            override
            fun afterTextChanged(editable: Editable?) {
                val text = editable.toString()
                findViewById<TextView>(R.id.tvYs1_2).text = "手机：" + text
                findViewById<TextView>(R.id.tvYs2_2).text = "手机：" + text
                findViewById<TextView>(R.id.tvYs3_2).text = "手机：" + text
                findViewById<TextView>(R.id.tvYs4_2).text = "手机：" + text

                findViewById<TextView>(R.id.tvYs1_3).text = "电话：" + text
                findViewById<TextView>(R.id.tvYs2_3).text = "电话：" + text
                findViewById<TextView>(R.id.tvYs3_3).text = "电话：" + text
                findViewById<TextView>(R.id.tvYs4_3).text = "电话：" + text
            }

            override
            fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
            ) {
            }

            override
            fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
            ) {
            }
        })

        etEmail.addTextChangedListener(object : TextWatcher {
            override
            fun afterTextChanged(editable: Editable?) {
                val text = editable.toString()
                findViewById<TextView>(R.id.tvYs1_4).text = "邮箱：" + text
                findViewById<TextView>(R.id.tvYs2_4).text = "邮箱：" + text
                findViewById<TextView>(R.id.tvYs3_4).text = "邮箱：" + text
                findViewById<TextView>(R.id.tvYs4_4).text = "邮箱：" + text
            }

            override
            fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
            ) {
            }

            override
            fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
            ) {
            }
        })

        // The customise button opens the background dialog through ShowCardZiDingYiDialogClick.
        btnZiDingYi.setMultipleClick(ShowCardZiDingYiDialogClick(this))
        // Registered here and unregistered in onDestroy so AddVideoEvent can reload the card.
        EventBus.getDefault().register(this)

        // Edit mode with a saved card waits for the server data and keeps the content hidden until
        // bindData; any other case shows the form immediately.
        if (isEdit && YouMiApplication.loginData?.cardId != null) {
            val params = JsonObject()
            // The query key is spelled "cpmpanyId" here and in every other card reload.
            params.addProperty("cpmpanyId", companyId)
            getUserCardPresenter.getUserCard(params, false)
        } else {
            findViewById<ConstraintLayout>(R.id.contentView).visibility = View.VISIBLE
        }
    }

    /**
     * Routes picker, crop and clip results; the gallery manager sees every result first, and the
     * branches below run only for RESULT_OK with a non-null Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        galleryManager.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picker returns paths under "selectItems"; the crop and clip results do not
                // use it.
                val imagePaths = data.getStringArrayListExtra("selectItems")
                if (requestCode == PICKER_CODE) {
                    imageAdapter.resetNotify(imagePaths)
                } else if (requestCode == AVATAR_CODE) {
                    // Same square-crop flow as the gallery listener, starting from the first
                    // selected path.
                    cropPath = FileUtils.getSdCacheFilePath(
                            FileUtils.temp,
                            System.currentTimeMillis().toString() + ".jpg"
                    )
                    val sourceUri: Uri
                    val destinationUri: Uri
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        sourceUri = Uri.fromFile(File(imagePaths!![0]))
                        destinationUri = Uri.fromFile(File(cropPath!!))
                    } else {
                        sourceUri = FileProvider.getUriForFile(this, this.packageName + ".provider", File(imagePaths!![0]))
                        destinationUri = FileProvider.getUriForFile(this, this.packageName + ".provider", File(cropPath!!))
                    }
                    TEMPORARY_CODE = AVATAR_CODE
                    Crop.of(sourceUri, destinationUri).asSquare().start(this)
                } else if (requestCode == Crop.REQUEST_CROP) {
                    if (TEMPORARY_CODE == AVATAR_CODE) {
                        // Uploads the cropped avatar under AVATAR_CODE, whose success stores the
                        // remote path for submit.
                        upLoadPresenter.upLoad(this, cropPath!!, "UserHead", AVATAR_CODE)
                    }
                } else if (requestCode == ZIDINGYI_CODE) {
                    // Custom background flow: pick, then clip in ClipImageActivity under request
                    // 2028, then upload under ZIDINGYI_CODE.
                    cardBgCropPath = FileUtils.getSdCacheFilePath(
                            FileUtils.temp,
                            System.currentTimeMillis().toString() + ".jpg"
                    )
                    val sourceUri: Uri
                    val destinationUri: Uri
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        sourceUri = Uri.fromFile(File(imagePaths!![0]))
                        destinationUri = Uri.fromFile(File(cardBgCropPath!!))
                    } else {
                        sourceUri = FileProvider.getUriForFile(this, this.packageName + ".provider", File(imagePaths!![0]))
                        destinationUri = FileProvider.getUriForFile(this, this.packageName + ".provider", File(cardBgCropPath!!))
                    }
                    // Asks the media scanner to index the source image before clipping.
                    sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", sourceUri))
                    //去裁剪自定义名片背景，裁剪后返回该界面再上传名片背景，上传图片的code=ZIDINGYI_CODE
                    val clipIntent = Intent(this, ClipImageActivity::class.java)
                    clipIntent.putExtra("input", imagePaths!![0])
                    clipIntent.putExtra("output", cardBgCropPath)
                    startActivityForResult(clipIntent, 2028)
                } else if (requestCode == 2028) {
                    // The clip screen returns the written file path as "output", which is uploaded
                    // as the background.
                    val imagePath = data.getStringExtra("output")!!
                    Log.e("dd", imagePath)
                    upLoadPresenter.upLoad(this, imagePath, "Circle", ZIDINGYI_CODE)

                }
            }
        }
    }

    /**
     * After the card is saved, user info is reloaded; its result in binData opens the home screen.
     */
    override fun createCardSuccess() {
        getUserInfoPresenter.getUserInfo(JsonObject())
    }

    override fun binData(data: UserInfoBean) {
        AppHomeUI.start(this)
    }

    /**
     * Fills the form and all four previews from the server card and starts the company-info query
     * that finishes the load.
     */
    override fun getUserCardSuccess(data: UserCard) {
        getCompanyIdPresenter.getCompanyId(JsonObject())
        // The server uses "暂无" for no photos; any other value is turned into a list that is both
        // shown and kept as the adapter's remotePaths.
        if (data.data?.photo != "暂无") {
            val list = data.data?.photo.toList()
            imageAdapter.resetNotify(list)
            imageAdapter.remotePaths = list
        }

        // setText here fires the form watchers, so the previews update through them as well as
        // through the direct assignments below.
        etName.setText(data.data?.name)
        etPhone.setText(data.data?.phone)
        etWeiXin.setText(data.data?.personalWx)
        etCompanyWx.setText(data.data?.companyWx)
        etPosition.setText(data.data?.position)
        etEmail.setText(data.data?.email)
        etJieSao.setText(data.data?.briefIntroduction)
        etPassword.setText(data.data?.password)

        // Logos, the avatar and the background below only change images; the logo sent on submit
        // still comes only from an avatar uploaded in this session, via logoAdd's
        // contentDescription.
        val glideApp = GlideApp.with(this@ApplyJoinUI)
        glideApp.loadAvatar(data.data?.logo, ivAvatar)
        glideApp.loadAvatar(data.data?.logo, ivAvatar2)
        glideApp.loadAvatar(data.data?.logo, ivAvatar3)
        glideApp.loadAvatar(data.data?.logo, ivAvatar4)

        if (!data.data?.companyLogo.isNullOrEmpty()) {
            glideApp.loadDefault(data.data?.companyLogo, ivGongSi, R.mipmap.ic_card_default_logo)
        }
        if (!data.data?.companyLogo.isNullOrEmpty()) {
            glideApp.loadDefault(data.data?.companyLogo, ivGongSi2, R.mipmap.ic_card_default_logo)
        }
        if (!data.data?.companyLogo.isNullOrEmpty()) {
            glideApp.loadDefault(data.data?.companyLogo, ivGongSi3, R.mipmap.ic_card_default_logo)
        }
        if (!data.data?.companyLogo.isNullOrEmpty()) {
            glideApp.loadDefault(data.data?.companyLogo, ivGongSi4, R.mipmap.ic_card_default_logo)
        }
        glideApp.loadRound(data.data?.logo, findViewById<ImageView>(R.id.logoAdd), 5f, R.mipmap.ic_apply_join_logo)
        glideApp.loadRound(data.data?.logo, findViewById<ImageView>(R.id.ivLuYin), 5f, R.mipmap.ic_apply_join_luying_1)

        // Tabs are cleared first so that only the style matching the server value ends up
        // selected; the server style codes 8 to 11 map to tabs one to four, the reverse of the
        // mapping in submit.
        iv1.isSelected = false
        iv2.isSelected = false
        iv3.isSelected = false
        iv4.isSelected = false
        if (data.data?.style.equals("8")) {
            layoutYs1.visibility = View.VISIBLE
            layoutYs2.visibility = View.GONE
            layoutYs3.visibility = View.GONE
            layoutYs4.visibility = View.GONE
            iv1.isSelected = true

            // A custom background is shown only when the card both has a bgPhoto and has useBg set
            // to 1; the default background is hidden, not removed.
            if (!data.data?.bgPhoto.isNullOrEmpty() && data.data?.useBg == 1) {
                ivBg1.visibility = View.INVISIBLE
                layoutZiDingYiBg1.visibility = View.VISIBLE
                glideApp.loadRound(data.data?.bgPhoto, ivZiDingYiBg1)
                glideApp.loadRound(data.data?.bgPhoto, btnZiDingYi)
            }

        } else if (data.data?.style.equals("9")) {
            layoutYs1.visibility = View.GONE
            layoutYs2.visibility = View.VISIBLE
            layoutYs3.visibility = View.GONE
            layoutYs4.visibility = View.GONE
            iv2.isSelected = true

            if (!data.data?.bgPhoto.isNullOrEmpty() && data.data?.useBg == 1) {
                ivBg2.visibility = View.INVISIBLE
                layoutZiDingYiBg2.visibility = View.VISIBLE
                glideApp.loadRound(data.data?.bgPhoto, ivZiDingYiBg2)
                glideApp.loadRound(data.data?.bgPhoto, btnZiDingYi)
            }

        } else if (data.data?.style.equals("10")) {
            layoutYs1.visibility = View.GONE
            layoutYs2.visibility = View.GONE
            layoutYs3.visibility = View.VISIBLE
            layoutYs4.visibility = View.GONE
            iv3.isSelected = true

            if (!data.data?.bgPhoto.isNullOrEmpty() && data.data?.useBg == 1) {
                ivBg3.visibility = View.INVISIBLE
                layoutZiDingYiBg3.visibility = View.VISIBLE
                glideApp.loadRound(data.data?.bgPhoto, ivZiDingYiBg3)
                glideApp.loadRound(data.data?.bgPhoto, btnZiDingYi)
            }

        } else if (data.data?.style.equals("11")) {
            layoutYs1.visibility = View.GONE
            layoutYs2.visibility = View.GONE
            layoutYs3.visibility = View.GONE
            layoutYs4.visibility = View.VISIBLE
            iv4.isSelected = true
            if (!data.data?.bgPhoto.isNullOrEmpty() && data.data?.useBg == 1) {
                ivBg4.visibility = View.INVISIBLE
                layoutZiDingYiBg4.visibility = View.VISIBLE
                glideApp.loadRound(data.data?.bgPhoto, ivZiDingYiBg4)
                glideApp.loadRound(data.data?.bgPhoto, btnZiDingYi)
            }
        }


        // Keeps the server's background choice so a save without changes sends the same useBg
        // back.
        useBg = data.data?.useBg ?: 0

        path = data.data?.soundRecording ?: ""
        // Loads the server recording into the player to show its length; a failed load leaves the
        // duration text as it was.
        if (path.isNotEmpty()) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            try {
                mediaPlayer!!.reset()
                mediaPlayer!!.setDataSource(path)
                mediaPlayer!!.prepare()
                val length = mediaPlayer!!.duration
                findViewById<TextView>(R.id.tvDuration).text = "${length / 1000f}"
            } catch (e: Exception) {
            }
        }
        findViewById<TextView>(R.id.tvName).text = data.data?.name ?: ""
        findViewById<TextView>(R.id.tvName2).text = data.data?.name ?: ""
        findViewById<TextView>(R.id.tvName3).text = data.data?.name ?: ""
        findViewById<TextView>(R.id.tvName4).text = data.data?.name ?: ""

        findViewById<TextView>(R.id.tvZhiWei).text = data.data?.position ?: ""
        findViewById<TextView>(R.id.tvZhiWei2).text = data.data?.position ?: ""
        findViewById<TextView>(R.id.tvZhiWei3).text = data.data?.position ?: ""
        findViewById<TextView>(R.id.tvZhiWei4).text = data.data?.position ?: ""

        findViewById<TextView>(R.id.tvYs1_2).text = "手机：" + (data.data?.phone ?: "")
        findViewById<TextView>(R.id.tvYs2_2).text = "手机：" + (data.data?.phone ?: "")
        findViewById<TextView>(R.id.tvYs3_2).text = "手机：" + (data.data?.phone ?: "")
        findViewById<TextView>(R.id.tvYs4_2).text = "手机：" + (data.data?.phone ?: "")

        findViewById<TextView>(R.id.tvYs1_3).text = "电话：" + (data.data?.phone ?: "")
        findViewById<TextView>(R.id.tvYs2_3).text = "电话：" + (data.data?.phone ?: "")
        findViewById<TextView>(R.id.tvYs3_3).text = "电话：" + (data.data?.phone ?: "")
        findViewById<TextView>(R.id.tvYs4_3).text = "电话：" + (data.data?.phone ?: "")

        findViewById<TextView>(R.id.tvYs1_4).text = "邮箱：" + (data.data?.email ?: "")
        findViewById<TextView>(R.id.tvYs2_4).text = "邮箱：" + (data.data?.email ?: "")
        findViewById<TextView>(R.id.tvYs3_4).text = "邮箱：" + (data.data?.email ?: "")
        findViewById<TextView>(R.id.tvYs4_4).text = "邮箱：" + (data.data?.email ?: "")

        findViewById<TextView>(R.id.tv4).text = data.data?.companyName
        findViewById<TextView>(R.id.tvYs1_1).text = data.data?.companyName
        findViewById<TextView>(R.id.tvYs2_1).text = data.data?.companyName
        findViewById<TextView>(R.id.tvYs3_1).text = data.data?.companyName
        findViewById<TextView>(R.id.tvYs4_1).text = data.data?.companyName

        etName.setText(data.data?.name)
        etPhone.setText(data.data?.phone)
        etWeiXin.setText(data.data?.personalWx)
        etCompanyWx.setText(data.data?.companyWx)
        etPosition.setText(data.data?.position)
        etEmail.setText(data.data?.email)
        etJieSao.setText(data.data?.briefIntroduction)
        etPassword.setText(data.data?.password)

        // Shows the card's videos; this method also runs after a video is added or deleted.
        videoAdapter.resetNotify(data.data?.videoList)
    }

    /**
     * The loading message is updated only when the reported max is above 2.
     */
    override fun onUpLoadProcess(code: Int, index: Int, max: Int, message: String) {
        if (max > 2) {
            showLoadingDialog?.setMessage(message)
        }
    }

    /**
     * Single-file uploads: the avatar is shown everywhere and its remote path stored in logoAdd's
     * contentDescription, the recording's path and duration go into params, and a background sets
     * useBg to 1 and updates the chosen style.
     */
    override fun onUpLoadSuccess(code: Int, image: OssImage) {
        if (code == AVATAR_CODE) {
            val requestBuilder = GlideApp.with(this@ApplyJoinUI)
            requestBuilder.loadAvatar(image.filePath, findViewById<ImageView>(R.id.ivAvatar))
            requestBuilder.loadAvatar(image.filePath, findViewById<ImageView>(R.id.ivAvatar2))
            requestBuilder.loadAvatar(image.filePath, findViewById<ImageView>(R.id.ivAvatar3))
            requestBuilder.loadAvatar(image.filePath, findViewById<ImageView>(R.id.ivAvatar4))
            requestBuilder.loadRound(image.filePath, findViewById<ImageView>(R.id.logoAdd))
            requestBuilder.loadRound(image.filePath, findViewById<ImageView>(R.id.ivLuYin))
            findViewById<ImageView>(R.id.logoAdd).contentDescription = image.filePath
            dismissLoading()
        } else if (code == RECORD_CODE) {
            params.addProperty("soundRecording", image.filePath)
            // soundTime is the duration text shown at upload time, "0" if none, e.g. "2.5".
            params.addProperty("soundTime", (findViewById<TextView>(R.id.tvDuration).text ?: "0").toString())
            dismissLoading()
        } else if (code == ZIDINGYI_CODE) {
            //成功后获取 返回值 写到params中 在写label
            useBg = 1
            val glideApp = GlideApp.with(this@ApplyJoinUI)
            // The custom background replaces the default image only in the chosen layout, which
            // also becomes the selected tab, so submit sends the matching style.
            when (zidingyiType) {
                "0" -> {
                    layoutYs1.visibility = View.VISIBLE
                    layoutYs2.visibility = View.GONE
                    layoutYs3.visibility = View.GONE
                    layoutYs4.visibility = View.GONE

                    ivBg1.visibility = View.INVISIBLE
                    layoutZiDingYiBg1.visibility = View.VISIBLE
                    glideApp.loadRound(image.filePath, ivZiDingYiBg1)

                    iv1.isSelected = true
                    iv2.isSelected = false
                    iv3.isSelected = false
                    iv4.isSelected = false

                }
                "1" -> {
                    layoutYs1.visibility = View.GONE
                    layoutYs2.visibility = View.VISIBLE
                    layoutYs3.visibility = View.GONE
                    layoutYs4.visibility = View.GONE

                    ivBg2.visibility = View.INVISIBLE
                    layoutZiDingYiBg2.visibility = View.VISIBLE
                    glideApp.loadRound(image.filePath, ivZiDingYiBg2)

                    iv1.isSelected = false
                    iv2.isSelected = true
                    iv3.isSelected = false
                    iv4.isSelected = false
                }
                "2" -> {
                    layoutYs1.visibility = View.GONE
                    layoutYs2.visibility = View.GONE
                    layoutYs3.visibility = View.VISIBLE
                    layoutYs4.visibility = View.GONE

                    ivBg3.visibility = View.INVISIBLE
                    layoutZiDingYiBg3.visibility = View.VISIBLE
                    glideApp.loadRound(image.filePath, ivZiDingYiBg3)

                    iv1.isSelected = false
                    iv2.isSelected = false
                    iv3.isSelected = true
                    iv4.isSelected = false
                }
                else -> {

                    layoutYs1.visibility = View.GONE
                    layoutYs2.visibility = View.GONE
                    layoutYs3.visibility = View.GONE
                    layoutYs4.visibility = View.VISIBLE

                    ivBg4.visibility = View.INVISIBLE
                    layoutZiDingYiBg4.visibility = View.VISIBLE
                    glideApp.loadRound(image.filePath, ivZiDingYiBg4)

                    iv1.isSelected = false
                    iv2.isSelected = false
                    iv3.isSelected = false
                    iv4.isSelected = true
                }
            }

            glideApp.loadRound(image.filePath, btnZiDingYi)

            // Stored in the shared params right away, so it is sent on the next submit.
            params.addProperty("bgPhoto", image.filePath)
            dismissLoading()
        }
    }

    /**
     * Result of the gallery images upload started by the save button; finishes the save with the
     * uploaded files.
     */
    override fun onUpLoadSuccess(code: Int, images: MutableList<OssImage>) {
        submit(images)
    }

    /**
     * A video upload result is submitted as one image whose ossPath is the video id; submit only
     * reads filePath, so the photo field may gain an empty entry.
     */
    override fun onVideoUpLoadSuccess(code: Int, path: StsUpLoadInfo) {
        val ossImage = OssImage()
        ossImage.ossPath = path.videoId
        submit(mutableListOf(ossImage))
    }

    /**
     * Builds the final request from the form and sends it; images are uploads finished just
     * before, appended to the adapter's remote paths as a comma-separated list.
     */
    private fun submit(images: List<OssImage>? = null) {
        var remotePath: String = imageAdapter.getRemotePath()
        // Each item is added with a leading comma, e.g. with no remote paths and uploads a and b,
        // remotePath becomes ",a,b".
        images?.forEach {
            remotePath = "$remotePath,${it.filePath}"
        }

        params.addProperty("name", etName.text.toString())
        params.addProperty("companyId", companyId)
        // Selected tab maps to style: first "8", second "9", third "10", otherwise "11".
        params.addProperty(
                "style", if (iv1.isSelected) {
            "8"
        } else if (iv2.isSelected) {
            "9"
        } else if (iv3.isSelected) {
            "10"
        } else {
            "11"
        }
        )
        params.addProperty("phone", etPhone.text.toString())
        // The logo is added only when an avatar upload in this session stored its path.
        if (!findViewById<ImageView>(R.id.logoAdd).contentDescription.isNullOrEmpty()) {
            params.addProperty("logo", findViewById<ImageView>(R.id.logoAdd).contentDescription.toString())
        }
        params.addProperty("personalWx", etWeiXin.text.toString())
        params.addProperty("companyWx", etCompanyWx.text.toString())
        params.addProperty("position", etPosition.text.toString())
        params.addProperty("email", etEmail.text.toString())
        params.addProperty("briefIntroduction", etJieSao.text.toString())
        params.addProperty("password", etPassword.text.toString())
        // cardId marks the request as an edit of the logged-in user's card; a new card omits it.
        if (isEdit) {
            params.addProperty("cardId", YouMiApplication.loginData?.cardId)
        }
        params.addProperty("useBg", useBg)
        // substring(1) drops the first character, e.g. ",a,b" becomes "a,b".
        if (remotePath.isNotEmpty()) {
            params.addProperty("photo", remotePath.substring(1))
        }
        // Its success comes back through createCardSuccess.
        mPresenter.createCard(params, isEdit, false)
    }


    /**
     * Request codes shared by the picker, the cropper and the upload callbacks; they must stay
     * distinct from PICKER_CODE, 2028 and Crop.REQUEST_CROP.
     */
    companion object {
        const val AVATAR_CODE = 1001
        const val RECORD_CODE = 1002
        const val ZIDINGYI_CODE = 1003

        /**
         * Launches the screen; the extra keys must match those read in onCreate, and isEdit
         * defaults to false for joining.
         */
        fun start(context: Context,isEdit:Boolean=false, companyId: String, companyName: String = "") {
            val starter = Intent(context, ApplyJoinUI::class.java)
            starter.putExtra("ID", isEdit)
            starter.putExtra("ID1", companyId)
            starter.putExtra("Title", companyName)
            context.startActivity(starter)
        }
    }


    /**
     * Releases the player, unregisters from EventBus and clears the recorder listeners, which hold
     * this activity, from the shared RecordManager.
     */
    override fun onDestroy() {
        try {
            mediaPlayer?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        EventBus.getDefault().unregister(this)
        RecordManager.getInstance().setRecordStateListener(null)
        RecordManager.getInstance().setRecordResultListener(null)
        super.onDestroy()
    }

    /**
     * Fired after a video is added elsewhere; reloads the card so the video list refreshes.
     */
    @Subscribe
    fun addVideoEvent(event: AddVideoEvent) {
        val params = JsonObject()
        params.addProperty("cpmpanyId", companyId)
        getUserCardPresenter.getUserCard(params, false)
    }



    /**
     * Inner so each row can reach companyId and delVideoPresenter of this screen.
     */
    inner class Adapter : BaseRecyclerAdapter<UserCard.UserCardBean.VideoList>() {
        val ui get() = this@ApplyJoinUI
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@ApplyJoinUI).inflate(R.layout.item_add_tupian, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: UserCard.UserCardBean.VideoList) {
            // Each row shows the video cover; delete sends the video id as "vid", and
            // delVideoSuccess reloads the card.
            GlideApp.with(holder.itemView).loadRound(bean.videoCover, holder.itemView.ivImage)
            holder.itemView.btnDel.setMultipleClick {
                val params = JsonObject()
                params.addProperty("vid", bean.videoId)
                delVideoPresenter.delVideo(params)
            }
            // Tapping a row opens the card detail for that card and video.
            holder.itemView.setMultipleClick {
                CardDetailUI.start(holder.itemView.context, companyId, bean.cardId.toString(), bean.videoId.toString())
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    override fun delVideoSuccess() {
        val params = JsonObject()
        params.addProperty("cpmpanyId", companyId)
        getUserCardPresenter.getUserCard(params, false)
    }

    /**
     * Company info ends the edit load: the address is joined from province, city, district and
     * street with missing parts left out, then the content view is shown.
     */
    override fun bindData(data: CompanyInfo) {
        val address = (data.data?.province ?: "") + (data.data?.city ?: "") + (data.data?.district ?: "") + (data.data?.address ?: "")
        findViewById<TextView>(R.id.tvYs1_5).text = "地址：" + address
        findViewById<TextView>(R.id.tvYs2_5).text = "地址：" + address
        findViewById<TextView>(R.id.tvYs3_5).text = "地址：" + address
        findViewById<TextView>(R.id.tvYs4_5).text = "地址：" + address
        findViewById<ConstraintLayout>(R.id.contentView).visibility = View.VISIBLE

    }
}
