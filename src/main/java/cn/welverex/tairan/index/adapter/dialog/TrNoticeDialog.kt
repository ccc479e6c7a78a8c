/*
 * Shows a title and content, passed in through its arguments, in a dialog with a transparent
 * window background, four fifths of the screen wide and closed by its own button. The custom show
 * stores the texts before showing, and onViewCreated reads them back.
 */
package cn.welverex.tairan.index.adapter.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.tairan.R

/**
 * A notice of the building's management: its title and content, with a close button.
 */
class TrNoticeDialog : DialogFragment() {

    fun show(manager: FragmentManager, tag: String?, title: String?, content: String?) {
        // Storing the texts as arguments lets a restored fragment still find them; calling the
        // plain show skips this step and leaves both texts empty.
        arguments = bundleOf(KEY_TITLE to title, KEY_CONTENT to content)
        show(manager, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.tairan_dialog_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvNoticeTitle).text = arguments?.getString(KEY_TITLE)
        view.findViewById<TextView>(R.id.tvNoticeContent).text = arguments?.getString(KEY_CONTENT)
        view.findViewById<View>(R.id.tvNoticeClose).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, after the dialog's window is shown; a 1080 px wide screen gives a width
        // of 864 px.
        dialog?.window?.setLayout(requireContext().getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private companion object {
        const val KEY_TITLE = "title"
        const val KEY_CONTENT = "content"
    }
}
