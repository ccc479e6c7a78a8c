package cn.welverex.lzm.user.adapter
