"""Door-access stand-in paths: the user's access status, the door key with floor passes by building
(34102 without access) and the door-page advert (banner type 4, per signed-in phone; other types go
on to the mall's banners). Seeded from data/entrance.json."""
import re

ADVERTS = r"business/v1/mkt/advertisements/list"


def routes(b):
    d = b.load("entrance")

    def status(r):
        return d["status"].get(b.phone(r), {"id": 0, "status": 0, "closeType": 2})

    def groups(r):
        if status(r)["status"] != 1:
            raise b.Fail(34102, "暂无门禁权限")
        return d["door"]

    others = [f for m, p, f in b.routes if m == "GET" and p.pattern == ADVERTS + "$"]

    def adverts(r):
        if r.query.get("type") == "4":
            return d["adverts"].get(b.phone(r), [])
        return others[0](r) if others else []

    # the advert path is the mall's too, which is loaded first: the door-page type is answered here
    b.routes.insert(0, ("GET", re.compile(ADVERTS + "$"), adverts))
    return [
        ("GET", r"business/v1/access/user/status", status),
        ("GET", r"business/v3/access/user/groups", groups),
    ]
