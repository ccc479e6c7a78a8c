"""E-commerce paths of the backend stand-in: banners, home and shop groups, shops, goods and their specs,
coupons (claim, my coupons), cart and order previews, orders (create, list, detail, cancel, confirm, prepay,
progress), refunds and the delivery address. Seeded from data/ec.json (coupon rows of the coupon centre come
from data/lists.json); claims, orders, stock and refunds change in memory while the server runs.
Prices are in fen, times in epoch milliseconds. Keys starting with "_" are internal and never sent."""
import copy, json, secrets, time
from urllib.parse import quote


def ms():
    return int(time.time() * 1000)


def public(d):
    return {k: v for k, v in d.items() if not k.startswith("_")}


def num(x, key, default=0):
    return int(x.get(key) or default)


class Ec:
    def __init__(self, b):
        d = b.load("ec")
        self.b, self.banners, self.groups, self.addresses = b, d["banners"], d["groups"], d["addresses"]
        self.shops = {s["shopId"]: s for s in d["shops"]}
        self.goods = {g["goodsId"]: g for g in d["goods"]}
        for g in self.goods.values():
            if not g.get("skus"):
                g["skuId"] = g["goodsId"] * 100 + 1
        self.coupons, self.records = d["coupons"], d["records"]  # records: phone -> [{recordId, couponId, used}]
        for c in self.all_coupons():  # the data gives a coupon's dates in days from the start of the stand-in
            c["startTime"], c["endTime"] = ms() + c["startTime"] * 86400000, ms() + c["endTime"] * 86400000
        self.next_record = max([x["recordId"] for rs in self.records.values() for x in rs] + [0]) + 1
        self.orders, self.refunds, self.next_order, self.next_refund = {}, {}, 1001, 1
        now = ms()
        for s in d["orders"]:  # seeded orders: priced from the catalogue, history derived from the status
            lines, shop, total, fee = self.price(s["orderDetails"])
            t, st = now - s["ago"] * 1000, s["orderStatus"]
            o = self.new_order(s["phone"], shop, lines, total, fee, 0, None, dict(self.addresses[s["phone"]], **s), t, s["orderId"])
            o["orderStatus"] = st
            for desc, after, ok in (("支付成功", 60, 2 <= st <= 5), ("商家已接单", 600, 3 <= st <= 5),
                                    ("商家已发货", 3600, st in (4, 5)), ("已确认收货", 86400, st == 5), ("订单已取消", 300, st == 6)):
                if ok:
                    o["_history"].append([desc, t + after * 1000])

    # ---- catalogue ----
    def fail(self, code, message):
        raise self.b.Fail(code, message)

    def who(self, r):  # signed-in phone or None, for reads that work signed out too
        return self.b.tokens.get(r.token)

    def shop(self, sid):
        return self.shops.get(sid) or self.fail(20201, "店铺不存在")

    def good(self, gid):
        return self.goods.get(gid) or self.fail(20301, "商品不存在")

    def sku(self, g, sku_id):  # the stock holder: the goods itself (single spec) or one of its skus
        return next((s for s in (g.get("skus") or [g]) if s["skuId"] == sku_id), None) if g else None

    def desc(self, g, s):
        names = {v["valueId"]: v["attributeValue"] for a in g.get("attributeNames", []) for v in a["attributeValues"]}
        return " ".join(names[i] for i in s.get("valueIds", []))

    def stock(self, g):
        return sum(s["stock"] for s in (g.get("skus") or [g]))

    def gview(self, g, group_id=0):
        s = self.shops[g["shopId"]]
        return dict({k: g[k] for k in ("goodsId", "goodsName", "salePrice", "discountPrice", "shopId", "sales", "limitNum", "description")},
                    coverImg=g.get("coverImg", ""), bannerImg=g.get("bannerImg", ""), detailImg=g.get("detailImg", ""),
                    stock=self.stock(g), hasMultiSpecs=bool(g.get("skus")), skuId=g.get("skuId", 0), goodsSpecsDesc="",
                    groupId=group_id or g["groups"][0], shopName=s["shopName"], shopType=s["type"], type=s["type"],
                    shopStatus=s["status"], shopLogoImg=s["logoImg"], openingDuring=s["openingDuring"], deliveryFee=s["deliveryFee"],
                    startExpressAmount=s["startExpressAmount"], freeShippingAmount=s["freeShippingAmount"],
                    totalGoodsNum=len([x for x in self.goods.values() if x["shopId"] == s["shopId"]]))

    def sview(self, s, full):
        gs = [g for g in self.goods.values() if g["shopId"] == s["shopId"]]
        v = dict(s, goodsList=[self.gview(g) for g in (gs if full else gs[:4])])
        if full:
            v["groupList"] = [{"groupName": x["groupName"], "groupId": x["groupId"],
                               "goodsList": [self.gview(g, x["groupId"]) for g in gs if x["groupId"] in g["groups"]]}
                              for x in self.groups if x.get("shopId") == s["shopId"]]
        return v

    def group_list(self, r):
        sid, t = r.query.get("shopId"), r.query.get("type")
        rows = [x for x in self.groups if (str(x.get("shopId")) == sid if sid else str(x.get("type")) == t)]
        return {"list": [{k: x[k] for k in ("groupName", "groupId", "contentKind")} for x in rows]}

    def group_goods(self, r):
        gid = int(r.match.group(1))
        if not any(x["groupId"] == gid for x in self.groups):
            self.fail(20303, "分组不存在")
        return self.b.page([self.gview(g, gid) for g in self.goods.values() if gid in g["groups"]], r)

    def shop_list(self, r):
        t = r.query.get("type")
        return [self.sview(s, False) for s in self.shops.values() if not t or str(s["type"]) == t]

    def detail(self, r):
        v = self.gview(self.good(int(r.match.group(1))))
        return dict(v, isHasMultiSpecs=v["hasMultiSpecs"])

    def attributes(self, r):
        g = self.good(int(r.match.group(1)))
        v = dict(self.gview(g), attributeNames=copy.deepcopy(g.get("attributeNames", [])))
        ids = [int(x) for x in r.query.get("valueIds", "").split(",") if x.strip().isdigit() and int(x)]
        if g.get("skus") and ids and len(ids) == len(v["attributeNames"]):
            s = next((s for s in g["skus"] if sorted(s["valueIds"]) == sorted(ids)), None) or self.fail(20302, "该规格不存在")
            v.update(skuId=s["skuId"], salePrice=s["salePrice"], discountPrice=s["discountPrice"], stock=s["stock"], goodsSpecsDesc=self.desc(g, s))
            for a in v["attributeNames"]:
                for x in a["attributeValues"]:
                    x["isSelected"] = x["valueId"] in ids
        return v

    # ---- coupons ----
    def all_coupons(self):
        return self.b.lists.get("ec/v1/promotion/coupons", []) + self.coupons

    def coupon(self, cid):
        return next((c for c in self.all_coupons() if c["couponId"] == cid), None)

    def expired(self, c):
        return c["endTime"] < ms()

    def claimed(self, phone):
        return {x["couponId"] for x in self.records.get(phone, [])}

    def cview(self, c, phone):
        return dict(public(c), isGet=1 if c["couponId"] in self.claimed(phone) else 0)

    def offered(self, c):
        return not c.get("_hidden") and not self.expired(c)

    def have_coupons(self, r):
        mine = self.claimed(self.who(r))
        n = len([c for c in self.all_coupons() if self.offered(c) and not c["isEmpty"] and c["couponId"] not in mine])
        return {"count": n} if n else {}

    def shop_coupons(self, r):
        sid, phone = int(r.match.group(1)), self.who(r)
        return [self.cview(c, phone) for c in self.coupons if c["shopId"] == sid and self.offered(c)]

    def centre(self, r):
        phone = self.who(r)
        return self.b.page([self.cview(c, phone) for c in self.b.lists.get("ec/v1/promotion/coupons", [])], r)

    def claim(self, r):
        phone, cid = self.b.phone(r), int(r.match.group(1))
        c = self.coupon(cid)
        if c is None or c.get("_hidden"):
            self.fail(20501, "优惠券不存在")
        if cid in self.claimed(phone):
            self.fail(20502, "已领取")
        if self.expired(c):
            self.fail(20503, "优惠券已过期")
        if c["isEmpty"]:
            self.fail(20504, "优惠券已领完")
        self.records.setdefault(phone, []).append({"recordId": self.next_record, "couponId": cid, "used": False})
        self.next_record += 1
        return {"recordId": self.next_record - 1}

    def my_coupons(self, r):
        phone, rows = self.b.phone(r), []
        for x in reversed(self.records.get(phone, [])):
            c = self.coupon(x["couponId"])
            state = 2 if x["used"] else 3 if self.expired(c) else 1
            if str(state) == r.query.get("state", "1"):
                rows.append(dict(self.cview(c, phone), recordId=x["recordId"]))
        return self.b.page(rows, r)

    def discount(self, c, total):
        d = total * (100 - c["discountPercent"]) // 100 if c["type"] == 21 and c["discountPercent"] else c["discountAmount"]
        return min(int(d), total)

    def usable(self, phone, shop, total, fee):  # the user's unused coupons that apply to this shop
        out = []
        for x in self.records.get(phone, []):
            c = self.coupon(x["couponId"])
            if x["used"] or self.expired(c) or (c["applyRange"] != 1 and c["shopId"] != shop["shopId"]):
                continue
            d = self.discount(c, total)
            out.append(dict(self.cview(c, phone), recordId=x["recordId"], enable=1 if c["thresholdAmount"] <= total else 0,
                            totalDiscount=d, orderDiscount=d, payAmount=total + fee - d))
        return out

    # ---- cart and order previews ----
    def cart_preview(self, r):
        out = []
        for sc in r.body.get("shopCarts") or []:
            s = self.shops.get(num(sc, "shopId")) or {"shopId": num(sc, "shopId"), "shopName": "", "type": 0,
                                                       "startExpressAmount": 0, "deliveryFee": 0, "freeShippingAmount": 0}
            items = []
            for x in sc.get("goodsList") or []:
                g = self.goods.get(num(x, "goodsId"))
                k = self.sku(g, num(x, "skuId"))
                item = {"goodsId": num(x, "goodsId"), "skuId": num(x, "skuId"), "goodsNum": num(x, "goodsNum"), "status": 3, "stock": 0,
                        "shopId": s["shopId"], "shopName": s["shopName"], "shopType": s["type"]}
                if k is not None:  # on sale: current name, prices and stock; otherwise status 3 (off the shelf)
                    item.update({f: g.get(f, "") for f in ("goodsName", "coverImg", "limitNum")}, goodsSpecsDesc=self.desc(g, k),
                                salePrice=k["salePrice"], discountPrice=k["discountPrice"], stock=k["stock"], status=2, groupId=g["groups"][0],
                                deliveryFee=s["deliveryFee"], startExpressAmount=s["startExpressAmount"])
                items.append(item)
            out.append({"shopId": s["shopId"], "shopName": s["shopName"], "shopType": s["type"], "startExpressAmount": s["startExpressAmount"],
                        "deliveryFee": s["deliveryFee"], "freeShippingAmount": s["freeShippingAmount"], "goodsList": items})
        return {"shopCarts": out}

    def line(self, x):
        gid, sku_id = num(x, "goodsId"), num(x, "skuId")
        g = self.goods.get(gid)
        k = self.sku(g, sku_id)
        if k is None:  # the app reads this message as GoodsInfoErrorEntity JSON
            self.fail(20401, json.dumps({"goodsId": gid, "skuId": sku_id, "goodsName": g["goodsName"] if g else x.get("goodsName") or "该商品",
                                         "goodsSpecsDesc": x.get("goodsSpecsDesc") or ""}, ensure_ascii=False))
        return {"goodsId": gid, "skuId": sku_id, "goodsNum": max(num(x, "goodsNum", 1), 1), "goodsName": g["goodsName"], "coverImg": g.get("coverImg", ""),
                "salePrice": k["salePrice"], "discountPrice": k["discountPrice"], "goodsSpecsDesc": self.desc(g, k)}

    def price(self, details):  # -> lines, shop (of the first goods), goods total, delivery fee charged
        if not details:
            self.fail(20400, "请选择商品")
        lines = [self.line(x) for x in details]
        shop = self.shops[self.goods[lines[0]["goodsId"]]["shopId"]]
        total = sum(x["discountPrice"] * x["goodsNum"] for x in lines)
        free = shop["freeShippingAmount"] and total >= shop["freeShippingAmount"]
        return lines, shop, total, 0 if free else shop["deliveryFee"]

    def order_preview(self, r):
        lines, shop, total, fee = self.price(r.body.get("orderDetails"))
        coupons = self.usable(self.b.phone(r), shop, total, fee)
        best = max((c for c in coupons if c["enable"]), key=lambda c: c["totalDiscount"], default=None)
        return {"orderDetails": lines, "discountAmount": 0, "freeShippingAmount": shop["freeShippingAmount"], "deliveryFee": shop["deliveryFee"],
                "shopName": shop["shopName"], "payAmount": total + fee, "coupons": coupons, "defaultCoupon": best}

    # ---- orders ----
    def new_order(self, phone, shop, lines, total, fee, disc, coupon, b, t, oid):
        self.orders[oid] = o = {
            "orderId": oid, "orderStatus": 1, "shopId": shop["shopId"], "shopName": shop["shopName"], "type": shop["type"], "contact": shop["contact"],
            "orderDetails": lines, "freeShippingAmount": shop["freeShippingAmount"], "deliveryFee": shop["deliveryFee"], "payAmount": total + fee - disc,
            "orderSn": time.strftime("EC%Y%m%d%H%M%S", time.localtime(t / 1000)) + "%04d" % oid,
            "receiverName": b.get("receiverName") or b.get("userName"), "receiverContact": b.get("receiverContact") or b.get("userTel"),
            "receiverAddress": b.get("receiverAddress") or b.get("address"), "orderTime": t, "payTimeout": 900,
            "customerRemark": b.get("customerRemark"), "expressOrderSn": b.get("expressOrderSn"), "expressCompanyName": b.get("expressCompanyName"),
            "couponDes": coupon and coupon["couponNameDesc"], "orderDiscount": disc, "merchantRejectRemark": None,
            "_phone": phone, "_fee": fee, "_record": coupon and coupon["recordId"], "_stocked": False, "_history": [["订单已提交", t]]}
        return o

    def create(self, r):
        phone, b = self.b.phone(r), r.body
        lines, shop, total, fee = self.price(b.get("orderDetails"))
        if not b.get("receiverName") or not b.get("receiverAddress"):
            self.fail(20405, "请选择收货地址")
        if shop["status"] != 1:
            self.fail(20406, "店铺休息中，暂不接单")
        if total < shop["startExpressAmount"]:
            self.fail(20407, "未达到起送金额")
        for x in lines:
            g = self.goods[x["goodsId"]]
            if x["goodsNum"] > self.sku(g, x["skuId"])["stock"]:
                self.fail(20408, x["goodsName"] + "库存不足")
            if g["limitNum"] and x["goodsNum"] > g["limitNum"]:
                self.fail(20409, "%s每人限购%d件" % (x["goodsName"], g["limitNum"]))
        coupon = None
        if b.get("recordId"):
            coupon = next((c for c in self.usable(phone, shop, total, fee) if c["recordId"] == num(b, "recordId") and c["enable"]), None)
            if coupon is None:
                self.fail(20410, "优惠券不可用")
        o = self.new_order(phone, shop, lines, total, fee, coupon["totalDiscount"] if coupon else 0, coupon, b, ms(), self.next_order)
        self.next_order += 1
        self.stock_move(o, -1)
        self.use_record(phone, o["_record"], True)
        return {"orderId": o["orderId"]}

    def stock_move(self, o, sign):
        o["_stocked"] = sign < 0
        for x in o["orderDetails"]:
            g = self.goods[x["goodsId"]]
            self.sku(g, x["skuId"])["stock"] += sign * x["goodsNum"]
            g["sales"] -= sign * x["goodsNum"]

    def use_record(self, phone, rid, used):
        for x in self.records.get(phone, []):
            if x["recordId"] == rid:
                x["used"] = used

    def mine(self, r, oid=None):
        o = self.orders.get(oid or int(r.match.group(1)))
        if o is None or o["_phone"] != self.b.phone(r):
            self.fail(20404, "订单不存在")
        return o

    def oview(self, o):
        f = self.refunds.get(o.get("_refund"))
        return dict(public(o), serverTime=ms(), refund={"refundStatus": f["refundStatus"], "refundId": f["refundId"]} if f else None,
                    refundStatus=f["refundStatus"] if f else 0)

    def order_list(self, r):
        phone = self.b.phone(r)
        want = {int(x) for x in r.query.get("orderStatus", "").split(",") if x.strip().isdigit()}
        rows = [o for o in self.orders.values() if o["_phone"] == phone and (not want or o["orderStatus"] in want)]
        rows.sort(key=lambda o: (-o["orderTime"], -o["orderId"]))
        return self.b.page([self.oview(o) for o in rows], r)

    def event(self, o, desc):
        o["_history"].append([desc, ms()])

    def update(self, r):
        o, t = self.mine(r), num(r.body, "type")
        f = self.refunds.get(o.get("_refund"))
        if t == 1 and o["orderStatus"] == 1:
            o["orderStatus"] = 6
            self.event(o, "订单已取消")
            if o["_stocked"]:
                self.stock_move(o, 1)
            self.use_record(o["_phone"], o["_record"], False)
        elif t == 2 and o["orderStatus"] == 4:
            if f and f["refundStatus"] == 1:
                self.fail(20412, "退款处理中，暂不能确认收货")
            o["orderStatus"] = 5
            self.event(o, "已确认收货")
        else:
            self.fail(20411, "当前订单状态不支持该操作")
        return {}

    def prepay(self, r):
        o, pt = self.mine(r), num(r.body, "payType", 1)
        if o["orderStatus"] != 1:
            self.fail(20413, "订单已支付或已关闭")
        if pt not in (1, 2):
            self.fail(20414, "不支持的支付方式")
        p = {"orderSn": o["orderSn"], "paytype": pt, "timestamp": ms() // 1000}
        if pt == 2:
            p.update(appid="wx0000000000000000", partnerid="1900000000", prepayid="wx" + secrets.token_hex(14), pkg="Sign=WXPay",
                     noncestr=secrets.token_hex(16), sign=secrets.token_hex(16).upper())
        else:  # a made-up signed order string: the app's Alipay stand-in never pays, so the order stays unpaid
            biz = json.dumps({"out_trade_no": o["orderSn"], "total_amount": "%.2f" % (o["payAmount"] / 100), "subject": o["shopName"]}, ensure_ascii=False)
            p["sign"] = ("app_id=2021000000000000&biz_content=%s&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0&sign=%s"
                         % (quote(biz), quote(secrets.token_urlsafe(64))))
        return {"payParameters": p}

    def actions(self, r):
        return [{"orderStatusDesc": d, "occurTime": t} for d, t in reversed(self.mine(r)["_history"])]

    # ---- refunds ----
    def refund(self, r):
        b = r.body
        o = self.mine(r, num(b, "orderId") or -1)
        if o["orderStatus"] not in (2, 3, 4) or o.get("_refund"):
            self.fail(20415, "该订单不能申请退款")
        if not b.get("customerReason"):
            self.fail(20416, "请选择退款原因")
        rid = self.next_refund
        self.next_refund += 1
        self.refunds[rid] = {"refundId": rid, "orderId": o["orderId"], "refundStatus": 1, "orderDetails": o["orderDetails"],
                             "nodes": [{"nodeName": "提交申请", "isCurrentNode": 0}, {"nodeName": "商家审核", "isCurrentNode": 1},
                                       {"nodeName": "退款完成", "isCurrentNode": 0}],
                             "customerReason": b.get("customerReason"), "customerRemark": b.get("customerRemark"), "imageUrl": b.get("imageUrl"),
                             "refundAmount": o["payAmount"], "deliveryFee": o["_fee"], "merchantReason": None, "_phone": o["_phone"]}
        o["_refund"] = rid
        self.event(o, "申请退款")
        return {"refundId": rid}

    def refund_detail(self, r):
        f = self.refunds.get(int(r.match.group(1)))
        if f is None or f["_phone"] != self.b.phone(r):
            self.fail(20417, "退款记录不存在")
        return public(f)


def routes(b):
    e = Ec(b)
    return [
        ("GET", r"business/v1/mkt/advertisements/list", lambda r: e.banners.get(r.query.get("type", ""), [])),
        ("GET", r"business/v1/user/addresses", lambda r: e.addresses.get(b.phone(r), {})),
        ("GET", r"ec/v1/product/groups", e.group_list),
        ("GET", r"ec/v2/product/groups/(\d+)/goods", e.group_goods),
        ("GET", r"ec/v1/merchant/shops", e.shop_list),
        ("GET", r"ec/v2/merchant/shops/(\d+)/homePage", lambda r: e.sview(e.shop(int(r.match.group(1))), True)),
        ("GET", r"ec/v2/product/goods/(\d+)/details", e.detail),
        ("GET", r"ec/v1/product/goods/(\d+)/attributes", e.attributes),
        ("GET", r"ec/v1/promotion/haveCoupons", e.have_coupons),
        ("GET", r"ec/v1/promotion/coupons/shops/(\d+)", e.shop_coupons),
        ("POST", r"ec/v1/promotion/coupons/(\d+)/record", e.claim),
        ("GET", r"ec/v1/promotion/coupons", e.centre),
        ("GET", r"ec/v1/promotion/myCoupons", e.my_coupons),
        ("POST", r"ec/v1/product/goods/preview", e.cart_preview),
        ("POST", r"ec/v3/transaction/orders/preview", e.order_preview),
        ("POST", r"ec/v3/transaction/orders", e.create),
        ("GET", r"ec/v1/transaction/orders", e.order_list),
        ("GET", r"ec/v2/transaction/orders/(\d+)/details", lambda r: e.oview(e.mine(r))),
        ("PUT", r"ec/v1/transaction/orders/(\d+)", e.update),
        ("POST", r"ec/v1/transaction/orders/(\d+)/prepay", e.prepay),
        ("GET", r"ec/v1/transaction/orders/(\d+)/actions", e.actions),
        ("POST", r"ec/v1/transaction/refunds", e.refund),
        ("GET", r"ec/v1/transaction/refunds/(\d+)", e.refund_detail),
    ]
