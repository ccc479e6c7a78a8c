package cn.welverex.tairan

import androidx.lifecycle.Observer

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListParams
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.ui.vm.ListVm

import com.google.gson.internal.LinkedTreeMap

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListTest {
    @Before
    fun setUp() {
        Backend.use()
    }

    @After
    fun tearDown() {
        AppHost.reset()
    }

    private fun page(vm: ListVm, num: Int): ListResponse<LinkedTreeMap<String, Any>> {
        var result: Resource<ListResponse<LinkedTreeMap<String, Any>>>? = null
        vm.loadData("ec/v1/promotion/coupons", ListParams(3, num, mapOf("shopId" to "0"))).observeForever(Observer {
            if (it.state != ResourceState.Loading) result = it
        })
        AppHost.waitFor { result != null }
        assertEquals(ResourceState.Success, result!!.state)
        return result!!.data!!
    }

    @Test
    fun pagesComeInTurnUpToTheLastPartOne() {
        val vm = ListVm()
        val first = page(vm, 1)
        assertEquals(listOf(1.0, 2.0, 3.0), first.list.map { it["couponId"] })
        assertEquals(3, first.pages)

        val last = page(vm, 3)
        assertEquals(3, last.pageNum)
        assertEquals(listOf(7.0), last.list.map { it["couponId"] })
    }
}
