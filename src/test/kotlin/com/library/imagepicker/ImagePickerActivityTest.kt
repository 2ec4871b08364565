package com.library.imagepicker

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import com.library.imagepicker.activity.ImagePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A picked content uri comes back as a cache copy's path after the paths picked before, at most maxCount. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImagePickerActivityTest {

    @Test
    fun answersThePickedPaths() {
        ImagePicker.getInstance().showCamera(false).setPickerType("image/*").setMaxCount(2)
            .setImagePaths(arrayListOf("/old.jpg"))
        val activity = Robolectric.buildActivity(ImagePickerActivity::class.java).setup().get()
        val uri = Uri.parse("content://media/external/images/1")
        shadowOf(activity.contentResolver).registerInputStream(uri, "pixels".byteInputStream())
        val chooser = shadowOf(activity).nextStartedActivityForResult
        // The chooser wraps the real pick intent in EXTRA_INTENT, so the type is read from the
        // inner intent.
        val pick = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", pick.type)

        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(uri))

        val items = shadowOf(activity).resultIntent.getStringArrayListExtra("selectItems")!!
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("/old.jpg", items[0])
        // The new path is a readable file whose text equals the registered stream "pixels", which
        // shows the uri's bytes were copied to a file.
        assertEquals("pixels", File(items[1]).readText())
    }
}
