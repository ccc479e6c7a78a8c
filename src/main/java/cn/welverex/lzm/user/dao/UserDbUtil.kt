/*
 * Static shortcuts over UserDao on the shared UserDb; each call runs synchronously on the caller's
 * thread.
 */
package cn.welverex.lzm.user.dao

import cn.welverex.lzm.connector.user.ItemCompany

class UserDbUtil {
  companion object {

    fun clearCompanies() {
      UserDb.instance.userDao().deleteAllCompany()
    }

    /**
     * Existing keys are replaced, so saving without clearing first merges the new list into the
     * stored rows.
     */
    fun saveCompanies(companies: List<ItemCompany>) {
      UserDb.instance.userDao().insertCompanys(companies)
    }

    fun loadCompanies(): List<ItemCompany> {
      return UserDb.instance.userDao().queryCompany() ?: emptyList()
    }
  }
}
