/*
 * Wraps MemberRepository requests as LiveData loads for the member screens, and most methods just
 * pass their arguments to one request. Betting keeps state across calls. memberBuyGoods first
 * counts the user's existing bets on the round, stores that count and the new bet's size, and then
 * sends the bet. uploadReceipt later compares fresh records against those stored numbers, so the
 * two must run in that order on the same instance. once turns a load into a single callback with
 * its first non-Loading result.
 */
package cn.welverex.lzm.member.ui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.util.BodyBuilder
import cn.welverex.lzm.connector.address.bean.AddressInfo
import cn.welverex.lzm.member.data.bean.IntegralGoodsEntity
import cn.welverex.lzm.member.data.bean.ListResponse
import cn.welverex.lzm.member.data.repo.MemberRepository

/** Member centre, benefits, points, mall and treasure loads. */
class MemberVm : ViewModel() {
    private val repo = MemberRepository()

    fun loadVipInfo() = repo.load { vipInfo() }

    fun loadVipCenterInfo(interestTypes: String) = repo.load { vipCenterInfo(interestTypes) }

    fun loadSignedResult() = repo.load { signing() }

    fun loadVipBenefitTotalInfo(interestTypes: String) = repo.load { benefitTotalInfo(interestTypes) }

    fun loadVipBenefitList(pageNum: Int, pageSize: Int, levelId: Int, interestTypes: String) =
            repo.load { benefitList(pageNum, pageSize, levelId, interestTypes) }

    fun loadVipBenefitDetail(id: Int) = repo.load { benefitDetail(id) }

    fun loadVipBenefitReceive(id: Int) = repo.load { benefitReceive(id) }

    fun loadExperienceIntegralDetail(type: String, queryType: Int, pageNum: Int, pageSize: Int) =
            repo.load { valueDetail(type, queryType, pageNum, pageSize) }

    fun loadTasks(taskType: Int) = repo.load { tasks(taskType) }

    fun loadIntegralMall() = repo.load { mallHome() }

    fun loadIntegralGoodsGroup(): LiveData<Resource<Map<String, Any>>> = repo.load { goodsGroups() }

    fun loadIntegralGoodsList(groupId: Int, sort: Int, pageNum: Int, pageSize: Int): LiveData<Resource<ListResponse<IntegralGoodsEntity>>> =
            repo.load { goodsList(groupId, sort, pageNum, pageSize) }

    fun loadIntegralGoodsDetail(goodsId: Int) = repo.load { goodsDetail(goodsId) }

    fun loadIntegralOrderSubmit(goodsId: Int, quantity: Int, receiverName: String?, receiverContact: String?, receiverAddress: String?) =
            repo.load {
                submitOrder(BodyBuilder().put("goodsId", goodsId).put("quantity", quantity).put("receiverName", receiverName)
                        .put("receiverContact", receiverContact).put("receiverAddress", receiverAddress).build())
            }

    fun loadIntegralOrderList(pageNum: Int, pageSize: Int) = repo.load { orders(pageNum, pageSize) }

    fun loadTreasureGoods(status: Int, pageNum: Int, pageSize: Int) = repo.load { treasureGoods(status, pageNum, pageSize) }

    fun loadMyTreasureGoods(pageNum: Int, pageSize: Int) = repo.load { myTreasureGoods(pageNum, pageSize) }

    fun loadTreasureDetail(goodsId: Int) = repo.load { treasureDetail(goodsId) }

    /** The user's bets on the round before the last bet, and that bet's count. */
    private var betsBefore = 0
    private var betting = 0
    /**
     * False when the earlier records failed to load; uploadReceipt then always calls
     * outTimeAction, since there is no baseline to compare against.
     */
    private var betsBeforeKnown = false

    /**
     * Sums betNum over all records, counting a missing or non-numeric betNum as 0, and gives 0
     * when there is no data; for example, records of 2 and 3 give 5.
     */
    private fun betCount(records: Resource<ListResponse<Map<String, Any?>>>) =
            records.data?.list?.sumOf { (it["betNum"] as? Number)?.toInt() ?: 0 } ?: 0

    /** Bets on a round, noting the user's bets on it first; answers whether the backend took the bet. */
    fun memberBuyGoods(goodsId: String, id: String, address: AddressInfo?, orderName: String, bettingNum: String,
                       totalFee: String, result: (Boolean) -> Unit) {
        val body = BodyBuilder().put("goodsId", goodsId).put("id", id).put("orderName", orderName)
                .put("bettingNum", bettingNum).put("totalFee", totalFee).put("receiverName", address?.userName)
                .put("receiverContact", address?.userTel).put("receiverAddress", address?.address).build()
        // The bet is sent only after the earlier records have answered, whether they succeeded or
        // not, so the baseline cannot include this bet.
        once(repo.load { betRecords("1", id) }) { before ->
            betsBefore = betCount(before)
            betsBeforeKnown = before.state == ResourceState.Success
            // An unparsable bettingNum is taken as 0.
            betting = bettingNum.toIntOrNull() ?: 0
            once(repo.load { bet(body) }) { result(it.state == ResourceState.Success) }
        }
    }

    /**
     * After a bet whose answer was lost: asks for this user's bet records of the round; finish when
     * they hold this bet on top of the earlier ones, outTimeAction when they do not.
     */
    fun uploadReceipt(type: String, id: String, finish: () -> Unit, outTimeAction: () -> Unit) {
        once(repo.load { betRecords(type, id) }) {
            // For example, 3 earlier bets and a bet of 2 need a sum of at least 5: a sum of 5 or
            // more calls finish, while 4 or a failed load calls outTimeAction.
            if (it.state == ResourceState.Success && betsBeforeKnown && betCount(it) >= betsBefore + betting) finish() else outTimeAction()
        }
    }

    /** Observes a load until it ends and hands over its last state. */
    private fun <T> once(data: LiveData<Resource<T>>, end: (Resource<T>) -> Unit) {
        // observeForever needs no lifecycle owner and must be called on the main thread. The
        // observer removes itself on the first non-Loading state, before end runs, so end is
        // called only once.
        data.observeForever(object : Observer<Resource<T>> {
            override fun onChanged(it: Resource<T>) {
                if (it.state == ResourceState.Loading) return
                data.removeObserver(this)
                end(it)
            }
        })
    }
}
