"""Platform services and news, nearby merchants, the goods-release pass and express orders."""
import time


def routes(b):
    d = b.load("pservice")
    b.user["menus"]["20"] = d["menus"]  # the all-services page reads business/v2/server/menus?groupType=20
    news, comments, merchants = d["news"], d["comments"], d["merchants"]
    orders = {o["orderId"]: o for o in d["express"]}
    likes, applications = set(), []
    seq = [9100]

    def num(r, i=1):
        return int(r.match.group(i))

    def q(r, key):
        return int(r.query.get(key, "0") or 0)

    def find_news(key, value):
        for n in news:
            if n[key] == value:
                return n
        raise b.Fail(404, "资讯不存在")

    def content(r):
        if str(num(r)) not in d["contents"]:
            raise b.Fail(404, "服务不存在")
        return d["contents"][str(num(r))]

    def news_row(n):
        return {k: n[k] for k in ("infoId", "jumpId", "jumpType", "title", "publishTime", "coverImg")}

    def article_comments(article_id):
        return [c for c in comments if c["articleId"] == article_id]

    def news_detail(r):
        n, phone = find_news("infoId", num(r)), b.phone(r)
        return dict(news_row(n), content=n["content"], likeNum=n["likeNum"], isLike=1 if (n["jumpId"], phone) in likes else 0,
                    commentNum=len(article_comments(n["jumpId"])))

    def comment_view(c, phone):
        return dict(c, isLike=1 if ("c", c["commentId"], phone) in likes else 0)

    def like_article(r):
        n, phone = find_news("jumpId", num(r)), b.phone(r)
        if (n["jumpId"], phone) in likes:
            raise b.Fail(50002, "已点赞")
        likes.add((n["jumpId"], phone))
        n["likeNum"] += 1
        return {"likeNum": n["likeNum"]}

    def like_comment(r):
        phone = b.phone(r)
        for c in comments:
            if c["commentId"] == num(r, 2) and ("c", c["commentId"], phone) not in likes:
                likes.add(("c", c["commentId"], phone))
                c["likeNum"] += 1
                return {"likeNum": c["likeNum"]}
        raise b.Fail(50002, "已点赞")

    def add_comment(r):
        phone = b.phone(r)
        find_news("jumpId", num(r))
        content = (r.body or {}).get("content", "").strip()
        if not content:
            raise b.Fail(40001, "评论内容不能为空")
        if len(content) > 200:
            raise b.Fail(40001, "评论字数限制200以内")
        seq[0] += 1
        user = b.users.get(phone, {})
        comments.insert(0, {"commentId": seq[0], "articleId": num(r), "nickname": user.get("nickname", phone), "content": content,
                            "createdAt": int(time.time() * 1000), "likeNum": 0})
        return {"commentId": seq[0]}

    def release_permission(r):
        return d["release"]["permissions"].get(b.phone(r), {"hasApplicatePermit": 0, "hasInEffectiveTimePermit": 0, "noPermitMessage": "您暂无放行权限"})

    def release_apply(r):
        phone, body = b.phone(r), r.body or {}
        if not release_permission(r)["hasApplicatePermit"]:
            raise b.Fail(40003, "您暂无放行权限")
        for key in ("companyName", "contactPhone", "doorplate", "idCard", "transporter"):
            if not str(body.get(key, "")).strip():
                raise b.Fail(40001, "申请信息不完整")
        if not body.get("items"):
            raise b.Fail(40001, "请填写物品明细")
        applications.append(dict(body, phone=phone, applicationId=len(applications) + 1))
        return {"propertyContact": d["release"]["propertyContact"]}

    def order(r):
        o = orders.get(num(r))
        if o is None or o["phone"] != b.phone(r):
            raise b.Fail(404, "订单不存在")
        return o

    def order_status(r):
        o, kind = order(r), (r.body or {}).get("type")
        if o["status"] != 1:
            raise b.Fail(40002, "订单状态已变化")
        if kind == 1:
            o["status"] = 4
        elif kind == 3:
            if o["isPayNow"] or o["payAmount"] is None:
                raise b.Fail(40002, "该订单不能确认寄件")
            o["payStatus"] = 2
        else:
            raise b.Fail(40001, "未知操作")
        return {"orderId": o["orderId"], "status": o["status"]}

    def order_pay(r):
        o = order(r)
        if not o["isPayNow"] or o["payStatus"] != 1:
            raise b.Fail(40002, "订单无需支付")
        return {"payType": 1, "payParameters": {"orderInfo": "express-%d" % o["orderId"]}}

    return [
        ("GET", r"business/ser/v1/menus/(\d+)/content$", content),
        ("GET", r"business/ser/v1/menus/(\d+)/articles$", lambda r: b.page([news_row(n) for n in news if n["menuId"] == num(r)], r)),
        ("GET", r"business/ser/v1/infos/(\d+)$", news_detail),
        ("GET", r"business/ser/v1/company/styles$", lambda r: b.page(d["styles"], r)),
        ("GET", r"business/ser/v1/groups/(\d+)/tabs$", lambda r: d["groups"].get(str(num(r))) or {"groupName": "", "tabs": []}),
        ("GET", r"business/ser/v1/articles/(\d+)/comments$", lambda r: b.page([comment_view(c, b.phone(r)) for c in article_comments(num(r))], r)),
        ("POST", r"business/ser/v1/articles/(\d+)/comments$", add_comment),
        ("POST", r"business/ser/v1/articles/(\d+)/likes$", like_article),
        ("POST", r"business/ser/v1/articles/(\d+)/comments/(\d+)/likes$", like_comment),
        ("GET", r"business/ser/v1/peripheral/classifications$", lambda r: d["classifications"].get(str(q(r, "parentId")), [])),
        ("GET", r"business/ser/v1/peripheral/services$", lambda r: b.page([m for m in merchants if m["typeId"] == q(r, "paternalClassificationId")], r)),
        ("GET", r"business/release/v1/permissions$", release_permission),
        ("POST", r"business/release/v1/applications$", release_apply),
        ("GET", r"business/release/v1/applications$", lambda r: b.page([x for x in applications if x["phone"] == b.phone(r)], r)),
        ("GET", r"business/express/v1/orders/(\d+)$", order),
        ("POST", r"business/express/v1/orders/(\d+)/status$", order_status),
        ("POST", r"business/express/v1/orders/(\d+)/pay$", order_pay),
    ]
