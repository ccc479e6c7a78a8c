/*
 * Launches the mall index by placing an EcIndexFragment, built with a type from the intent, into
 * mallContainer and closing the activity when that fragment reports a back tap.
 */
package cn.welverex.lzm.ec.ui

import android.view.View

import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.ui.fragment.EcIndexFragment
import cn.welverex.lzm.common.route.EcPath
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 商城首页
 */
@Route(path = EcPath.MALL_ACTIVITY)
class FoodIndexActivity : BaseActivity() {
    private var type = 0

    override fun setup() {
        setContentView(R.layout.activity_food_index)
        // A missing extra gives 2; the 0 applies only when there is no intent.
        type = intent?.getIntExtra("type", 2) ?: 0
        val fragment = EcIndexFragment.instance(type)
        fragment.backClickListener = (object : EcIndexFragment.BackClickListener{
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
