/*
 * Keeps a short local list of car plates, with the chosen one marked selected, behind one lazily
 * created DAO. save removes any stored copy of the same plate, trims the list, inserts the plate
 * and then calls setSelected, which rewrites every row's flag.
 */
package cn.welverex.lzm.parking.dao

import cn.welverex.lzm.parking.bean.CarPlateNumber

/**
 * 车牌号码数据库工具类
 */
class CarPlateDbUtil {
    companion object {
        /**
         * Created on first access through daoInitializer and shared by every method here.
         */
        private val dao: CarPlateNumberDao by lazy { daoInitializer() }

        /**
         * 清空车牌号码表
         */
        fun clearNumbers() {
            dao.deleteAll()
        }

        /**
         * 获取选择的车牌号码
         */
        fun findSelected(): CarPlateNumber? = dao.getSelected().run {
            // If several rows are marked selected, the first one the DAO returns is used.
            if (isNullOrEmpty()) null else first()
        }

        fun save(car: CarPlateNumber) {
            with(car) {
                // 删除已注册过的车牌
                dao.findOne(province!!, abbreviation!!, number!!).also {
                    if (it.isNotEmpty()) dao.delete(it)
                }

                // 只保留5个车牌
                dao.getAllNumber().also {
                    // With 7 rows, the reversed sublist from 4 to 7 holds the three oldest plates,
                    // so 4 remain before the insert.
                    if (it.size >= 5) {
                        // The newest 4 stay (getAllNumber is oldest first), so with the insert
                        // below there are 5. With 5 rows the oldest one goes.
                        dao.delete(it.asReversed().subList(4, it.size))
                    }
                }

                // 注册车牌号码
                dao.insert(car)

                // 设置车牌号码默认为已选中
                setSelected(car)
            }
        }

        /**
         * 设置所有默认为未选中，car设置为已选中
         */
        fun setSelected(car: CarPlateNumber) {
            dao.getAllNumber().forEach {
                // 仅选中与car相同的车牌
                it.selected = (it.province == car.province && it.abbreviation == car.abbreviation && it.number == car.number)
                // Every row is written back, even when its flag has not changed.
                dao.update(it)
            }
        }

        fun getAllNumber(): MutableList<CarPlateNumber> = dao.getAllNumber()
    }
}
