#!/usr/bin/env python3
"""Stand-in for the app's REST backend (the real server can't be had here): answers the paths that
the app calls with JSON of the shape its beans read ({"code", "message", "data"}), seeded from the
files in data/, and keeps what requests change (accounts, sessions, SMS codes) while it runs.
SMS codes are "sent" to this server's standard output.

It also stands in for the object storage the app uploads to with the Aliyun OSS SDK: the STS token
names this server as the endpoint. For an IP endpoint the SDK PUTs to http://<ip>:<port>//<key>
(no bucket in the URL; Python reduces the leading "//" to "/"; Host is the client's
ClientConfiguration.ipWithHeader), signed "Authorization: OSS ..." and with x-oss-security-token;
objects are served back at GET <host>/<key> = /oss/<bucket>/<key>.

    python3 stubs/backend/server.py [--port 8080]     (port 0: a free port, printed at start)
"""
import argparse, hashlib, importlib.util, json, os, random, re, secrets, sys, threading, time
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs, unquote

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
MODULES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "modules")
BUCKET = "lzm"


def load(name):
    with open(os.path.join(DATA, name + ".json"), encoding="utf-8") as f:
        return json.load(f)


class Backend:
    def __init__(self):
        self.lock = threading.Lock()
        self.users = load("users")
        self.app = load("app")
        self.lists = load("lists")
        self.index = load("index")
        self.qrcodes = load("qrcodes")
        self.user = load("user")          # per phone: companies, feedback; invitations; orderNum; menus by groupType
        self.building = load("building")  # companies, buildings, floors, doorplates, virtual companies, invite
        self.tokens = {}      # token -> phone
        self.sms = {}         # phone -> code
        self.sts = set()      # security tokens handed out for uploads
        self.objects = {}     # "bucket/key" -> (bytes, content type)
        self.event_points = []
        self.applications = []  # company applications, pending
        self.invitations = {i["invitationId"]: (i["invitorPhone"], i) for i in self.user["invitations"]}  # id -> (phone, InvitationBean)
        self.cids = {}          # phone -> push cid
        self.routes = []
        for method, pattern, func in [
            ("POST", r"business/v1/config/messages", self.send_sms),
            ("POST", r"business/v1/user/registers", self.register),
            ("POST", r"business/v2/auth/login", self.login),
            ("POST", r"business/v1/auth/logout", self.logout),
            ("PUT", r"business/v1/user/passwords", self.reset_password),
            ("POST", r"business/v1/auth/tokens/reset", self.refresh_token),
            ("GET", r"business/v2/config/appVersions/appUpgrades", self.upgrade),
            ("GET", r"business/v1/config/tabbars", lambda r: self.app["tabbars"]),
            ("GET", r"business/v1/config/adPictures", lambda r: self.app["adPictures"]),
            ("GET", r"business/v1/config/weather", lambda r: self.app["weather"]),
            ("GET", r"business/v1/config/ossTokens", self.oss_token),
            ("GET", r"business/v1/qrcodes/([^/]+)", self.qrcode),
            ("POST", r"business/v1/eventPoints", self.event_point),
            ("GET", r"business/v1/config/indexMenus", lambda r: self.index["menus"]),
            ("GET", r"ec/v1/goods/recommends", lambda r: self.index["recommends"]),
            ("GET", r"business/v1/notices", lambda r: self.index["notices"]),
            ("POST", r"business/v1/info/feedback", self.add_feedback),
            ("GET", r"business/v1/info/feedback", self.feedbacks),
            ("GET", r"business/v2/user/auth/companys", lambda r: self.user["companies"].get(self.phone(r), [])),
            ("PUT", r"business/v1/user/auth/companys/(\d+)/switch", self.switch_company),
            ("GET", r"business/v1/user/companys/search", self.search_company),
            ("POST", r"business/v1/user/companys/apply", self.apply),
            ("GET", r"business/v1/building/(buildings|floors|doorplates)", self.building_list),
            ("GET", r"business/v1/building/doorplates/(\d+)/virtual_company", self.virtual_company),
            ("GET", r"business/v1/user/companys/floor", lambda r: self.phone(r) and self.building["invite"]),
            ("POST", r"business/v3/visitor/invitation/records", self.invite),
            ("GET", r"business/v3/visitor/invitation/records", self.invitation_records),
            ("GET", r"business/v1/visitor/invitation/detail/(\d+)", self.invitation),
            ("GET", r"business/v2/server/menus", lambda r: self.phone(r) and {"list": self.user["menus"].get(r.query.get("groupType", ""), [])}),
            ("PUT", r"business/v1/user/cids/([^/]+)", self.report_cid),
            ("GET", r"ec/v1/transaction/orders/orderNum", lambda r: self.phone(r) and self.user["orderNum"]),
        ]:
            self.routes.append((method, re.compile(pattern + "$"), func))
        # each feature module's paths: modules/<name>.py, routes(backend) -> [(method, pattern, func)]
        self.Fail, self.Answer, self.load = Fail, Answer, load
        for name in sorted(os.listdir(MODULES)) if os.path.isdir(MODULES) else []:
            if name.endswith(".py"):
                spec = importlib.util.spec_from_file_location(name[:-3], os.path.join(MODULES, name))
                module = importlib.util.module_from_spec(spec)
                spec.loader.exec_module(module)
                for method, pattern, func in module.routes(self):
                    self.routes.append((method, re.compile(pattern + "$"), func))

    # ---- accounts ----
    def user_view(self, u):
        return {k: u[k] for k in ("userId", "phone", "nickname", "avatar", "gender")}

    def send_sms(self, r):
        phone = r.body.get("phone", "")
        if not re.fullmatch(r"1\d{10}", phone):
            raise Fail(10001, "手机号格式不正确")
        code = "%06d" % random.randint(0, 999999)
        self.sms[phone] = code
        print("SMS to %s: %s" % (phone, code), flush=True)
        return {}

    def check_sms(self, phone, captcha):
        if not captcha or self.sms.get(phone) != captcha:
            raise Fail(10003, "验证码错误")
        del self.sms[phone]

    def register(self, r):
        b = r.body
        phone = b.get("phone", "")
        if phone in self.users:
            raise Fail(10004, "该手机号已注册")
        self.check_sms(phone, b.get("captcha"))
        user_id = max([u["userId"] for u in self.users.values()] + [0]) + 1
        self.users[phone] = {"userId": user_id, "phone": phone, "password": b.get("password", ""),
                             "nickname": b.get("nickname", ""), "avatar": "", "gender": b.get("gender", 1)}
        return {"userId": user_id}

    def login(self, r):
        b = r.body
        user = self.users.get(b.get("phone", ""))
        if user is None or user["password"] != b.get("password"):
            raise Fail(10002, "手机号或密码错误")
        token = secrets.token_hex(16)
        self.tokens[token] = user["phone"]
        return {"token": token, "user": self.user_view(user)}

    def logout(self, r):
        if self.tokens.pop(r.token, None) is None:
            raise Fail(401, "请重新登录", 401)
        return {}

    def reset_password(self, r):
        b = r.body
        user = self.users.get(b.get("phone", ""))
        if user is None:
            raise Fail(10005, "该手机号未注册")
        self.check_sms(user["phone"], b.get("captcha"))
        user["password"] = b.get("password", "")
        return {}

    def refresh_token(self, r):
        phone = self.tokens.pop(r.token, None)
        if phone is None:
            raise Fail(401, "请重新登录", 401)
        token = secrets.token_hex(16)
        self.tokens[token] = phone
        return {"token": token}

    def phone(self, r):
        if r.token not in self.tokens:
            raise Fail(401, "请重新登录", 401)
        return self.tokens[r.token]

    # ---- user centre: feedback, companies, buildings, visitor invitations ----
    def add_feedback(self, r):
        phone = self.phone(r)
        rec = {"content": r.body["content"], "image": r.body.get("image", ""), "createTime": int(time.time() * 1000), "reply": None}
        self.user["feedback"].setdefault(phone, []).append(rec)
        return {}

    def feedbacks(self, r):
        return {"list": sorted(self.user["feedback"].get(self.phone(r), []), key=lambda f: -f["createTime"])}

    def switch_company(self, r):
        companies = self.user["companies"].get(self.phone(r), [])
        cid = int(r.match.group(1))
        if cid not in [c["companyId"] for c in companies]:
            raise Fail(50601, "您不是该企业的认证成员")
        for c in companies:
            c["isDefault"] = 1 if c["companyId"] == cid else 0
        return {}

    def search_company(self, r):
        self.phone(r)
        return [c for c in self.building["companies"] if r.query.get("companyName", "") in c["companyName"]]

    def apply(self, r):
        b, phone = r.body, self.phone(r)
        ids = [c["companyId"] for c in self.building["companies"]] + [v["companyId"] for v in self.building["virtualCompanies"].values()]
        if b["companyId"] not in ids:
            raise Fail(50602, "企业不存在")
        self.applications.append({"phone": phone, "companyId": b["companyId"], "userName": b["userName"],
                                  "remark": b.get("remark"), "status": "pending", "createTime": int(time.time() * 1000)})
        return {}

    def building_list(self, r):
        self.phone(r)
        q, name = r.query, r.query.get("name", "")
        rows = [x for x in self.building[r.match.group(1)] if name in (x["name"] or "")
                and all(str(x.get(k)) == q[k] for k in ("type", "buildingId", "floorId") if k in q)]
        return self.page(rows, r)

    def virtual_company(self, r):
        self.phone(r)
        if r.match.group(1) not in self.building["virtualCompanies"]:
            raise Fail(50603, "该门牌暂无入驻企业")
        return self.building["virtualCompanies"][r.match.group(1)]

    def invite(self, r):
        b, phone, now = r.body, self.phone(r), int(time.time() * 1000)
        user, at = self.users[phone], b["arriveTime"]
        arrive = at if isinstance(at, int) else int(datetime.strptime(at, "%Y-%m-%d %H:%M").timestamp() * 1000)
        company = next((c["companyName"] for c in self.user["companies"].get(phone, []) if c["isDefault"]), None)
        iid, code = max(list(self.invitations) + [5000]) + 1, random.randint(100000, 999999)
        self.invitations[iid] = (phone, {
            "invitationId": iid, "invitationCode": code, "name": b["name"], "phone": b["phone"], "reason": b["reason"],
            "arriveTime": arrive, "actualFloorNo": b.get("actualFloorNo"), "buildingName": b.get("buildingName"),
            "companyName": company, "userName": user["nickname"], "invitorPhone": phone, "source": 1,
            "qrcode": "lzm-visitor:%d:%d" % (iid, code), "virtualType": 1 if company else 2,
            "createdAt": now, "createdBy": user["userId"], "updatedAt": now, "updatedBy": user["userId"]})
        return {"flag": True, "invitationId": iid}

    def invitation_records(self, r):
        phone = self.phone(r)
        return {"list": sorted((x for p, x in self.invitations.values() if p == phone), key=lambda x: -x["createdAt"])}

    def invitation(self, r):
        phone, rec = self.invitations.get(int(r.match.group(1)), (None, None))
        if phone != self.phone(r):
            raise Fail(50604, "邀请记录不存在")
        return rec

    def report_cid(self, r):
        self.cids[self.phone(r)] = r.match.group(1)
        return {}

    # ---- app config ----
    def upgrade(self, r):
        latest = self.app["latestVersion"]
        current = r.query.get("sourceVersion", "0")
        older = [int(x) for x in current.split(".") if x.isdigit()] < [int(x) for x in latest["targetVersion"].split(".")]
        return latest if older else None

    def oss_token(self, r):
        if r.token not in self.tokens:
            raise Fail(401, "请重新登录", 401)
        token = secrets.token_hex(32)
        self.sts.add(token)
        base = "http://" + r.host
        return {"accessKeyId": "STS." + secrets.token_hex(8), "accessKeySecret": secrets.token_hex(16),
                "securityToken": token, "endpoint": base, "bucket": BUCKET, "host": "%s/oss/%s" % (base, BUCKET)}

    def qrcode(self, r):
        if r.match.group(1) not in self.qrcodes:
            raise Fail(50801, "二维码已失效")
        return self.qrcodes[r.match.group(1)]

    def event_point(self, r):
        self.event_points.append(r.body["operateId"])
        return {}

    # ---- object storage: PUT /<key> (SDK form, bucket BUCKET) or /oss/<bucket>/<key>; GET /oss/<bucket>/<key> ----
    def storage(self, method, path, headers, raw):
        name = path[4:] if path.startswith("oss/") else BUCKET + "/" + path
        with self.lock:
            if method == "PUT" and headers.get("x-oss-security-token") not in self.sts:
                return 403, "AccessDenied", {}, b""
            if method == "PUT":
                self.objects[name] = (raw, headers.get("Content-Type") or "application/octet-stream")
                return 200, None, {"ETag": '"%s"' % hashlib.md5(raw).hexdigest().upper()}, b""
            if method == "GET" and name in self.objects:
                return 200, None, {"Content-Type": self.objects[name][1]}, self.objects[name][0]
        return 404, "NoSuchKey", {}, b""

    # ---- lists: GET <path>?pageNum=&pageSize= over data/lists.json ----
    def page(self, rows, r):
        size = max(int(r.query.get("pageSize", "10")), 1)
        num = max(int(r.query.get("pageNum", "1")), 1)
        pages = (len(rows) + size - 1) // size
        return {"list": rows[(num - 1) * size:num * size], "pageNum": num, "pages": pages, "total": len(rows)}

    def handle(self, r):
        with self.lock:
            for method, pattern, func in self.routes:
                m = pattern.match(r.path)
                if m and method == r.method:
                    r.match = m
                    return func(r)
            if r.method == "GET" and r.path in self.lists:
                return self.page(self.lists[r.path], r)
        raise Fail(404, "接口不存在: " + r.path, 404)


class Fail(Exception):
    def __init__(self, code, message, status=400):
        self.code, self.message, self.status = code, message, status


class Answer:
    """A reply with its own message (NetResp.message), which the app shows."""
    def __init__(self, data, message):
        self.data, self.message = data, message


class Request:
    pass


def make_handler(backend):
    class Handler(BaseHTTPRequestHandler):
        def answer(self, method):
            url = urlparse(self.path)
            r = Request()
            r.method, r.path = method, url.path.strip("/")
            r.query = {k: v[-1] for k, v in parse_qs(url.query).items()}
            r.token = self.headers.get("token", "")
            r.host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]
            length = int(self.headers.get("Content-Length") or 0)
            raw = self.rfile.read(length) if length else b""
            if r.path.startswith("oss/") or self.headers.get("Authorization", "").startswith("OSS "):
                return self.storage(method, unquote(self.path.split("?")[0]).lstrip("/"), raw)
            try:
                r.body = json.loads(raw) if raw else {}
                data = backend.handle(r)
                message, data = (data.message, data.data) if isinstance(data, Answer) else ("success", data)
                status, out = 200, {"code": 0, "message": message, "data": data}
            except Fail as e:
                status, out = e.status, {"code": e.code, "message": e.message, "data": None}
            except (ValueError, KeyError) as e:
                status, out = 400, {"code": 400, "message": "请求参数错误", "data": None}
            data = json.dumps(out, ensure_ascii=False).encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def storage(self, method, path, raw):
            status, error, headers, data = backend.storage(method, path, self.headers, raw)
            headers["x-oss-request-id"] = secrets.token_hex(12).upper()
            if error:
                headers["Content-Type"] = "application/xml"
                data = ('<?xml version="1.0" encoding="UTF-8"?>\n<Error><Code>%s</Code><Message>%s</Message>'
                        "<RequestId>%s</RequestId></Error>" % (error, error, headers["x-oss-request-id"])).encode()
            headers["Content-Length"] = str(len(data))
            self.send_response(status)
            for k, v in headers.items():
                self.send_header(k, v)
            self.end_headers()
            self.wfile.write(data)

        def do_GET(self):
            self.answer("GET")

        def do_POST(self):
            self.answer("POST")

        def do_PUT(self):
            self.answer("PUT")

        def do_DELETE(self):
            self.answer("DELETE")

        def log_message(self, fmt, *args):
            sys.stderr.write("%s %s\n" % (self.command, self.path))

    return Handler


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8080)
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), make_handler(Backend()))
    print("Backend stand-in on port %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
