package cn.welverex.lzm.common.route

/** The meeting-room module's route paths, as its screens and the jump codes name them. */
object MeetingRoomPath {
    const val ROOM_LIST = "/meeting_room/MeetingRoomListActivity"
    const val ROOM_DETAIL = "/meeting_room/RoomDetailActivity"
    const val RESERVE_ROOM = "/meeting_room/ReserveRoomActivity"
    const val RESERVE_DATE = "/meeting_room/ReserveDateActivity"
    const val RESERVE_INFO = "/meeting_room/ReserveInfoActivity"
    const val SERVICE_LIST = "/meeting_room/MeetingRoomServiceListActivity"
    const val RESERVE_LIST = "/meeting_room/MeetingRoomReserveListActivity"
    const val RESERVE_DETAILS = "/meeting_room/ReserveRoomDetailsActivity"
}
