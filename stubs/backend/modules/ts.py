"""Dynamic forms (the ts module): form templates by key (the meeting-room booking form among them) and
the records of a template that the signed-in user sends (categoryContent: the answers as JSON), newest
first. State lives in memory, seeded from data/ts.json."""
import json
import time


def routes(b):
    d = b.load("ts")

    def template(key):
        if key not in d["templates"]:
            raise b.Fail(40406, "表单不存在")
        return d["templates"][key]

    def form(r):
        b.phone(r)
        return json.loads(json.dumps(template(r.match.group(1))))

    def submit(r):
        phone, key = b.phone(r), int(r.body["templateKey"])
        d["records"].append({"phone": phone, "templateKey": key, "categoryName": template(str(key))["templateName"],
                             "categoryContent": r.body["recordContent"], "createdAt": int(time.time() * 1000)})
        return b.Answer({}, "提交成功，我们会尽快与您联系")

    def records(r):
        phone, key = b.phone(r), int(r.query.get("templateKey", "0"))
        return {"list": [x for x in sorted(d["records"], key=lambda x: -x["createdAt"]) if x["phone"] == phone and x["templateKey"] == key]}

    return [
        ("GET", r"business/v1/form/templates/(\d+)$", form),
        ("POST", r"business/v1/form/records$", submit),
        ("GET", r"business/v1/form/records$", records),
    ]
