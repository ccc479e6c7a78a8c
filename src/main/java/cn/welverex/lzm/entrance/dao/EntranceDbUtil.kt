/*
 * Reads and replaces the single stored status, door and banner records through the DAO of the
 * current database.
 */
package cn.welverex.lzm.entrance.dao

import cn.welverex.lzm.entrance.entity.BannerInfoCache
import cn.welverex.lzm.entrance.entity.GuardStatus
import cn.welverex.lzm.entrance.entity.LLingDoor

/** Each table keeps one row: the latest status, floors and advert. */
object EntranceDbUtil {
    /**
     * Looked up on each use, so a database rebuilt by EntranceDb.instance is picked up.
     */
    private val dao get() = EntranceDb.instance.entranceDao()

    fun loadGuardStatus(): GuardStatus? = dao.getGuardStatus().lastOrNull()

    /**
     * Deleting before inserting leaves one row, so the next load returns this value; the other
     * save methods follow the same pattern.
     */
    fun saveGuardStatus(status: GuardStatus) {
        dao.deleteAllGuardStatus()
        dao.insertGuardStatus(status)
    }

    fun loadLLingDoor(): LLingDoor? = dao.getLLingDoor().lastOrNull()

    fun saveLLingDoor(door: LLingDoor) {
        dao.deleteAllLLingDoor()
        dao.insertLLingDoor(door)
    }

    fun clearLLingDoor() = dao.deleteAllLLingDoor()

    fun loadBanner(): BannerInfoCache? = dao.getBanner().lastOrNull()

    fun saveBanner(banner: BannerInfoCache) {
        dao.deleteAllBanner()
        dao.insertBannerInfo(banner)
    }

    fun clearBanner() = dao.deleteAllBanner()
}
