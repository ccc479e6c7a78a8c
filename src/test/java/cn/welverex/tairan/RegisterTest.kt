/*
 * Drives the two-step registration through the screens under Robolectric, with Backend set before
 * each test and AppHost reset after it. stepTwo goes from launch through the register link, phone
 * entry, the code request and the password to the second screen, and it reads the code back from
 * Backend.sms. Both tests start from the RegisterNextActivity that stepTwo returns. One test
 * registers a fresh number and checks the stored token, phone and nickname and that MainActivity
 * follows. The other uses a number the backend already holds and expects the refusal toast while
 * the second step stays open.
 */
package cn.welverex.tairan

import android.widget.TextView

import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.scaffold.ui.activity.MainActivity
import cn.welverex.lzm.user.ui.RegisterNextActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    @Before
    fun setUp() {
        Backend.use()
    }

    @After
    fun tearDown() {
        AppHost.reset()
    }

    private fun stepTwo(phone: String): RegisterNextActivity {
        AppHost.launch()
        // The splash gives way only after this idle, as StartTest checks, so the register link is
        // looked up on the page that follows it.
        AppHost.idle(3000)
        AppHost.next().findViewById<TextView>(R.id.tvRegister).performClick()
        val step1 = AppHost.next()
        step1.findViewById<TextView>(R.id.etPhone).text = phone
        step1.findViewById<TextView>(R.id.tvGetCode).performClick()
        // Waits until the backend has recorded a code for this number, because the code typed
        // below is exactly that one.
        AppHost.waitFor { Backend.sms(phone) != null }
        // A sent code leaves the button free to ask for another.
        AppHost.waitFor { step1.findViewById<TextView>(R.id.tvGetCode).isEnabled }
        step1.findViewById<TextView>(R.id.etCode).text = Backend.sms(phone)
        step1.findViewById<TextView>(R.id.etPassword).text = "secret99"
        step1.findViewById<TextView>(R.id.btnNext).performClick()
        // The cast fails the test at once if the first step did not move on to the second screen.
        return AppHost.next() as RegisterNextActivity
    }

    @Test
    fun newAccountRegistersInTwoStepsAndIsSignedIn() {
        // Builds an 11-digit number from 139 and the last eight digits of the clock, zero-padded,
        // so reruns seldom reuse a number. For example, a nanoTime ending in 42137 gives 00042137,
        // which makes 13900042137.
        val phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        val step2 = stepTwo(phone)
        val sure = step2.findViewById<TextView>(R.id.btnSure)
        // Before a nickname and an avatar are chosen, the confirm button must be disabled.
        assertFalse(sure.isEnabled)
        step2.findViewById<TextView>(R.id.etNickname).text = "新住户"
        step2.findViewById<android.view.View>(R.id.ivRegisterGirl).performClick()
        sure.performClick()
        // Finishing the second screen marks the end of registration, and the checks below read
        // what it stored.
        AppHost.waitFor { step2.isFinishing }

        assertTrue(ITokenProviderHelper.getToken().isNotEmpty())
        assertEquals(phone, SpAccessor.getUserPhone())
        assertEquals("新住户", SpAccessor.getUserName())
        assertTrue(AppHost.next() is MainActivity)
    }

    @Test
    fun aTakenPhoneIsRefusedWithTheServersMessageAndTheSecondStepStays() {
        // The backend is expected to hold this number already, so the same flow must end in its
        // refusal.
        val step2 = stepTwo("13800000001")
        step2.findViewById<TextView>(R.id.etNickname).text = "新住户"
        step2.findViewById<android.view.View>(R.id.ivRegisterBoy).performClick()
        step2.findViewById<TextView>(R.id.btnSure).performClick()
        AppHost.waitFor { ShadowToast.getTextOfLatestToast() == "该手机号已注册" }
        // A refusal leaves the second step open.
        assertFalse(step2.isFinishing)
    }
}
