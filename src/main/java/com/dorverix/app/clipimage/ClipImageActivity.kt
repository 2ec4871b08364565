/*
 * Decodes the input picture once when the screen is created and shows it. Confirm crops the
 * centred square, writes it as JPEG and returns its path, while cancel finishes with no result, so
 * the caller gets RESULT_CANCELED.
 */
package com.dorverix.app.clipimage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.dorverix.app.R
import kotlinx.android.synthetic.main.ui_clip_image.*
import java.io.File
import java.io.FileOutputStream

/**
 * 裁剪图片：从 "input" 图片中间裁出正方形，存到 "output" 路径，并以 "output" 返回该路径
 */
class ClipImageActivity : FullUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_clip_image)
        // A missing extra becomes "", for which decodeFile returns null.
        val input = intent.getStringExtra("input") ?: ""
        val bitmap = BitmapFactory.decodeFile(input)
        ivImage.setImageBitmap(bitmap)
        btnCancel.setMultipleClick { finish() }
        btnConfirm.setMultipleClick {
            // With no decoded bitmap, confirm only finishes, so no result is set.
            if (bitmap == null) {
                finish()
                return@setMultipleClick
            }
            val size = minOf(bitmap.width, bitmap.height)
            // Centres the square on the longer side; for a 400 by 300 image, size is 300, x offset
            // 50 and y offset 0.
            val square = Bitmap.createBitmap(bitmap, (bitmap.width - size) / 2, (bitmap.height - size) / 2, size, size)
            // Without an output extra, the file goes into cacheDir with a millisecond timestamp as
            // its name.
            val output = intent.getStringExtra("output") ?: File(cacheDir, "${System.currentTimeMillis()}.jpg").path
            // Creates missing parent folders so FileOutputStream can open the path.
            File(output).parentFile?.mkdirs()
            // JPEG at quality 90; use closes the stream even when compress throws.
            FileOutputStream(output).use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(Activity.RESULT_OK, Intent().putExtra("output", output))
            finish()
        }
    }
}
