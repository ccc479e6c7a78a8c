package cn.welverex.lzm.property.data

/** One entry of a key/value picker. */
class KeyValueEntity(val key: String = "", val value: String = "")

/** A repair record row (no screen here reads its fields). */
class ServiceRecordEntity

/** A repair record's detail (no screen here reads its fields). */
class ServiceRecordDetailEntity
