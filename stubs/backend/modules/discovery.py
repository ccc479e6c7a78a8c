"""Discovery paths of the backend stand-in: news and activities, their comments and replies, likes,
sign-ups, activity interactives ("topics"), my comments and my messages (replies to me); the home page's news
and activity rows read the same lists."""
import time


def routes(b):
    d = b.load("discovery")
    news, acts = {n["id"]: n for n in d["news"]}, {a["id"]: a for a in d["acts"]}
    entries, comments, inters, replies = d["entries"], d["comments"], d["interactives"], d["replies"]
    likes, read, hidden = set(), set(), set()   # (kind, id, phone); reply ids read / deleted per phone
    seq = [max(x for x in [9100] + [e["entryId"] for e in entries] + [c["commentId"] for c in comments]
               + [i["interactiveId"] for i in inters] + [r["replyId"] for r in replies])]

    def next_id():
        seq[0] += 1
        return seq[0]

    now = lambda: int(time.time() * 1000)
    for a in acts.values():  # the data gives these times in days from the start of the stand-in
        for k in ("startTime", "endTime", "signUpEnd"):
            a[k] = 0 if a[k] is None else now() + int(a[k] * 86400000)
    user = lambda phone: b.users.get(phone, {"nickname": phone, "avatar": ""})

    def num(r, i=1):
        return int(r.match.group(i))

    def find(rows, key, value):
        for row in rows:
            if row[key] == value and not row.get("deleted"):
                return row
        raise b.Fail(404, "内容不存在")

    def toggle(kind, row, phone):
        key = (kind, row.get("id") or row.get("commentId") or row.get("interactiveId") or row.get("replyId"), phone)
        if key in likes:
            likes.discard(key)
            row["likeNum"] -= 1
        else:
            likes.add(key)
            row["likeNum"] += 1
        return {"likeNum": row["likeNum"], "isLiked": 1 if key in likes else 0}

    # ---- lists ----
    def topics(act_id):
        return [i for i in inters if i["actId"] == act_id and not i.get("deleted")]

    def news_row(n):
        return {"id": n["id"], "discoveryId": n["id"], "publishTime": n["time"], "type": 0, "title": n["title"], "coverImg": n["coverImg"], "likeNum": n["likeNum"],
                "viewNum": n["viewNum"], "commentNum": len([c for c in comments if c["discoveryId"] == n["id"] and not c.get("deleted")])}

    def act_row(a):
        return {"id": a["id"], "type": a["type"], "status": a["status"], "title": a["title"], "coverImg": a["coverImg"],
                "attendNum": len([e for e in entries if e["actId"] == a["id"]]), "count": len(topics(a["id"])),
                "likeNum": a["likeNum"], "viewNum": a["viewNum"]}

    def both(r):
        rows = [(n["time"], news_row(n)) for n in news.values()] + [(a["time"], act_row(a)) for a in acts.values()]
        return b.page([row for _, row in sorted(rows, key=lambda x: -x[0])], r)

    def my_acts(r):
        phone = b.phone(r)
        return b.page([act_row(acts[e["actId"]]) for e in entries if e["phone"] == phone], r)

    # ---- news ----
    def feed(r):
        n = news.get(num(r)) or find([], "id", 0)
        n["viewNum"] += 1
        liked = 1 if ("news", n["id"], b.phone(r)) in likes else 0
        return dict({k: n[k] for k in ("title", "content", "timeDesc", "coverImg", "likeNum", "viewNum")}, isLiked=liked)

    def like_feed(r):
        n = news.get(num(r)) or find([], "id", 0)
        if ("news", n["id"], b.phone(r)) in likes:
            raise b.Fail(50002, "已点赞")
        return toggle("news", n, b.phone(r))

    def reply_view(rep, phone):
        out = dict(rep, isLiked=1 if ("reply", rep["replyId"], phone) in likes else 0,
                   replyNickname=user(rep["phone"])["nickname"], replyAvatar=user(rep["phone"])["avatar"],
                   hasParent=1 if rep.get("targetReplyId") else 0, isParentLabel=0)
        if rep.get("targetReplyId"):
            target = next(x for x in replies if x["replyId"] == rep["targetReplyId"])
            out["targetNickname"] = user(target["phone"])["nickname"]
        return out

    def thread(kind, pid):
        return sorted([x for x in replies if x["kind"] == kind and x["parentId"] == pid and not x.get("deleted")],
                      key=lambda x: -x["createdAt"])

    def comment_view(c, phone):
        rs = thread("info", c["commentId"])
        u = user(c["phone"])
        return dict(c, headerImg=u["avatar"], nickname=u["nickname"], replyNum=len(rs),
                    isLiked=1 if ("comment", c["commentId"], phone) in likes else 0,
                    replies=[reply_view(x, phone) for x in rs[:3]])

    def inter_view(i, phone):
        rs = thread("act", i["interactiveId"])
        u = user(i["phone"])
        return dict(i, commentId=i["interactiveId"], avatar=u["avatar"], nickname=i.get("nickname") or u["nickname"],
                    replyNum=len(rs), isLiked=1 if ("inter", i["interactiveId"], phone) in likes else 0,
                    replies=[reply_view(x, phone) for x in rs[:3]])

    def feed_comments(r):
        phone = b.phone(r)
        rows = [c for c in comments if c["discoveryId"] == num(r) and not c.get("deleted")]
        return b.page([comment_view(c, phone) for c in sorted(rows, key=lambda c: -c["commentTime"])], r)

    def add_comment(r):
        phone = b.phone(r)
        content = (r.body.get("content") or "").strip()
        if not content:
            raise b.Fail(50003, "评论内容不能为空")
        if num(r) not in news:
            raise b.Fail(404, "内容不存在")
        c = {"commentId": next_id(), "discoveryId": num(r), "phone": phone, "content": content, "images": "",
             "commentTime": now(), "likeNum": 0}
        comments.append(c)
        return comment_view(c, phone)

    # ---- activities ----
    def act_detail(r):
        phone = b.phone(r)
        a = acts.get(num(r)) or find([], "id", 0)
        a["viewNum"] += 1
        mine = next((e for e in entries if e["actId"] == a["id"] and e["phone"] == phone), None)
        attend = len([e for e in entries if e["actId"] == a["id"]])
        remain_time = max(0, (a["signUpEnd"] - now()) // 1000)
        open_ = a["status"] != 3 and remain_time > 0
        tip = "取消报名" if mine else ("立即报名" if open_ and attend < a["capacity"] else ("名额已满" if open_ else "报名已结束"))
        ts = sorted(topics(a["id"]), key=lambda i: -i["likeNum"])
        top = None
        if ts:
            u = user(ts[0]["phone"])
            top = dict(ts[0], avatar=u["avatar"], nickname=u["nickname"],
                       isLiked=1 if ("inter", ts[0]["interactiveId"], phone) in likes else 0)
        return {"actId": a["id"], "type": a["type"], "status": a["status"], "entryStatus": 1 if mine else 0,
                "attendStatus": 2 if open_ and attend < a["capacity"] else (1 if open_ else 3),
                "entryId": mine["entryId"] if mine else 0, "likeNum": a["likeNum"], "viewNum": a["viewNum"],
                "attendNum": attend, "remainNum": max(0, a["capacity"] - attend), "topicNum": len(ts), "isShowRemain": 1,
                "attendTip": tip, "address": a["address"], "title": a["title"], "coverImg": a["coverImg"],
                "content": a["content"], "startTime": a["startTime"], "endTime": a["endTime"],
                "remainTime": remain_time, "topTopic": top}

    def attend(r):
        phone = b.phone(r)
        a = acts.get(num(r)) or find([], "id", 0)
        if a["type"] != 2:
            raise b.Fail(50004, "该活动无需报名")
        if any(e["actId"] == a["id"] and e["phone"] == phone for e in entries):
            raise b.Fail(50005, "您已报名")
        if a["status"] == 3 or a["signUpEnd"] <= now():
            raise b.Fail(50006, "报名已结束")
        if len([e for e in entries if e["actId"] == a["id"]]) >= a["capacity"]:
            raise b.Fail(50007, "名额已满")
        e = {"entryId": next_id(), "actId": a["id"], "phone": phone}
        entries.append(e)
        return {"entryId": e["entryId"]}

    def cancel(r):
        phone = b.phone(r)
        e = next((e for e in entries if e["entryId"] == num(r) and e["phone"] == phone), None)
        if not e:
            raise b.Fail(404, "报名记录不存在")
        entries.remove(e)
        return {}

    def act_topics(r):
        phone = b.phone(r)
        rows = topics(int(r.query.get("actId", "0")))
        key = (lambda i: -i["likeNum"]) if r.query.get("orderBy") == "3" else (lambda i: -i["createdAt"])
        return b.page([inter_view(i, phone) for i in sorted(rows, key=key)], r)

    def add_inter(r):
        phone = b.phone(r)
        if int(r.body.get("actId", 0)) not in acts:
            raise b.Fail(404, "活动不存在")
        if not r.body.get("content") and not r.body.get("image"):
            raise b.Fail(50003, "内容不能为空")
        i = {"interactiveId": next_id(), "actId": int(r.body["actId"]), "phone": phone, "nickname": r.body.get("nickname"),
             "content": r.body.get("content", ""), "images": r.body.get("image", ""), "createdAt": now(), "likeNum": 0}
        inters.append(i)
        return {"interactiveId": i["interactiveId"]}

    # ---- comment threads: kind "info" (news comments) or "act" (interactives) ----
    def parent(kind, pid):
        return find(comments, "commentId", pid) if kind == "info" else find(inters, "interactiveId", pid)

    def detail(kind):
        return lambda r: (comment_view if kind == "info" else inter_view)(parent(kind, num(r)), b.phone(r))

    def thread_page(kind):
        return lambda r: b.page([reply_view(x, b.phone(r)) for x in thread(kind, parent(kind, num(r))[
            "commentId" if kind == "info" else "interactiveId"])], r)

    def reply(kind):
        def f(r):
            phone = b.phone(r)
            p = parent(kind, num(r))
            content = (r.body.get("content") or "").strip()
            if not content:
                raise b.Fail(50003, "输入不能为空")
            rep = {"replyId": next_id(), "kind": kind, "parentId": num(r), "phone": phone, "content": content,
                   "createdAt": now(), "likeNum": 0}
            if r.body.get("replyId"):
                rep["targetReplyId"] = find(thread(kind, num(r)), "replyId", int(r.body["replyId"]))["replyId"]
            replies.append(rep)
            return reply_view(rep, phone)
        return f

    def delete(rows, key):
        def f(r):
            row = find(rows, key, num(r))
            if row["phone"] != b.phone(r):
                raise b.Fail(403, "只能删除自己的评论")
            row["deleted"] = True
            return {}
        return f

    def like(kind, rows, key):
        return lambda r: toggle(kind, find(rows, key, num(r)), b.phone(r))

    # ---- mine ----
    def my_messages(phone):
        out = []
        for x in sorted(replies, key=lambda x: -x["createdAt"]):
            if x.get("deleted") or x["phone"] == phone or (phone, x["replyId"]) in hidden:
                continue
            target = next((t for t in replies if t["replyId"] == x.get("targetReplyId")), None)
            try:
                p = parent(x["kind"], x["parentId"])
            except b.Fail:
                continue
            if (target or p)["phone"] != phone:
                continue
            content = news[p["discoveryId"]] if x["kind"] == "info" else acts[p["actId"]]
            u = user(x["phone"])
            out.append({"id": x["replyId"], "commentId": x["parentId"], "contentId": content["id"],
                        "jumpType": 1801 if x["kind"] == "info" else 1911, "replyNickname": u["nickname"],
                        "replyAvatar": u["avatar"], "createdAt": x["createdAt"], "contentTitle": content["title"],
                        "contentImg": content["coverImg"], "content": x["content"], "read": (phone, x["replyId"]) in read,
                        "targetNickname": user(phone)["nickname"] if target else None})
        return out

    def unread(r):
        return {"unreadNum": len([m for m in my_messages(b.phone(r)) if not m["read"]])}

    def set_read(r):
        phone = b.phone(r)
        read.update((phone, m["id"]) for m in my_messages(phone))
        return {}

    def hide_message(r):
        phone = b.phone(r)
        if not any(m["id"] == num(r) for m in my_messages(phone)):
            raise b.Fail(404, "消息不存在")
        hidden.add((phone, num(r)))
        return {}

    def my_comments(r):
        phone = b.phone(r)
        rows = [{"commentId": c["commentId"], "commentTime": c["commentTime"], "content": c["content"], "images": c["images"],
                 "jumpId": c["discoveryId"], "jumpType": 1801, "title": news[c["discoveryId"]]["title"],
                 "coverImg": news[c["discoveryId"]]["coverImg"]} for c in comments if c["phone"] == phone and not c.get("deleted")]
        rows += [{"commentId": i["interactiveId"], "commentTime": i["createdAt"], "content": i["content"], "images": i["images"],
                  "jumpId": i["actId"], "jumpType": 1911, "title": acts[i["actId"]]["title"],
                  "coverImg": acts[i["actId"]]["coverImg"]} for i in inters if i["phone"] == phone and not i.get("deleted")]
        return b.page(sorted(rows, key=lambda x: -x["commentTime"]), r)

    return [
        ("GET", r"business/v2/aggregation/discoveries", both),
        ("GET", r"business/v2/info/discoveries", lambda r: b.page([news_row(n) for n in sorted(news.values(), key=lambda n: -n["time"])], r)),
        ("GET", r"business/(v2/act/infos|v1/act/activities)", lambda r: b.page([act_row(a) for a in sorted(acts.values(), key=lambda a: -a["time"])], r)),
        ("GET", r"business/v1/act/myInfos", my_acts),
        ("GET", r"business/v2/info/discoveries/(\d+)/details", feed),
        ("POST", r"business/v1/info/discoveries/(\d+)/like", like_feed),
        ("POST", r"business/v1/info/discoveries/(\d+)/comments", add_comment),
        ("GET", r"business/v2/info/discoveries/(\d+)/comments", feed_comments),
        ("GET", r"business/v2/act/infos/(\d+)/details", act_detail),
        ("POST", r"business/v2/act/info/(\d+)/entry", attend),
        ("DELETE", r"business/v1/act/info/entries/(\d+)", cancel),
        ("GET", r"business/v3/act/interactives", act_topics),
        ("POST", r"business/v2/act/interactives", add_inter),
        ("GET", r"business/v1/info/comments/(\d+)/detail", detail("info")),
        ("GET", r"business/v1/info/comments/(\d+)/replies", thread_page("info")),
        ("POST", r"business/v1/info/discoveries/comments/(\d+)/replies", reply("info")),
        ("PUT", r"business/v1/info/discoveries/comments/(\d+)", delete(comments, "commentId")),
        ("PUT", r"business/v1/info/discoveries/comments/replies/(\d+)", delete(replies, "replyId")),
        ("POST", r"business/v1/info/comments/(\d+)/like", like("comment", comments, "commentId")),
        ("POST", r"business/v1/info/replies/(\d+)/like", like("reply", replies, "replyId")),
        ("GET", r"business/v1/act/interactives/(\d+)/detail", detail("act")),
        ("GET", r"business/v1/act/interactives/(\d+)/replies", thread_page("act")),
        ("POST", r"business/v1/act/interactive/(\d+)/replies", reply("act")),
        ("PUT", r"business/v1/act/interactives/(\d+)", delete(inters, "interactiveId")),
        ("PUT", r"business/v1/act/interactives/replies/(\d+)", delete(replies, "replyId")),
        ("POST", r"business/v1/act/interactives/(\d+)/like", like("inter", inters, "interactiveId")),
        ("POST", r"business/v1/act/replies/(\d+)/like", like("reply", replies, "replyId")),
        ("GET", r"business/v1/note/replies/unread", unread),
        ("PUT", r"business/v1/note/replies/setRead", set_read),
        ("DELETE", r"business/v1/note/replies/(\d+)", hide_message),
        ("GET", r"business/v1/note/replies", lambda r: b.page(my_messages(b.phone(r)), r)),
        ("GET", r"business/v1/aggregation/comments", my_comments),
    ]
