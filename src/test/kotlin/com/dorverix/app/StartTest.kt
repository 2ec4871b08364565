/*
 * Drives the first launch through the real launcher intent on a fresh Robolectric app. The welcome
 * screen raises a policy dialog: its confirm button opens login, and its cancel button, pressed
 * twice, finishes the screen. Each test starts from AppTest's fresh in-process backend. A later
 * launch within the same test shows whether the choice was remembered, and native graphics mode
 * lets screenshot draw real pixels.
 */
package com.dorverix.app

import android.Manifest
import android.content.Intent
import android.view.View
import com.base.library.ui.WebUI
import com.dorverix.app.ui.activity.LoginUI
import com.dorverix.app.ui.activity.WelcomeUI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start: the launcher shows the privacy policy on a fresh install.
 * `mvn -B test -Dtest=StartTest` is the README's start command: it prints the texts on the screen
 * and the path of a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {

    private fun startFromLauncher(): WelcomeUI {
        // The launcher intent comes from the package manager, so this also checks that the
        // manifest's launcher entry is WelcomeUI.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(WelcomeUI::class.java.name, launcher.component!!.className)
        return launch(WelcomeUI::class.java, launcher)
    }

    @Test
    fun freshStartShowsPrivacyPolicyAndAcceptingOpensLogin() {
        val welcome = startFromLauncher()
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        val shown = texts(welcome.window.decorView) + texts(dialog.window!!.decorView)
        println("On the screen: " + shown.joinToString(" | "))
        println("Screenshot: " + screenshot(welcome, "start").absolutePath)
        assertTrue(shown.any { it.contains("《隐私政策》") })

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        idle()
        // follow asserts that the started intent targets LoginUI before launching it, so a wrong
        // destination fails here with its component name in the message.
        val login = follow(nextStarted(), LoginUI::class.java)
        println("After accepting: " + texts(login.window.decorView).joinToString(" | "))
        println("Screenshot: " + screenshot(login, "login").absolutePath)

        // the next start skips the policy and goes straight on to login
        launch(WelcomeUI::class.java)
        // The second launch runs in the same application and preferences, so a direct start of
        // LoginUI shows that acceptance was stored.
        assertEquals(LoginUI::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun decliningTwiceQuits() {
        val welcome = startFromLauncher()
        // btnCance is the dialog's decline button; the first press does not quit but leaves a
        // second dialog showing.
        latestDialog()!!.findViewById<View>(R.id.btnCance).performClick()
        idle()
        val next = latestDialog()!!
        assertTrue(next.isShowing)
        next.findViewById<View>(R.id.btnCance).performClick()
        idle()
        // After the second decline the welcome screen is finishing and nextStarted is null, so no
        // other screen was opened.
        assertTrue(welcome.isFinishing)
        assertNull(nextStarted())
        // nothing was accepted: the policy shows again on the next start
        launch(WelcomeUI::class.java)
        assertTrue(latestDialog()!!.isShowing)
    }

    @Test
    fun agreementOpensInWebUI() {
        startFromLauncher()
        val msg = latestDialog()!!.findViewById<android.widget.TextView>(R.id.tvMsg)
        val text = msg.text as android.text.Spanned
        // The span is looked up at the first character of the agreement title; single() fails if
        // no clickable span, or more than one, covers that spot.
        val start = text.toString().indexOf("《示例用户协议》")
        val span = text.getSpans(start, start + 1, android.text.style.ClickableSpan::class.java).single()
        span.onClick(msg)
        idle()
        val intent: Intent = nextStarted()!!
        assertEquals(WebUI::class.java.name, intent.component!!.className)
        // Only that extras are present is checked, not their keys.
        assertFalse(intent.extras!!.isEmpty)
    }
}
