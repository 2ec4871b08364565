/*
 * Runs BasePresenter against Screen, a recording IBaseView, and App, a BaseApplication subclass
 * that is chosen through @Config so that RuntimeEnvironment.getApplication() returns it. Replies
 * are built as BaseBean objects and pushed through checkConsumer; failures go through
 * errorConsumer and pullErrorConsumer. The tests then compare the screen's event strings, the data
 * that reached the callback, the contexts recorded for login, and ExceptionHandle's text and
 * static errorCode.
 */
package com.telbelix.base

import android.content.Context
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.shihang.pulltorefresh.PullRecyclerView
import com.telbelix.exception.DataCheckException
import com.telbelix.exception.ExceptionHandle
import com.youmi.BaseApplication
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException

/** The reply and error rules every presenter rests on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BasePresenterTest.App::class)
class BasePresenterTest {

    /**
     * Instead of opening a login screen, it records each context passed to toLogin, so a test can
     * count how many replies sent the user to login.
     */
    class App : BaseApplication() {
        val logins = ArrayList<Context?>()
        override fun toLogin(context: Context?) {
            logins.add(context)
        }
    }

    /** Records what the presenter asks the screen to show. */
    private class Screen(private val pull: PullRecyclerView? = null) : IBaseView {
        /**
         * Each callback appends one string in a fixed format, so a whole sequence of events can be
         * checked with a single list comparison.
         */
        val events = ArrayList<String>()
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun showError(error: String, code: Int) {
            events += "error $code $error"
        }
        override fun dismissLoading() {
            events += "dismiss"
        }
        override fun unRegisteredEvent() {
            events += "unregistered"
        }
        /**
         * When this is null, pullSuccess and pullError fall back to pullResult, as
         * pullResultsGoToThePullViewWhenThereIsOne shows by comparing both cases.
         */
        override fun getPullView() = pull
        @Deprecated("")
        override fun pullResult(success: Boolean, isRefresh: Boolean, moreEnable: Boolean, message: String?) {
            events += "pullResult $success $isRefresh $moreEnable $message"
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as App
    private val screen = Screen()
    /**
     * JUnit builds a new test instance for every test, so each test starts with a freshly attached
     * presenter and empty event and received lists.
     */
    private val presenter = BasePresenter<IBaseView>().apply { attachView(screen) }
    private val received = ArrayList<String?>()

    /**
     * code is the string the presenter checks for success or login; code2 is stored as code_2,
     * which later surfaces as DataCheckException.code.
     */
    private fun reply(code: String, msg: String = "", data: String? = null, code2: Int = 0) = BaseBean<String?>().apply {
        this.code = code
        this.code_2 = code2
        this.msg = msg
        this.data = data
    }

    @Test
    fun loginCodesSendTheUserToLogin() {
        val consumer = presenter.checkConsumer<String?> { received += it }
        // The codes -1, 5 and 402 each trigger one login with the screen's context, and none of
        // them reaches the callback. A SUCCESS reply then passes its data through without another
        // login.
        listOf("-1", "5", "402").forEach { consumer.accept(reply(it, data = "x")) }
        assertEquals(List(3) { screen.getContext() }, app.logins)
        assertTrue(received.isEmpty())

        consumer.accept(reply(BaseBean.SUCCESS, data = "rows"))
        assertEquals(listOf<String?>("rows"), received)
        assertEquals(3, app.logins.size)
    }

    @Test
    fun failedReplyThrowsTheServerMessageAndCode() {
        val consumer = presenter.checkConsumer<String?> { received += it }
        // A failed reply throws DataCheckException carrying msg as error and code_2 as code.
        // handleException returns that text and leaves the code in the static errorCode.
        val e = assertThrows(DataCheckException::class.java) { consumer.accept(reply("500", "余额不足", code2 = 1001)) }
        assertEquals("余额不足" to 1001, e.error to e.code)
        assertEquals("余额不足", ExceptionHandle.handleException(e))
        assertEquals(1001, ExceptionHandle.errorCode)

        // a throttled request reaches next; a caller that hides errors still gets the failure, without its text
        consumer.accept(reply("500", "频繁请求,请稍后"))
        val hidden = assertThrows(DataCheckException::class.java) {
            presenter.checkConsumer<String?>(showErMsg = false) { received += it }.accept(reply("500", "失败", code2 = 1002))
        }
        // With showErMsg false, the error text is blanked but code_2 (1002) is kept.
        assertEquals("" to 1002, hidden.error to hidden.code)
        // The single null entry is the throttled reply's data. The hidden failure never reached
        // the callback.
        assertEquals(listOf<String?>(null), received)
    }

    @Test
    fun checkRejectsNullData() {
        // With check = true, null data on a success reply becomes code 1006 with the server-busy
        // text. Without check, the same null data is passed on, and non-null data passes in both
        // modes.
        val e = assertThrows(DataCheckException::class.java) {
            presenter.checkConsumer<String?>(check = true) { received += it }.accept(reply(BaseBean.SUCCESS))
        }
        assertEquals(1006, e.code)
        assertEquals("服务器繁忙，请稍后再试", ExceptionHandle.handleException(e))

        presenter.checkConsumer<String?> { received += it }.accept(reply(BaseBean.SUCCESS))
        presenter.checkConsumer<String?>(check = true) { received += it }.accept(reply(BaseBean.SUCCESS, data = "d"))
        assertEquals(listOf(null, "d"), received)
    }

    @Test
    fun errorConsumerShowsNetworkAndHttpErrors() {
        // Every error first dismisses loading. Timeouts and refused connections map to 1003, HTTP
        // errors to 1004, and any other exception to 1002, each shown on the screen and passed to
        // the callback. A DataCheckException is instead reported through unRegisteredEvent, and
        // its own text reaches the callback.
        val consumer = presenter.errorConsumer { received += it }
        consumer.accept(SocketTimeoutException())
        consumer.accept(ConnectException())
        consumer.accept(HttpException(Response.error<Any>(500, ResponseBody.create(null, ""))))
        consumer.accept(IllegalStateException())
        consumer.accept(DataCheckException("手机号未注册", 7))
        val net = "网络异常,请检查网络是否正常连接"
        val busy = "服务器繁忙，请稍后再试"
        val unknown = "未知错误，可能抛锚了吧~"
        assertEquals(
            listOf("dismiss", "error 1003 $net", "dismiss", "error 1003 $net", "dismiss", "error 1004 $busy",
                "dismiss", "error 1002 $unknown", "dismiss", "unregistered"),
            screen.events
        )
        assertEquals(listOf(net, net, busy, unknown, "手机号未注册"), received)

        // A consumer with dismissDialog and errorToast off records nothing. After detachView, the
        // presenter neither records an event nor calls the callback, so the counts stay at 10 and
        // 5.
        presenter.errorConsumer(dismissDialog = false, errorToast = false).accept(ConnectException())
        presenter.detachView()
        presenter.errorConsumer { received += it }.accept(ConnectException())
        assertEquals(10, screen.events.size)
        assertEquals(5, received.size)
    }

    @Test
    fun pullResultsGoToThePullViewWhenThereIsOne() {
        // Without a pull view, pullSuccess(true, true) reports success, refresh and more-enabled
        // with no message. pullError reports failure with more disabled and passes the message on.
        screen.pullSuccess(true, true)
        screen.pullError(false, "网络异常", 1003)
        assertEquals(listOf("pullResult true true true null", "pullResult false false false 网络异常"), screen.events)

        val pull = PullRecyclerView(RuntimeEnvironment.getApplication())
        val withPull = Screen(pull)
        withPull.pullError(true, "服务器繁忙", 1004)
        // With a pull view, the error text plus a retry hint goes into the view's state text
        // (child 1) and pullResult is never called. A successful refresh with no rows shows the
        // empty-data message.
        assertEquals("服务器繁忙\n点击重试", (pull.getChildAt(1) as TextView).text.toString())
        withPull.pullSuccess(true, false)
        assertEquals("暂无数据", (pull.getChildAt(1) as TextView).text.toString())
        assertTrue(withPull.events.isEmpty())

        // a failed page load through pullErrorConsumer also ends the pull view
        BasePresenter<IBaseView>().apply { attachView(withPull) }.pullErrorConsumer(isRefresh = true).accept(ConnectException())
        assertEquals("网络异常,请检查网络是否正常连接\n点击重试", (pull.getChildAt(1) as TextView).text.toString())
    }
}
