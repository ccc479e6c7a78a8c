package cn.welverex.lzm.member.widget

import androidx.recyclerview.widget.LinearSnapHelper

/** Settles the carousel with a card in the centre. */
class CenterSnapHelper : LinearSnapHelper()
