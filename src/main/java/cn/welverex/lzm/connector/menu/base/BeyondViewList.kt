package cn.welverex.lzm.connector.menu.base

import android.view.View

import cn.welverex.lzm.common.BaseApp
import cn.welverex.lzm.connector.menu.bean.Goods
import cn.welverex.lzm.connector.menu.bean.MenuItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A view for each item: the cached views are reused in order, more are made beyond them.
 */
fun beyondViewList(items: List<MenuItem>, cache: List<View>, create: () -> View, bind: (View, MenuItem, Int) -> Unit): List<View> =
        items.mapIndexed { i, item -> (cache.getOrNull(i) ?: create()).also { bind(it, item, i) } }

/** The recommended goods' views, reusing and filling the cache, made on the main thread. */
@JvmName("beyondRecommendViews")
suspend fun beyondViewList(goods: List<Goods>, cache: MutableList<RecommendItemView>): List<View> = withContext(Dispatchers.Main) {
    goods.mapIndexed { i, item -> (cache.getOrNull(i) ?: RecommendItemView(BaseApp.instance()).also { cache.add(it) }).apply { initData(item) } }
}

@JvmName("beyondRecommendViews2")
suspend fun beyondViewList(goods: List<Goods>, cache: MutableList<RecommendItemView2>): List<View> = withContext(Dispatchers.Main) {
    goods.mapIndexed { i, item -> (cache.getOrNull(i) ?: RecommendItemView2(BaseApp.instance()).also { cache.add(it) }).apply { initData(item) } }
}
