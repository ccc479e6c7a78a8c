/*
 * Lists the given plates in a plain ListView inside a dialog fragment, each row showing the
 * plate's toString(), and forwards row taps to the listener set beforehand. Calling show again
 * while the fragment is added only swaps the list's adapter and adds no second fragment.
 */
package cn.welverex.lzm.parking.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.CarPlateNumber

/**
 * The saved plates to choose from.
 */
class SpinnerDialog : DialogFragment() {
    private var listener: AdapterView.OnItemClickListener? = null
    private var cars: List<CarPlateNumber> = listOf()

    companion object {
        const val TAG = "SpinnerDialog"
    }

    /**
     * Call this before the view is created: onCreateView copies the listener into the ListView,
     * and a later call does not reach it.
     */
    fun setItemClickListener(listener: AdapterView.OnItemClickListener) {
        this.listener = listener
    }

    fun show(manager: FragmentManager, tag: String, cars: List<CarPlateNumber>) {
        this.cars = cars
        if (isAdded) (view as? ListView)?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, cars)
        else show(manager, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext()).apply {
            id = R.id.lvPlates
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, cars)
            onItemClickListener = listener
        }
}
