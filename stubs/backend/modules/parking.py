"""Parking stand-in paths: fees and monthly cards by plate, orders (never paid here: the pay
stand-in answers unpaid), the payment history, e-invoices for paid orders, invoice headers and the
partner advert. State lives in memory per signed-in phone, seeded from data/parking.json."""
import time
from urllib.parse import urlencode


def routes(b):
    d = b.load("parking")
    now, stamp = time.time(), lambda t: time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(t))
    for info in d["paymentInfo"].values():  # a car parked now: in elapsedTime minutes ago
        info["inTime"], info["outTime"] = stamp(now - info["elapsedTime"] * 60), stamp(now)
    for c in d["cards"].values():  # a card's days are given from the start of the stand-in
        c["startTime"], c["endTime"] = stamp(now + c["startTime"] * 86400)[:10] + " 00:00:00", stamp(now + c["endTime"] * 86400)[:10] + " 23:59:59"
    seq = {"order": 100, "invoice": 100, "header": 100}

    def next_id(kind):
        seq[kind] += 1
        return seq[kind]

    def plate(r):
        p = r.query.get("carPlate", "")
        if not p:
            raise b.Fail(400, "请输入车牌号码")
        return p

    def payment_info(r):
        b.phone(r)
        info = d["paymentInfo"].get(plate(r))
        if info is None:
            raise b.Fail(37001, "未查询到该车辆的停车记录")
        return info

    def card(p):
        c = d["cards"].get(p)
        if c is None:
            raise b.Fail(37002, "该车辆未办理月卡")
        return c

    def card_info(r):
        b.phone(r)
        return {k: v for k, v in card(plate(r)).items() if k != "noOnlineRecharge"}

    def card_rules(r):
        b.phone(r)
        card(plate(r))
        return {"cardRules": d["cardRules"]}

    def pay_parameters(pay_type, prefix):
        sn = "%s%d" % (prefix, next_id("order"))
        return {"sign": "order=" + sn, "orderSn": sn, "paytype": 20 if pay_type == 1 else 10}

    def car_order(r):
        b.phone(r)
        info = d["paymentInfo"].get(r.body.get("carPlate"))
        if info is None or info["thirdOrderNo"] != r.body.get("thirdOrderNo"):
            raise b.Fail(37001, "未查询到该车辆的停车记录")
        if info["payAmount"] <= 0 or r.body.get("receivableAmount") != info["payAmount"]:
            raise b.Fail(37003, "缴费金额有误，请刷新后重试")
        return pay_parameters(r.body.get("payType"), "PK")

    def recharge(r):
        b.phone(r)
        c = card(r.body.get("carPlate"))
        if c.get("noOnlineRecharge"):
            raise b.Fail(37010, "该月卡已过期，暂不支持线上续费，请联系物业办理")
        rule = next((x for x in d["cardRules"] if x["monthNum"] == r.body.get("monthNum")), None)
        if c["cardId"] != r.body.get("cardId") or rule is None or rule["ruleMoney"] != r.body.get("payAmount"):
            raise b.Fail(37011, "充值规则有误，请刷新后重试")
        return pay_parameters(r.body.get("payType"), "PK")

    def history(r):
        rows = d["history"].setdefault(b.phone(r), [])
        sn = r.query.get("orderSn")
        return b.page([x for x in rows if sn is None or x["orderSn"] == sn], r)

    def invoices(phone):
        return d["invoices"].setdefault(phone, [])

    def invoiced(phone):
        return {sn for inv in invoices(phone) for sn in inv["orders"]}

    def invoice_orders(r):
        phone = b.phone(r)
        done = invoiced(phone)
        return b.page([{"orderSn": x["orderSn"], "carPlate": x["carPlate"], "payAmount": x["payAmount"], "payTime": x["payTime"]}
                       for x in d["history"].get(phone, []) if x["orderSn"] not in done], r)

    def issue(r):
        phone = b.phone(r)
        sns = [o.get("orderSn") for o in r.body.get("orders") or []]
        paid = {x["orderSn"]: x for x in d["history"].get(phone, [])}
        if not sns or any(sn not in paid for sn in sns) or invoiced(phone) & set(sns):
            raise b.Fail(38001, "所选订单不可开票")
        if not r.body.get("invoiceHeader") or not r.body.get("email"):
            raise b.Fail(38002, "请填写发票抬头和邮箱")
        if r.body.get("headerType") == 1 and len(r.body.get("taxId") or "") < 15:
            raise b.Fail(38003, "税号有误")
        iid = next_id("invoice")
        invoices(phone).insert(0, {"invoiceId": iid, "orderSn": "FP%d" % iid, "invoiceHeader": r.body["invoiceHeader"],
                                   "taxId": r.body.get("taxId"), "amount": sum(paid[sn]["payAmount"] for sn in sns),
                                   "createdAt": int(time.time() * 1000), "email": r.body["email"], "status": 1, "orders": sns})
        return {}

    def invoice(phone, iid):
        inv = next((x for x in invoices(phone) if x["invoiceId"] == iid), None)
        if inv is None:
            raise b.Fail(38004, "发票不存在")
        return inv

    def invoice_list(r):
        return b.page([{k: x[k] for k in ("invoiceId", "invoiceHeader", "amount", "createdAt", "status")}
                       for x in invoices(b.phone(r))], r)

    def invoice_detail(r):
        inv = invoice(b.phone(r), int(r.match.group(1)))
        return {k: v for k, v in inv.items() if k != "orders"}

    def resend(r):
        inv = next((x for x in invoices(b.phone(r)) if x["orderSn"] == r.body.get("orderSn")), None)
        if inv is None or inv["status"] != 1:
            raise b.Fail(38005, "该发票不可重新发送")
        inv["email"] = r.body.get("email")
        return {}

    def headers(phone):
        return d["headers"].setdefault(phone, [])

    def header_list(r):
        t = int(r.query.get("headerType", "1"))
        return {"list": [x for x in headers(b.phone(r)) if x["headerType"] == t]}

    def add_header(r):
        rows = headers(b.phone(r))
        h = {k: r.body.get(k) for k in ("headerType", "invoiceHeader", "taxId", "email", "address", "phone", "bankName", "bankAccount")}
        if h["headerType"] not in (1, 2) or not h["invoiceHeader"]:
            raise b.Fail(38006, "请填写发票抬头")
        h["headerId"] = next_id("header")
        h["isDefault"] = 0 if any(x["headerType"] == h["headerType"] for x in rows) else 1
        rows.append(h)
        return {"headerId": h["headerId"]}

    def header(r):
        rows = headers(b.phone(r))
        h = next((x for x in rows if x["headerId"] == int(r.match.group(1))), None)
        if h is None:
            raise b.Fail(38007, "发票抬头不存在")
        return rows, h

    def delete_header(r):
        rows, h = header(r)
        rows.remove(h)
        return {}

    def default_header(r):
        rows, h = header(r)
        for x in rows:
            if x["headerType"] == h["headerType"]:
                x["isDefault"] = 1 if x is h else 0
        return {}

    def advert(r):
        return {"display": d["advert"]["display"], "coverImg": "http://%s/oss/lzm/%s" % (r.host, d["advert"]["coverImg"])}

    def partner_page(r):
        if not r.query.get("longitude") or not r.query.get("latitude"):
            raise b.Fail(400, "缺少定位信息")
        q = {k: r.query.get(k, "") for k in ("longitude", "latitude", "userPhone")}
        return {"jumpUrl": d["partnerPage"] + "?" + urlencode(q)}

    return [
        ("GET", r"business/v1/park/carOrders/paymentInfo", payment_info),
        ("GET", r"business/v1/park/carCardInfo", card_info),
        ("GET", r"business/v1/park/cardRules", card_rules),
        ("POST", r"business/v2/park/carOrders", car_order),
        ("POST", r"business/v2/park/carRecharges", recharge),
        ("GET", r"business/v1/park/carOrders", history),
        ("GET", r"business/v1/park/einvoice/orders", invoice_orders),
        ("POST", r"business/v2/park/einvoice/invoices", issue),
        ("GET", r"business/einvoice/v1/invoices", invoice_list),
        ("GET", r"business/einvoice/v1/invoices/(\d+)", invoice_detail),
        ("POST", r"business/einvoice/v1/emails", resend),
        ("GET", r"business/einvoice/v1/headers", header_list),
        ("POST", r"business/einvoice/v1/headers", add_header),
        ("DELETE", r"business/einvoice/v1/headers/(\d+)", delete_header),
        ("PUT", r"business/einvoice/v1/headers/(\d+)", default_header),
        ("GET", r"business/thirdpart/ejiayou/v1/banner", advert),
        ("GET", r"business/thirdpart/ejiayou/v1/index", partner_page),
    ]
