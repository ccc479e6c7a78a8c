/*
 * Implements a base search-and-pick screen: the user types into a text field, and after a pause a
 * search runs and fills a list. Each text change shows the progress bar and restarts a delayed
 * message on a main-looper handler. When that message arrives, it calls search(), which launches a
 * coroutine that calls the subclass's suspend search. The result then shows a list, an empty
 * notice or an error dialog. Subclasses supply the title, texts, adapter and data refresh;
 * searchJob is the one piece of state shared between runs.
 */
package cn.welverex.lzm.user.ui.company

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.ui.vm.UserVm
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.user_aty_base_choose.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Subclasses must provide every abstract member before setup() runs, because setup reads them to
 * build the views.
 */
abstract class BaseChooseAty : BaseActivity() {

    protected val userVm: UserVm by lazy {
        ViewModelProviders.of(this).get(UserVm::class.java)
    }

    companion object {
        private const val SEARCH_KEY = 0x0100
        private const val SEARCH_DELAY = 500L
    }

    /**
     * The handler holds the activity only through a WeakReference, so a pending delayed message
     * does not keep a finished screen alive.
     */
    private val myHandler = MyHandler(this)
    private var searchJob: Job? = null


    override fun setup() {
        setContentView(R.layout.user_aty_base_choose)

        initTitleBar(titleBar, titleRes, R.color.colorCutLine)

        tvEmpty.text = emptyText
        rvData.layoutManager = LinearLayoutManager(this)
        rvData.addItemDecoration(MyDividerItemDecoration(this))
        rvData.adapter = adapter.value
        etName.hint = etHint

        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The list is hidden on every keystroke and stays hidden until the delayed search
                // finishes.
                showLoading(true)

                // Restart the delay so the search only runs once typing pauses
                myHandler.apply {
                    removeCallbacksAndMessages(null)
                    sendEmptyMessageDelayed(SEARCH_KEY, 500L)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // GlobalScope jobs are not tied to this screen's lifecycle, so the pending message and the
        // running job are both stopped here explicitly.
        myHandler.removeCallbacksAndMessages(null)
        searchJob?.cancel()
    }

    protected fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            tvEmpty.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            rvData.visibility = View.GONE
        } else {
            tvEmpty.visibility = View.GONE
            progressBar.visibility = View.GONE
            rvData.visibility = View.VISIBLE
        }
    }

    protected fun search() {
        closeInput()
        showLoading(true)
        // Cancelling the previous job stops an older, slower result from overwriting the newest
        // one.
        searchJob?.cancel()
        searchJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            // Trimming every char up to ' ' removes spaces and control characters, so "  abc\n"
            // becomes "abc".
            val triple = search(etName.text.toString().trim { it <= ' ' })
            // A job cancelled during the search, by a newer search or by onDestroy, leaves the
            // views untouched.
            if (!isActive) return@launch
            showLoading(false)
            // first marks success, and second holds the results. A null or empty list shows the
            // empty text, while a failure shows third in a dialog.
            if (triple.first) {
                if (triple.second.isNullOrEmpty()) {
                    tvEmpty.visibility = View.VISIBLE
                    rvData.visibility = View.INVISIBLE
                } else {
                    tvEmpty.visibility = View.INVISIBLE
                    rvData.visibility = View.VISIBLE

                    refreshData(triple.second!!)
                }
            } else {
                TipManager.showDialog(this@BaseChooseAty, getString(R.string.dialog_tip_title), triple.third)
            }
        }
    }

    private class MyHandler(activity: BaseChooseAty) : Handler(Looper.getMainLooper()) {
        private val reference = WeakReference<BaseChooseAty>(activity)

        override fun handleMessage(msg: Message) {
            // If the activity has already been collected, the message is dropped.
            val activity = reference.get() ?: return
            if (msg.what == SEARCH_KEY) {
                activity.search()
            }
        }
    }

    internal abstract val titleRes: Int

    internal abstract val emptyText: String

    /**
     * The adapter is Lazy, and its value is created when setup() assigns it to the list.
     */
    internal abstract val adapter: Lazy<RecyclerView.Adapter<out RecyclerView.ViewHolder>>

    internal abstract val etHint: String

    abstract fun refreshData(list: List<Any>)

    abstract suspend fun search(searchKeyWord: String?): Triple<Boolean, List<Any>?, String?>
}
