"""Member paths of the backend stand-in: VIP centre, sign-in, benefits, points and growth history,
tasks, the points mall and its orders, the points treasure, and the saved receiver address.
Points and growth live per phone; what a sign-in, claim, exchange or bet changes shows in later reads."""
import copy, time


def routes(b):
    d = b.load("member")
    members, goods, rounds = d["members"], {g["goodsId"]: g for g in d["goods"]}, {t["goodsId"]: t for t in d["treasure"]}
    st = {}  # phone -> signed, claimed, details, orders, bets

    def now():
        return int(time.time() * 1000)

    def me(r):
        phone = b.phone(r)
        if phone not in st:
            m = members.setdefault(phone, {"points": 0, "experience": 0, "signTimes": 0, "isLevelUp": 0, "restricted": False})
            st[phone] = {"m": m, "signed": 0, "claimed": set(), "details": copy.deepcopy(d["details"]), "bets": {},
                         "orders": copy.deepcopy(d["orders"]) if phone == "13800000001" else []}
        return st[phone]

    def level(exp):
        return [lv for lv in d["levels"] if lv["integralMin"] <= exp][-1]

    def benefit(x):
        return dict(x, coverImg="", bannerImg="", detailImg="", detail=x["description"])

    def level_benefits(level_id):
        return [benefit(x) for x in d["benefits"] if x["memberLevelId"] == level_id]

    def restricted(u):
        if u["m"]["restricted"]:
            raise b.Fail(60105, "会员权限受限")

    def add_detail(u, kind, title, value):
        u["details"].insert(0, {"kind": kind, "title": title, "value": value, "createdAt": now()})

    def sign_list(u):
        return [{"isSignedIn": 1 if i < u["signed"] else 0, "points": 5, "signDateDesc": "今天" if i == 0 else "第%d天" % (i + 1)} for i in range(5)]

    def vip_info(r):
        m = me(r)["m"]
        lv = level(m["experience"])
        nxt = [x for x in d["levels"] if x["integralMin"] > m["experience"]]
        return {"experience": m["experience"], "points": m["points"], "membershipLevel": lv["membershipLevel"], "memberLevelId": lv["memberLevelId"],
                "integralMin": lv["integralMin"], "integralMax": nxt[0]["integralMin"] if nxt else lv["integralMin"]}

    def center(r):
        u = me(r)
        m, lv = u["m"], level(u["m"]["experience"])
        out = {"membershipLevel": lv["membershipLevel"], "memberLevelId": lv["memberLevelId"], "points": m["points"], "experience": m["experience"],
               "signTimes": m["signTimes"], "isSignedIn": u["signed"], "signList": sign_list(u), "interests": level_benefits(lv["memberLevelId"]),
               "isLevelUp": m["isLevelUp"]}
        m["isLevelUp"] = 0
        return out

    def signing(r):
        u = me(r)
        restricted(u)
        if u["signed"]:
            raise b.Fail(60106, "今天已签到")
        u["signed"], u["m"]["signTimes"] = 1, u["m"]["signTimes"] + 1
        u["m"]["points"] += 5
        u["m"]["experience"] += 5
        add_detail(u, "points", "每日签到", 5)
        add_detail(u, "experience", "每日签到", 5)
        return {"incrementPoints": 5, "isSignedIn": 1, "signTimes": u["m"]["signTimes"], "signList": sign_list(u)}

    def levels(r):
        u = me(r)
        lvs = [dict(lv, totalInterestNum=len(level_benefits(lv["memberLevelId"])), interests=level_benefits(lv["memberLevelId"])[:2]) for lv in d["levels"]]
        return {"membershipInfo": {"experience": u["m"]["experience"], "membershipLevel": level(u["m"]["experience"])["membershipLevel"]}, "membershipLevels": lvs}

    def benefit_list(r):
        return b.page(level_benefits(int(r.query.get("memberLevelId", "1"))), r)

    def find_benefit(r):
        x = [x for x in d["benefits"] if x["interestId"] == int(r.match.group(1))]
        if not x:
            raise b.Fail(60110, "权益不存在", 404)
        return x[0]

    def benefit_detail(r):
        u, x = me(r), find_benefit(r)
        own = level(u["m"]["experience"])["memberLevelId"] >= x["memberLevelId"]
        can = 0 if x["interestId"] in u["claimed"] or int(x["stock"]) <= 0 else (2 if u["m"]["restricted"] or not own else 1)
        return dict(benefit(x), canReceive=can, message={0: "已领取", 1: "立即领取", 2: "暂无权限"}[can])

    def benefit_receive(r):
        u, x = me(r), find_benefit(r)
        restricted(u)
        if level(u["m"]["experience"])["memberLevelId"] < x["memberLevelId"]:
            raise b.Fail(60105, "会员等级不足")
        if x["interestId"] in u["claimed"] or int(x["stock"]) <= 0:
            raise b.Fail(60107, "已领取过该权益")
        u["claimed"].add(x["interestId"])
        x["stock"] = str(int(x["stock"]) - 1)
        return {"orderSn": "QY%d%d" % (now(), x["interestId"]), "interestName": x["interestName"], "code": ""}

    def value_details(r):
        u, kind, q = me(r), r.match.group(1), int(r.query.get("queryType", "0"))
        rows = [x for x in u["details"] if x["kind"] == kind and (q == 0 or (q == 1 and x["value"] > 0) or (q == 2 and x["value"] < 0))]
        return dict(b.page(rows, r), points=u["m"]["points"], experience=u["m"]["experience"])

    def goods_view(g, u=None):
        out = dict(g, coverImg="", bannerImg="", detailImg="", serverTime=now(), exchangeStartTime=now() + g["startIn"] if g["startIn"] else 0)
        if u:
            out["points"] = u["m"]["points"]
        return out

    def mall_home(r):
        u = me(r)
        return {"membershipLevel": level(u["m"]["experience"])["membershipLevel"], "points": u["m"]["points"], "navigations": d["groups"],
                "recommendations": [goods_view(g) for g in d["goods"] if g["recommend"]],
                "expiredMessage": "您有 %d 积分将于年底过期" % min(u["m"]["points"], 100) if u["m"]["points"] else ""}

    def goods_list(r):
        gid, sort = int(r.query.get("groupId", "0")), int(r.query.get("sort", "0"))
        rows = [g for g in d["goods"] if gid in (0, g["groupId"])]
        if sort in (11, 12):
            rows.sort(key=lambda g: g["sales"], reverse=sort == 11)
        elif sort in (21, 22):
            rows.sort(key=lambda g: g["pointsPrice"], reverse=sort == 22)
        return b.page([goods_view(g) for g in rows], r)

    def goods_detail(r):
        g = goods.get(int(r.match.group(1)))
        if not g:
            raise b.Fail(60200, "商品不存在", 404)
        return goods_view(g, me(r))

    def submit_order(r):
        u, body = me(r), r.body
        restricted(u)
        g = goods.get(int(body["goodsId"]))
        if not g or g["status"] != 2:
            raise b.Fail(60200, "商品已下架")
        if g["startIn"]:
            raise b.Fail(60203, "商品尚未开始兑换")
        if g["stock"] <= 0:
            raise b.Fail(60201, "库存不足")
        if u["m"]["points"] < g["pointsPrice"]:
            raise b.Fail(60202, "积分不足")
        if g["goodsType"] != 21 and not body.get("receiverAddress"):
            raise b.Fail(60204, "请选择收货地址")
        g["stock"] -= 1
        u["m"]["points"] -= g["pointsPrice"]
        add_detail(u, "points", "兑换 " + g["goodsName"], -g["pointsPrice"])
        code = "EC%d" % (now() % 100000000) if g["goodsType"] == 21 else ""
        order = {"orderSn": "JF%d" % now(), "goodsId": g["goodsId"], "goodsName": g["goodsName"], "status": 3 if g["goodsType"] == 11 else 5,
                 "statusDesc": "已完成", "orderTime": now(), "isHighlight": 1, "expressCompanyName": "", "expressOrderSn": "", "code": code}
        u["orders"].insert(0, order)
        return {"goodsType": g["goodsType"], "receiverName": body.get("receiverName"), "receiverContact": body.get("receiverContact"),
                "receiverAddress": body.get("receiverAddress"), "coverImg": "", "goodsName": g["goodsName"], "orderTime": order["orderTime"], "code": code}

    def orders(r):
        return b.page([dict(o, coverImg="") for o in me(r)["orders"]], r)

    def round_view(t, u):
        return dict(t, coverImg="", serverTime=now(), integralBalance=u["m"]["points"], betNum=u["bets"].get(t["id"], 0))

    def treasure_list(r):
        u, status = me(r), int(r.query.get("status", "2"))
        return b.page([round_view(t, u) for t in d["treasure"] if t["status"] == status], r)

    def my_treasure(r):
        u = me(r)
        return b.page([round_view(t, u) for t in d["treasure"] if u["bets"].get(t["id"])], r)

    def treasure_detail(r):
        t = rounds.get(int(r.match.group(1)))
        if not t:
            raise b.Fail(60300, "夺宝商品不存在", 404)
        return round_view(t, me(r))

    def bet(r):
        u, body = me(r), r.body
        t = rounds.get(int(body["goodsId"]))
        if not t or str(t["id"]) != str(body.get("id")):
            raise b.Fail(60300, "夺宝商品不存在")
        if t["status"] != 2:
            raise b.Fail(60301, "本期夺宝未在进行中")
        num = int(body["bettingNum"])
        fee = num * t["unitPoint"]
        if num < 1 or int(body["totalFee"]) != fee:
            raise b.Fail(60302, "投注积分不正确")
        if u["m"]["points"] < fee:
            raise b.Fail(60202, "积分不足")
        if t["goodsType"] != 21 and not body.get("receiverAddress"):
            raise b.Fail(60204, "请选择收货地址")
        u["m"]["points"] -= fee
        u["bets"][t["id"]] = u["bets"].get(t["id"], 0) + num
        t["totalBetNum"] += num
        add_detail(u, "points", "积分夺宝 " + t["goodsName"], -fee)
        return {"id": t["id"], "betNum": u["bets"][t["id"]]}

    def bet_records(r):
        u, rid = me(r), int(r.query.get("id", "0") or 0)
        return b.page([{"id": rid, "betNum": u["bets"][rid]}] if u["bets"].get(rid) else [], r)

    p = "business/v1/ops/"
    return [
        ("GET", p + "membership/info", vip_info),
        ("GET", p + "membership/center", center),
        ("POST", p + "membership/signing", signing),
        ("GET", p + "membership/interests", levels),
        ("GET", p + "membership/tasks", lambda r: me(r) and d["tasks"]),
        ("GET", p + r"membership/(points|experience)/details", value_details),
        ("GET", p + "interests", benefit_list),
        ("GET", p + r"interests/(\d+)", benefit_detail),
        ("POST", p + r"interests/(\d+)/orders", benefit_receive),
        ("GET", p + "mall/home", mall_home),
        ("GET", p + "mall/groups/options", lambda r: {"groups": d["groups"]}),
        ("GET", p + "mall/goods", goods_list),
        ("GET", p + r"mall/goods/(\d+)", goods_detail),
        ("POST", p + "mall/orders", submit_order),
        ("GET", p + "mall/orders", orders),
        ("GET", r"business/ops/treasure/v1/goods", treasure_list),
        ("GET", r"business/ops/treasure/v1/goods/(\d+)", treasure_detail),
        ("GET", r"business/ops/treasure/v1/bet_goods", my_treasure),
        ("POST", r"business/ops/treasure/v1/records", bet),
        ("GET", r"business/ops/treasure/v1/records", bet_records),
    ]
