package cn.welverex.lzm.member.data.bean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Goods whose sale starts at a server time: the server's time when the goods were read and the
 * local time then.
 */
interface CheckGoodsStartSell {
    fun serviceTime(): Long
    fun convertTime(): Long
}

/** The server's time now: its time at reading plus what has passed here since. */
fun getCurrentServiceTime(goods: CheckGoodsStartSell): Long =
        goods.serviceTime() + (System.currentTimeMillis() - goods.convertTime())

private fun CheckGoodsStartSell.startTime(): Long = when (this) {
    is IntegralGoodsDetailEntity -> exchangeStartTime
    is IntegralGoodsEntity -> exchangeStartTime
    else -> 0L
}

/**
 * Runs block now when the sale has started and answers true; otherwise answers false and runs
 * block on the main thread once the start time comes.
 */
fun CheckGoodsStartSell.isStart(block: () -> Unit): Boolean {
    val wait = startTime() - getCurrentServiceTime(this)
    if (wait <= 0) {
        block()
        return true
    }
    cancelCount()
    val job = GlobalScope.launch(Dispatchers.Main) {
        delay(wait)
        block()
    }
    if (this is IntegralGoodsDetailEntity) this.job = job
    return false
}

fun CheckGoodsStartSell.cancelCount() {
    if (this is IntegralGoodsDetailEntity) job?.cancel()
}
