"""Meeting-room stand-in paths: rooms and their bookable dates (hourly slots or packages), conference
goods and added services, orders (created booked; online rooms are never paid here: the pay stand-in
answers unpaid) and the signed-in user's orders by status (ts.py serves the booking form's template).
State lives in memory, seeded from data/mr.json; a booked slot shows as taken in later date reads."""
import datetime
import time

WEEK = ["周一", "周二", "周三", "周四", "周五", "周六", "周日"]
HOURS = ["09:00-10:00", "10:00-11:00", "11:00-12:00", "14:00-15:00", "15:00-16:00"]
PACKAGES = [(1, "全天", "09:00-18:00", 3), (2, "上午", "09:00-12:00", 1), (2, "下午", "14:00-18:00", 1.5)]


def routes(b):
    d = b.load("mr")
    for o in d["orders"]:  # the data gives a seeded order's day in days from the start of the stand-in
        o["bookDate"] = (datetime.date.today() + datetime.timedelta(days=o["bookDate"])).isoformat()
    seq = {"order": 100}

    def room(rid):
        for x in d["rooms"]:
            if x["roomId"] == rid:
                return x
        raise b.Fail(40401, "会议室不存在")

    def service(sid):
        return next((s for s in d["services"] if s["serviceId"] == sid), None)

    def millis(day):
        return int(time.mktime(time.strptime(day, "%Y-%m-%d")) * 1000)

    def rooms(r):
        return b.page(d["rooms"], r)

    def room_detail(r):
        return room(int(r.match.group(1)))

    def taken(rid, day):
        return {s for o in d["orders"] if o["roomId"] == rid and o["bookDate"] == day and o["orderStatus"] == 2
                for s in o["orderTimeList"]}

    def dates(r):
        return room_dates(room(int(r.match.group(1))))

    def room_dates(x):
        out = []
        for i in range(3):
            day = datetime.date.today() + datetime.timedelta(days=i + 1)
            key = day.isoformat()
            busy = taken(x["roomId"], key)
            if x["priceSuite"] == 2:
                slots = [{"timeType": t, "timeAlias": a, "timeSegment": seg, "price": int(x["price"] * k),
                          "priceShowType": 1, "status": 0 if a in busy else 1} for t, a, seg, k in PACKAGES]
            else:
                slots = [{"timeType": 0, "timeAlias": None, "timeSegment": seg, "price": x["price"],
                          "priceShowType": 1, "status": 0 if seg in busy else 1} for seg in HOURS]
            out.append({"date": key, "dayOfWeek": WEEK[day.weekday()], "timeList": slots})
        return {"list": out, "feeMode": x["feeMode"], "priceShowType": 1, "priceSuite": x["priceSuite"]}

    def services(r):
        rid, kind = int(r.query.get("roomId", "0")), int(r.query.get("serviceType", "0"))
        x = room(rid)
        has = x["hasConferenceService"] if kind == 1 else x["hasAddedService"]
        return b.page([s for s in d["services"] if s["serviceType"] == kind] if has else [], r)

    def lines(items):
        out = []
        for it in items or []:
            s = service(it.get("serviceId"))
            if s is None:
                raise b.Fail(40402, "服务不存在")
            out.append(dict(s, serviceNum=int(it.get("serviceNum") or 1)))
        return out

    def create(r):
        phone = b.phone(r)
        body = r.body
        x = room(int(body.get("roomId") or 0))
        items = body.get("orderItemList") or []
        if not items:
            raise b.Fail(40001, "请选择预订时间")
        if x["templateKey"] != -1 and body.get("recordContent") in (None, "", "[]"):
            raise b.Fail(40002, "请填写预订信息")
        day = items[0]["bookDate"]
        names = [it.get("timeAlias") or it["timeSegment"] for it in items]
        if any(n in taken(x["roomId"], day) for n in names):
            raise b.Fail(40003, "所选时段已被预定")
        seq["order"] += 1
        order = {"orderId": seq["order"], "phone": phone, "roomId": x["roomId"], "orderStatus": 2, "bookDate": day,
                 "orderTimeList": names, "items": [{"timeSegment": it["timeSegment"], "price": 0} for it in items],
                 "conferenceServiceList": body.get("conferenceServiceList") or [],
                 "addedServiceList": body.get("addedServiceList") or [],
                 "recordContent": body.get("recordContent") or "[]", "createdAt": int(time.time() * 1000),
                 "payTime": None, "cancelTime": None}
        slots = {s.get("timeAlias") or s["timeSegment"]: s["price"] for s in dates_of(x, day)}
        for it, n in zip(order["items"], names):
            it["price"] = slots.get(n, 0)
        lines(order["conferenceServiceList"])
        lines(order["addedServiceList"])
        d["orders"].append(order)
        return {"orderId": order["orderId"]}

    def dates_of(x, day):
        for dd in room_dates(x)["list"]:
            if dd["date"] == day:
                return dd["timeList"]
        return []

    def own(r):
        phone = b.phone(r)
        oid = int(r.match.group(1))
        for o in d["orders"]:
            if o["orderId"] == oid and o["phone"] == phone:
                return o
        raise b.Fail(40404, "订单不存在")

    def amounts(o):
        goods, added = lines(o["conferenceServiceList"]), lines(o["addedServiceList"])
        room_amount = sum(it["price"] for it in o["items"])
        return room_amount, room_amount + sum(s["price"] * s["serviceNum"] for s in goods + added), goods, added

    def brief(o):
        x = room(o["roomId"])
        _, total, _, _ = amounts(o)
        return {"orderId": o["orderId"], "orderStatus": o["orderStatus"], "roomId": x["roomId"], "roomName": x["roomName"],
                "orderSn": "MR%06d" % o["orderId"], "timeType": 0, "timeTypeDesc": "", "payTime": o["payTime"] or 0,
                "payRealAmount": total, "recordContent": o["recordContent"], "feeMode": x["feeMode"],
                "bookDate": millis(o["bookDate"]), "createdAt": o["createdAt"], "orderTimeList": o["orderTimeList"],
                "userPhone": o["phone"], "negotiableTimeDesc": "", "coverImg": x["coverImg"],
                "hasService": 1 if o["conferenceServiceList"] or o["addedServiceList"] else 0}

    def orders(r):
        phone = b.phone(r)
        status = int(r.query.get("orderStatus", "0"))
        rows = [brief(o) for o in sorted(d["orders"], key=lambda o: -o["createdAt"])
                if o["phone"] == phone and (status == 0 or o["orderStatus"] == status)]
        return b.page(rows, r)

    def detail(r):
        o = own(r)
        x = room(o["roomId"])
        room_amount, total, goods, added = amounts(o)
        return {"orderId": o["orderId"], "bookDate": millis(o["bookDate"]), "bookStartTime": None, "bookEndTime": None,
                "recordContent": o["recordContent"], "roomName": x["roomName"], "userPhone": o["phone"],
                "capacity": x["capacity"], "orderTimeList": o["orderTimeList"], "coverImg": x["coverImg"],
                "roomPayRealAmount": room_amount, "payRealAmount": total, "createdAt": o["createdAt"],
                "payTime": o["payTime"], "refundTime": o["cancelTime"], "negotiableTimeDesc": "",
                "feeMode": x["feeMode"], "conferenceServiceList": goods, "addedServiceList": added}

    def prepay(r):
        o = own(r)
        if o["orderStatus"] != 2 or o["payTime"]:
            raise b.Fail(40005, "订单无需支付")
        return {"sign": "order=MR%06d" % o["orderId"], "orderSn": "MR%06d" % o["orderId"],
                "paytype": 20 if r.body.get("payType") == 1 else 10}

    return [
        ("GET", r"business/meeting/v2/rooms$", rooms),
        ("GET", r"business/meeting/v2/rooms/(\d+)$", room_detail),
        ("GET", r"business/meeting/v1/rooms/(\d+)/dates$", dates),
        ("GET", r"business/meeting/v2/services$", services),
        ("POST", r"business/meeting/v2/orders$", create),
        ("GET", r"business/meeting/v1/orders$", orders),
        ("GET", r"business/meeting/v1/orders/(\d+)$", detail),
        ("POST", r"business/meeting/v1/orders/(\d+)/prepay$", prepay),
    ]
