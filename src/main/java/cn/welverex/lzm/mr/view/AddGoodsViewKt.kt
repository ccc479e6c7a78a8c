package cn.welverex.lzm.mr.view
