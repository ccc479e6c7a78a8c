package cn.welverex.lzm.ec.ui

import android.view.View

import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.ui.fragment.EcIndexFragment

/**
 * 商城首页
 */
class FoodIndexActivity : BaseActivity() {
    private var type = 0

    override fun setup() {
        setContentView(R.layout.activity_food_index)
        // Falls back to 2 when the extra is missing, and to 0 only when there is no intent.
        type = intent?.getIntExtra("type", 2) ?: 0
        val fragment = EcIndexFragment.instance(type)
        // The fragment's back button closes the whole activity.
        fragment.setBackClickListener(object : EcIndexFragment.BackClickListener{
            override fun onBackClick(v: View) {
                finish()
            }
        })
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.mallContainer, fragment)
            commit()
        }
    }
}
