/*
 * Keeps up to four child views, found by id, and shows only the one for the current state while
 * the others are GONE. The setters only record ids and return the layout for chaining. setState,
 * or initWithState, is what applies visibility, so the ids must be set first.
 */
package cn.welverex.lzm.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Shows one state of a page, each its own child view: 1 the content, 2 empty, 3 a load failure,
 * 4 loading.
 */
class StatusLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Slot 0 is unused so a state number indexes its view directly; a slot left at NO_ID finds no
     * view and is skipped.
     */
    private val ids = IntArray(5) { View.NO_ID }
    private var current = 1

    var state: Int
        get() = current
        set(value) = setState(value)

    fun setContentViewResId(id: Int) = apply { ids[1] = id }

    fun setEmptyViewResId(id: Int) = apply { ids[2] = id }

    fun setErrorViewResId(id: Int) = apply { ids[3] = id }

    fun setLoadingViewResId(id: Int) = apply { ids[4] = id }

    fun initWithState(state: Int) = apply { setState(state) }

    @JvmName("showState")
    fun setState(state: Int) {
        current = state
        // A state outside 1..4 hides all four views, so 0, for example, leaves the page blank.
        for (i in 1..4) findViewById<View>(ids[i])?.visibility = if (i == state) VISIBLE else GONE
    }
}
