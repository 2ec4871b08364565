package com.dorverix.app

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.library.config.OnMultiClickListener
import com.base.library.utils.PreferenceUtils
import com.dorverix.app.bean.UserInfo
import com.dorverix.app.http.RetrofitManager
import com.dorverix.stubs.server.Server
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Base of the app's tests: the backend replacement runs in-process and the app talks to it. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {

    /** This test's own backend, fresh from the seed data. */
    lateinit var server: Server
    protected val screens = ArrayList<ActivityController<*>>()

    val app: YouMiApplication get() = RuntimeEnvironment.getApplication() as YouMiApplication

    @Before
    fun pointAppAtServer() {
        server = Server.start(0)
        System.setProperty("api.url", server.url())
    }

    /** Closes the screens the test opened (so none stays subscribed to events) and stops the server. */
    @After
    fun closeScreens() {
        for (c in screens.asReversed()) {
            runCatching { c.pause() }
            runCatching { c.stop() }
            runCatching { c.destroy() }
        }
        runCatching { idle() }
        server.stop()
    }

    /** Runs the main looper until [done] holds; Rx work runs on real threads meanwhile. */
    fun idleUntil(what: String = "condition", millis: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Logs [phone] in through the backend (SMS code, phoneLogin) and keeps the login cache, as the app does. */
    fun loginAs(phone: String): UserInfo {
        val api = RetrofitManager.service
        api.getSmsCode(JsonObject().apply { addProperty("phone", phone) }).blockingFirst()
        val login = JsonObject().apply { addProperty("mobile", phone); addProperty("code", Server.lastSmsCode(phone)) }
        val user = api.phoneLogin(login).blockingFirst().data!!
        YouMiApplication.saveLoginCache(user)
        PreferenceUtils.setPrefBoolean(app, "Privacy", true)
        app.initAllSdk()
        return user
    }

    /** The views a user sees under [root]: hidden views and what they hold are left out. */
    fun views(root: View?): List<View> = if (root == null || root.visibility != View.VISIBLE) emptyList()
    else listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** The shown text (not an edit field) under [root] that reads [text], or null. */
    fun textView(root: View?, text: String): View? = views(root).firstOrNull { it is TextView && it !is EditText && it.text.toString() == text }

    fun shows(root: View?, text: String) = textView(root, text) != null

    /** The list row (child of the nearest RecyclerView) showing [text]. */
    fun row(root: View?, text: String): View {
        var v: View = textView(root, text)!!
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** The art a list row's check box shows: picked and unpicked rows differ. */
    fun checkShown(row: View) = row.findViewById<ImageView>(R.id.btnCheck).drawable.current.constantState

    /** Taps the text as a user would: the nearest clickable view holding it. */
    fun tap(root: View?, text: String) {
        var v: View = textView(root, text)!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        idle()
    }

    fun find(v: View, test: (View) -> Boolean): View? {
        if (v.visibility == View.VISIBLE && test(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }

    /** The list row showing [text] once it shows (waiting for it), or the text's view outside a list. */
    fun rowOnceShown(root: View, text: String): View {
        var found: View? = null
        idleUntil("'$text' shown") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            found = find(root) { it is TextView && it.text.toString() == text }
            found != null
        }
        var v = found!!
        while (v.parent !is RecyclerView && v.parent is View) v = v.parent as View
        return if (v.parent is RecyclerView) v else found!!
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Waits out the app's guard against double taps (OnMultiClickListener) before a view is tapped again. */
    fun later() = Thread.sleep(OnMultiClickListener.interval + 10)

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
        screens.add(controller)
        return controller.setup().visible().get().also { idle() }
    }

    /** The activity the app started last (null if none), as the host would start it. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun <T : Activity> follow(intent: Intent?, cls: Class<T>): T {
        assertTrue("expected ${cls.simpleName}, got ${intent?.component}", intent?.component?.className == cls.name)
        return launch(cls, intent)
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** The dialog on top once it is shown and holds the view [id] (a loading box may show meanwhile). */
    fun dialogWith(id: Int): Dialog {
        idleUntil("a dialog with ${app.resources.getResourceEntryName(id)}") { latestDialog()?.takeIf { it.isShowing }?.findViewById<View>(id) != null }
        return latestDialog()!!
    }

    fun texts(root: View?): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        root?.let { walk(it) }
        return out
    }

    /** Draws the activity and any shown dialog on top into a PNG; returns its file. */
    fun screenshot(activity: Activity, name: String): File {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        latestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { d ->
            canvas.save()
            canvas.translate(((decor.width - d.width) / 2).toFloat(), ((decor.height - d.height) / 2).toFloat())
            d.draw(canvas)
            canvas.restore()
        }
        val out = File(System.getProperty("screenshot.dir", "target/screenshots"), "$name.png")
        out.parentFile.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
