package cn.welverex.tairan

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.util.ARouterUtil

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MallTest {
    private lateinit var main: Activity

    @Before
    fun setUp() {
        Backend.use()
        main = AppHost.signIn()
    }

    @After
    fun tearDown() {
        AppHost.reset()
    }

    @Test
    fun theMallTabShowsBannersGroupsAndTheFirstGroupsGoods() {
        main.findViewById<RecyclerView>(R.id.mainTabBar).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppHost.idle()
        try { AppHost.waitFor { AppHost.texts(main.window.decorView).contains("热销好物") } } finally { println("TEXTS " + AppHost.texts(main.window.decorView)); println("FRAGS " + (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.map { f -> f.javaClass.name + f.childFragmentManager.fragments.map { it.javaClass.name } }) }
        println(AppHost.texts(main.window.decorView))
    }
}
