#!/usr/bin/env python3
"""Stand-in for the news API, which can't be had here: answers the app's multipart POSTs with JSON
from data.json, keeping new users and categories while it runs.
Usage: api_server.py [PORT [UPLOAD_DIR]]; port 0 picks a free one; prints the port."""
import json, os, sys, tempfile, threading
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")))
NEWS = [dict(zip(("nid", "cat_id", "title"), row)) for row in DATA["news"]]
PAGE_SIZE = 10
UPLOADS = sys.argv[2] if len(sys.argv) > 2 else tempfile.mkdtemp(prefix="tvtlive-uploads-")
users = DATA["users"]
lock = threading.Lock()


def parse_form(content_type, body):
    message = BytesParser().parsebytes(b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body)
    fields, files = {}, {}
    for part in message.get_payload():
        name, data = part.get_param("name", header="content-disposition"), part.get_payload(decode=True)
        if part.get_filename():
            files[name] = (os.path.basename(part.get_filename()), data)
        else:
            fields[name] = data.decode("utf-8")
    return fields, files


def news_page(news, page):
    news = sorted(news, key=lambda item: int(item["nid"]), reverse=True)  # newest first
    return {"code": "1", "total_results": len(news), "data": news[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]}


def answer(fields, files):
    method, user_id = fields.get("method"), fields.get("user_id", "")
    if method == "user_register":
        if any(user["email"] == fields["email"] for user in users.values()):
            return {"code": "1", "regist_success": "0", "msg": "This email is already registered"}
        user_id, image = str(len(users) + 1), ""
        if "image" in files:
            image = os.path.join(UPLOADS, user_id + "_" + files["image"][0])
            with open(image, "wb") as out:
                out.write(files["image"][1])
        users[user_id] = dict(email=fields["email"], password=fields["password"], name=fields["name"],
                              phone=fields["phone"], image=image, categories="")
        return {"code": "1", "regist_success": "1", "msg": "Registered, please log in"}
    if method == "user_login":
        for user_id, user in users.items():
            if (user["email"], user["password"]) == (fields.get("email"), fields.get("password")):
                return {"code": "1", "regist_success": "1", "msg": "Welcome " + user["name"], "user_id": user_id,
                        "name": user["name"], "email": user["email"], "phone": user["phone"], "image": user["image"]}
        return {"code": "1", "regist_success": "0", "msg": "Wrong email or password"}
    if method == "get_category":
        return {"code": "1", "data": DATA["categories"]}
    # The calls below take a user id: an unknown one is refused; the news calls take "" as a guest.
    if (user_id or method == "save_category") and user_id not in users:
        return {"code": "-1", "msg": "Your session has expired, please log in again"}
    page = int(fields.get("page") or 1)
    if method == "save_category":
        users[user_id]["categories"] = fields.get("cat_id", "")
        return {"code": "1", "msg": "Your categories are saved"}
    if method == "get_relative_news":
        return news_page([n for n in NEWS if n["cat_id"] == fields.get("cat_id") and n["nid"] != fields.get("news_id")], page)
    if method == "get_search_news":
        text = fields.get("search_text", "").lower()
        return news_page([n for n in NEWS if text in n["title"].lower()], page)
    return {"code": "0", "msg": "Unknown method"}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        with lock:
            reply = json.dumps(answer(*parse_form(self.headers.get("Content-Type", ""), body))).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8000), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
