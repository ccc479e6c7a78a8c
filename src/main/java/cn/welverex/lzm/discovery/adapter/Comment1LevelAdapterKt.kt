package cn.welverex.lzm.discovery.adapter
