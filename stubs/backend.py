#!/usr/bin/env python3
"""Stand-in for the app's backend (the PHP endpoints under /androidsg/), which can't be had here.

Serves login.php, register_api.php, the ServerConnection endpoints and the uploaded photos under
/androidsg/uploads/, backed by SQLite. The app reaches it through an HTTP proxy setting
(http.proxyHost/http.proxyPort), so every host name ends here and only the path counts.

    python3 stubs/backend.py [port] [data folder]
"""
import email
import email.policy
import hashlib
import json
import os
import sqlite3
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
UPLOADS = os.path.join(DATA, "uploads")
os.makedirs(UPLOADS, exist_ok=True)

db = sqlite3.connect(os.path.join(DATA, "backend.db"), check_same_thread=False)
db.row_factory = sqlite3.Row
lock = threading.Lock()
db.executescript("""
CREATE TABLE IF NOT EXISTS users (id INTEGER PRIMARY KEY, email TEXT UNIQUE, password TEXT, name TEXT,
    phone TEXT, latitude TEXT DEFAULT '0.0', longitude TEXT DEFAULT '0.0');
CREATE TABLE IF NOT EXISTS friends (user_id INTEGER, to_id INTEGER, PRIMARY KEY (user_id, to_id));
CREATE TABLE IF NOT EXISTS reports (id INTEGER PRIMARY KEY, user_id INTEGER, category TEXT, contact_no TEXT,
    description TEXT, latitude TEXT, longitude TEXT, type TEXT, name TEXT, address TEXT, image TEXT,
    created_date TEXT);
""")

USER_COLUMNS = ("SELECT id, latitude, longitude, email AS User_Email, name AS User_Name, "
                "password AS User_Password, phone AS User_Phone FROM users ")
REPORT_COLUMNS = ("SELECT r.category, r.contact_no, r.created_date, r.description, r.id, r.image, r.latitude, "
                  "r.longitude, r.type, u.email AS User_Email, r.user_id, u.name AS User_Name, "
                  "u.phone AS User_Phone FROM reports r JOIN users u ON u.id = r.user_id ")


def hashed(password):
    return hashlib.sha256(password.encode()).hexdigest()


def rows(sql, *args):
    return [{key: str(row[key]) for key in row.keys()} for row in db.execute(sql, args)]


def login(f, files):
    user = db.execute("SELECT * FROM users WHERE email = ? AND password = ?",
                      (f("user_email"), hashed(f("user_password")))).fetchone()
    if user is None:
        return {"response_code": 0}
    return {"response_code": 1, "id": str(user["id"]), "email": user["email"], "name": user["name"],
            "phone": user["phone"]}


def register(f, files):
    try:
        cursor = db.execute("INSERT INTO users (email, password, name, phone) VALUES (?, ?, ?, ?)",
                            (f("user_email"), hashed(f("user_password")), f("user_name"), f("user_phone")))
    except sqlite3.IntegrityError:
        return {"response": 0}
    return {"response": 1, "id": str(cursor.lastrowid)}


def listed(data):
    return {"message": "OK", "data": data}


def get_user(f, files):
    return listed(rows(USER_COLUMNS + "WHERE id != ? AND id NOT IN (SELECT to_id FROM friends WHERE user_id = ?)",
                       f("user_id"), f("user_id")))


def get_friend(f, files):
    return listed(rows(USER_COLUMNS + "WHERE id IN (SELECT to_id FROM friends WHERE user_id = ?)", f("user_id")))


def add_friend(f, files):
    db.execute("INSERT OR IGNORE INTO friends (user_id, to_id) VALUES (?, ?)", (f("user_id"), f("to_id")))
    return {"message": "Added Successfully"}


def delete_friend(f, files):
    db.execute("DELETE FROM friends WHERE user_id = ? AND to_id = ?", (f("user_id"), f("to_id")))
    return {"message": "Deleted Successfully"}


def update_location(f, files):
    db.execute("UPDATE users SET latitude = ?, longitude = ? WHERE id = ?", (f("lat"), f("lng"), f("user_id")))
    return {"message": "Updated Successfully"}


def add_report(f, files):
    if "image" not in files:
        return {"message": "No image"}
    cursor = db.execute(
        "INSERT INTO reports (user_id, category, contact_no, description, latitude, longitude, type, name, address, "
        "image, created_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, '', ?)",
        (f("user_id"), f("category"), f("contact_no"), f("description"), f("latitude"), f("longitude"), f("type"),
         f("name"), f("address"), time.strftime("%Y-%m-%d %H:%M:%S")))
    image = "report_%d.jpg" % cursor.lastrowid
    with open(os.path.join(UPLOADS, image), "wb") as out:
        out.write(files["image"])
    db.execute("UPDATE reports SET image = ? WHERE id = ?", (image, cursor.lastrowid))
    return {"message": "Added Successfully"}


def get_sent_report(f, files):
    return listed(rows(REPORT_COLUMNS + "WHERE r.user_id = ? ORDER BY r.id DESC", f("user_id")))


def get_received_report(f, files):
    # a report goes to the friends its sender has added
    return listed(rows(REPORT_COLUMNS + "WHERE r.user_id IN (SELECT user_id FROM friends WHERE to_id = ?) "
                                        "ORDER BY r.id DESC", f("user_id")))


ENDPOINTS = {name.__name__ + ".php": name for name in
             (login, get_user, get_friend, add_friend, delete_friend, update_location, add_report,
              get_sent_report, get_received_report)}
ENDPOINTS["register_api.php"] = register


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, content_type="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_request(self, body):
        url = urlsplit(self.path)
        name = url.path.rsplit("/", 1)[-1]
        if "/uploads/" in url.path:
            path = os.path.join(UPLOADS, os.path.basename(url.path))
            if os.path.isfile(path):
                with open(path, "rb") as image:
                    return self.reply(200, image.read(), "image/jpeg")
            return self.reply(404, b"")
        if name not in ENDPOINTS:
            return self.reply(404, b"")
        fields = {key: values[0] for key, values in parse_qs(url.query, keep_blank_values=True).items()}
        files = {}
        content_type = self.headers.get("Content-Type", "")
        if content_type.startswith("multipart/form-data"):
            message = email.message_from_bytes(b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body,
                                               policy=email.policy.HTTP)
            for part in message.iter_parts():
                if part.get_filename():
                    files[part.get_param("name", header="content-disposition")] = part.get_payload(decode=True)
                else:
                    fields[part.get_param("name", header="content-disposition")] = \
                        part.get_payload(decode=True).decode("utf-8")
        elif body:
            fields.update({key: values[0] for key, values in
                           parse_qs(body.decode("utf-8"), keep_blank_values=True).items()})
        with lock, db:
            answer = ENDPOINTS[name](lambda key: fields.get(key, ""), files)
        self.reply(200, json.dumps(answer).encode())

    def do_GET(self):
        self.handle_request(b"")

    def do_POST(self):
        self.handle_request(self.rfile.read(int(self.headers.get("Content-Length", 0))))


if __name__ == "__main__":
    print("backend on port %d, data in %s" % (PORT, DATA), flush=True)
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
