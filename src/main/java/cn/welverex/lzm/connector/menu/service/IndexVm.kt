package cn.welverex.lzm.connector.menu.service

import androidx.lifecycle.ViewModel

/**
 * The home page's data.
 */
class IndexVm : ViewModel()
