/*
 * Drives the login screen under Robolectric, after Backend.use() is called, and checks three
 * outcomes. A good password stores a token and the user name and moves on to MainActivity. A wrong
 * password leaves the screen open with an error and no token. The saved token is the one later
 * requests and the token service work with. Each test opens the screen through loginPage, types
 * into it with the logIn extension, and passes a condition to AppHost.waitFor before asserting.
 * AppHost.reset runs after every test.
 */
package cn.welverex.tairan

import android.app.Activity
import android.widget.TextView

import androidx.lifecycle.Observer

import cn.welverex.lzm.common.connector.ITokenProvider
import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.scaffold.ui.activity.MainActivity
import cn.welverex.lzm.user.ui.LoginActivity
import cn.welverex.lzm.user.ui.vm.LoginVm

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun setUp() {
        Backend.use()
    }

    @After
    fun tearDown() {
        AppHost.reset()
    }

    /**
     * The 3000 passed to AppHost.idle lets the launch settle before AppHost.next hands back the
     * first screen; the wrong-password test casts that screen to LoginActivity.
     */
    private fun loginPage(): Activity {
        AppHost.launch()
        AppHost.idle(3000)
        return AppHost.next()
    }

    /**
     * Fills both fields by id and taps the login button; callers wait on a condition afterwards
     * because the outcome does not appear during the click itself.
     */
    private fun Activity.logIn(phone: String, password: String) {
        findViewById<TextView>(R.id.etPhone).text = phone
        findViewById<TextView>(R.id.etPassword).text = password
        findViewById<TextView>(R.id.btnLogin).performClick()
    }

    @Test
    fun goodPasswordSavesTheSessionAndOpensTheMainPage() {
        val login = loginPage()
        login.logIn("13800000001", "123456")
        AppHost.waitFor { login.isFinishing }

        assertTrue(ITokenProviderHelper.getToken().isNotEmpty())
        assertEquals("张三", SpAccessor.getUserName())
        assertTrue(AppHost.next() is MainActivity)
    }

    @Test
    fun wrongPasswordIsRefusedAndTheScreenSaysSo() {
        val login = loginPage() as LoginActivity
        login.logIn("13800000001", "654321")
        val error = login.findViewById<TextView>(R.id.tvError)
        AppHost.waitFor { error.text.isNotEmpty() }

        assertEquals("手机号或密码错误", error.text.toString())
        assertTrue(!login.isFinishing && ITokenProviderHelper.getToken().isEmpty())
    }

    @Test
    fun requestsCarryTheSavedToken() {
        loginPage().logIn("13800000002", "abc12345")
        AppHost.waitFor { ITokenProviderHelper.getToken().isNotEmpty() }
        val vm = LoginVm()
        // The first logout succeeds only if the request carried the token saved by the login
        // above.
        assertEquals(ResourceState.Success, finalState(vm.logout()))

        // The stand-in ended that session, so the same token is refused now.
        assertEquals(ResourceState.Failure, finalState(vm.logout()))
    }

    @Test
    fun theTokenServiceRenewsTheSession() {
        loginPage().logIn("13800000003", "tairan2026")
        AppHost.waitFor { ITokenProviderHelper.getToken().isNotEmpty() }
        val old = ITokenProviderHelper.getToken()
        val provider = ARouterUtil.navigation("/user/token_service") as ITokenProvider

        // refreshToken returns a code and a token: code 0 with a new token, which is also saved,
        // is the success case.
        val (code, token) = provider.refreshToken()
        assertEquals(0, code)
        assertEquals(token, ITokenProviderHelper.getToken())
        assertTrue(token.isNotEmpty() && token != old)

        // Putting back the token from before the refresh makes the next refresh present a token
        // that is no longer current, which is answered with 401.
        ITokenProviderHelper.saveToken(old)
        assertEquals(401, provider.refreshToken().first)
    }

    private fun <T> finalState(data: androidx.lifecycle.LiveData<Resource<T>>): ResourceState {
        // The state starts at Loading, and the observer keeps only the latest state it sees, so
        // the result is the first state other than Loading; observeForever needs no lifecycle
        // owner.
        var state = ResourceState.Loading
        data.observeForever(Observer { state = it.state })
        AppHost.waitFor { state != ResourceState.Loading }
        return state
    }
}
