/*
 * Lets the user write an article as a title plus rich-text HTML, then opens WriteArticleNextUI
 * with both. A local image pick returns through onActivityResult to UpLoadPresenter, and the
 * upload success callback inserts the uploaded image into the editor. The request code 1001 links
 * the picker, the upload call and the success callback. The presenter is attached in onCreate,
 * before any picker result can arrive. The other materials menu entries only show a toast.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.SoftKeyInputHidWidget
import com.base.library.view.ShadeView
import com.imagepicker.showImagePicker
import com.dorverix.app.R
import com.dorverix.app.bean.OssImage
import com.dorverix.app.mvp.contract.UpLoadContract
import com.dorverix.app.mvp.presenter.UpLoadPresenter
import com.yyp.editor.RichEditor
import com.yyp.editor.config.MaterialsMenuType
import com.yyp.editor.widget.EditorOpMenuView

/**
 * Implements UpLoadContract.View so the presenter can report finished uploads back to this screen
 * through onUpLoadSuccess.
 */
class WriteArticleUI : FullUI(), UpLoadContract.View {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WriteArticleUI::class.java))
        }
    }

    /**
     * Created on first access, which is the attachView call in onCreate.
     */
    private val upLoadPresenter by lazy { UpLoadPresenter() }

    //请求码
    private val PHOTO_CODE = 1001

    private var commonId: String? = null

    private var text: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_write_article)
        val titleLayout = findViewById<FrameLayout>(R.id.titleLayout)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        //上传图片presenter
        upLoadPresenter.attachView(this)
        //软键盘弹出时调整布局
        SoftKeyInputHidWidget.assistActivity(this)
        //返回
        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }
        //下一步
        findViewById<TextView>(R.id.btnNext).setMultipleClick {
            //文章
            if (findViewById<EditText>(R.id.etTitle).text.isNullOrEmpty()) {
                showToast("请输入标题")
                return@setMultipleClick
            }
            // An empty editor HTML means no body, so the click stops here with a toast.
            if (findViewById<RichEditor>(R.id.editor).html.isNullOrEmpty()) {
                showToast("请输入正文")
                return@setMultipleClick
            }
            Log.e("富文本", findViewById<RichEditor>(R.id.editor).html)
            // Passes the title text and the editor's raw HTML unchanged to the next screen.
            WriteArticleNextUI.start(this, findViewById<EditText>(R.id.etTitle).text.toString(), findViewById<RichEditor>(R.id.editor).html)

        }

        val editorOpMenuView = findViewById<EditorOpMenuView>(R.id.editor_op_menu_view)
        // Binds the menu to the editor so that its formatting and insert actions apply to this
        // editor.
        editorOpMenuView.setRichEditor(findViewById(R.id.editor))

        findViewById<RichEditor>(R.id.editor).setPlaceholder("请输入正文")
        findViewById<RichEditor>(R.id.editor).setEditorFontSize(16)
        findViewById<RichEditor>(R.id.editor).setPadding(10, 10, 10, 10)
        findViewById<RichEditor>(R.id.editor).setBackgroundColor(Color.parseColor("#ffffff"))


        editorOpMenuView.initMaterialsMenuView(MaterialsMenuType.TYPE_IMAGE)

        editorOpMenuView.setOnMaterialsItemClickListener {
            when (it.id) {
                MaterialsMenuType.MATERIALS_IMAGE -> {//从素材图片库选择
                    showToast("从素材图片库选择")
                }
                MaterialsMenuType.MATERIALS_VIDEO -> {//从素材视频库选择
                    showToast("从素材视频库选择")
                }
                MaterialsMenuType.MATERIALS_TXT -> {//从素材文字库选择
                    showToast("从素材文字库选择")
                }
                MaterialsMenuType.LOCAL_IMAGE -> {//本地相册选择
                    // A maximum of 1 means the result list normally holds one path, which
                    // onActivityResult reads at index 0.
                    showImagePicker(
                        this@WriteArticleUI,
                        //REQ_CODE为自定义的startActivityForResult中的请求码
                        PHOTO_CODE,
                        //max为图片选择数量
                        1
                    )
                }
                MaterialsMenuType.LOCAL_VIDEO -> {//从本地视频库选择
                    showToast("从本地视频库选择")
                }
            }
        }

        //设置Editor焦点监听
        findViewById<RichEditor>(R.id.editor).setOnEditorFocusListener {
            // Hides the materials menu whenever the editor reports a focus event; the listener's
            // argument is not checked.
            findViewById<EditorOpMenuView>(R.id.editor_op_menu_view).displayMaterialsMenuView(
                false
            )
        }
        //设置Editor内容监听
        findViewById<RichEditor>(R.id.editor).setOnTextChangeListener {
            it.length
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a missing result Intent falls through, so nothing is uploaded.
        if (resultCode == RESULT_OK && data != null) {
            val path = data.getStringArrayListExtra("selectItems")
            when (requestCode) {
                PHOTO_CODE -> {
                    // Passes PHOTO_CODE along so the success callback can tell which request
                    // finished.
                    upLoadPresenter.upLoad(this, path!![0], "Circle", PHOTO_CODE)
                }

            }
        }
    }

    //上传成功
    override fun onUpLoadSuccess(code: Int, image: OssImage) {
        // The code is the one given to upLoad; any other value is ignored.
        when (code) {
            PHOTO_CODE -> {
                // Inserts the uploaded file's filePath as an image, with "图片" as its alt text.
                findViewById<RichEditor>(R.id.editor).insertImage(image.filePath, "图片")
                dismissLoading()
            }
        }
    }


}
