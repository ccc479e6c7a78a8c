/*
 * Exercises the paging of BaseListActivity through CouponListScreen, a small subclass. It loads
 * "ec/v1/promotion/coupons" three rows a page and shows each coupon's name in a plain TextView
 * row. The test checks that load-more appends pages until a short last page sets no-more-data, and
 * that a refresh starts again at page one.
 */
package cn.welverex.tairan

import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.ui.BaseListActivity
import cn.welverex.lzm.common.ui.vm.ListVm

import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A list screen over the stand-in's coupon list, three rows a page. */
class CouponListScreen : BaseListActivity<Map<String, Any>>() {
    /**
     * Not set in this class. The adapter and the test read it, so it must be set before the first
     * bind, or the lateinit read throws.
     */
    override lateinit var dataList: ArrayList<Map<String, Any>>
    /**
     * Set in initLayout before the first load.
     */
    override lateinit var listVm: ListVm
    /**
     * Set in initLayout before the first load.
     */
    override lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    /**
     * Created on first use, which is in initLayout.
     */
    override val refreshLayout by lazy { SmartRefreshLayout(this) }
    /**
     * Created on first use, inside refreshLayout.
     */
    override val recyclerView by lazy { RecyclerView(this) }
    /**
     * Created on first use.
     */
    override val layoutManager by lazy { LinearLayoutManager(this) }
    /**
     * The activity itself is the lifecycle owner.
     */
    override val owner: LifecycleOwner get() = this
    /**
     * The path of the list to load.
     */
    override val url = "ec/v1/promotion/coupons"
    /**
     * Gson reads numbers inside Map<String, Any> as Double, which is why the test compares
     * couponId with doubles.
     */
    override val dataType = object : TypeToken<ListResponse<Map<String, Any>>>() {}.type!!
    /**
     * No parameters beyond paging.
     */
    override val extraParams = mapOf<String, String>()
    /**
     * Holds the message of the last failed load, or null.
     */
    var failed: String? = null

    override fun initLayout() {
        // Set before the first load, so every page asks for three rows.
        pageSize = 3
        // The list sits inside the refresh layout, which handles pull and load-more.
        refreshLayout.addView(recyclerView)
        // The refresh layout is the whole screen.
        setContentView(refreshLayout)
        // The view model is scoped to this activity.
        listVm = ViewModelProviders.of(this).get(ListVm::class.java)
        listAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Each row is a bare TextView.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            // Shows the coupon's name in its row.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = dataList[position]["couponNameDesc"].toString()
            }

            // Reads dataList on each call, so the count follows whatever the base class holds.
            override fun getItemCount() = dataList.size
        }
        // The first load is started with true once the layout and adapter exist.
        loadData(true)
    }

    /**
     * Loading shows nothing on this screen.
     */
    override fun loading() {}
    /**
     * A successful load needs nothing extra here.
     */
    override fun loadSuccess() {}
    /**
     * A failed load only keeps its message.
     */
    override fun loadFailed(msg: String?) {
        // The failure message is kept for inspection.
        failed = msg
    }
}

@RunWith(RobolectricTestRunner::class)
class ListTest {
    @Before
    fun setUp() {
        // Runs before the screen is built.
        Backend.use()
    }

    @After
    fun tearDown() {
        // Runs after every test.
        AppHost.reset()
    }

    @Test
    fun theListLoadsPageByPageUntilTheLastOne() {
        // setup drives the activity through create, start and resume, so initLayout and the first
        // load run.
        val screen = Robolectric.buildActivity(CouponListScreen::class.java).setup().get()
        // The first page holds three rows.
        AppHost.waitFor { screen.dataList.size == 3 }
        // After page 1, pageNum already points at the next page to ask for.
        assertEquals(2, screen.pageNum)

        // Page 2 adds three rows, for six.
        screen.onLoadMore(screen.refreshLayout)
        AppHost.waitFor { screen.dataList.size == 6 }
        // Page 3 holds one row, for 3 + 3 + 1 = 7.
        screen.onLoadMore(screen.refreshLayout)
        AppHost.waitFor { screen.dataList.size == 7 }
        // A page shorter than pageSize sets no-more-data.
        assertTrue(screen.refreshLayout.isNoMoreData)
        // Rows keep the backend's order, with ids 1 to 7 as Doubles.
        assertEquals((1..7).map { it.toDouble() }, screen.dataList.map { it["couponId"] })

        // A refresh reloads from page one.
        screen.onRefresh(screen.refreshLayout)
        // After the refresh, only page one's three rows remain and no-more-data is cleared.
        AppHost.waitFor { screen.dataList.size == 3 && !screen.refreshLayout.isNoMoreData }
    }
}
