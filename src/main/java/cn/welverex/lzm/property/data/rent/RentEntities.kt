package cn.welverex.lzm.property.data.rent

/** Lease answers; no screen here reads their fields. */
class RentGoodsDetailEntity

class RentRecordDetailEntity

class RentSuccessEntity
