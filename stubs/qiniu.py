#!/usr/bin/env python3
"""Stand-in for the Qiniu upload host and download domain (not the real service), for QiniuTools.

It speaks only what the Qiniu SDK sends here: resumable upload version 2 on the upload host, and a GET
of a signed download URL on the bucket's download domain ({bucket}.{anything}).
  POST /buckets/{bucket}/objects/{key}/uploads                init: answers a new uploadId
  PUT  /buckets/{bucket}/objects/{key}/uploads/{id}/{part}    stores one part: answers its etag and md5
  POST /buckets/{bucket}/objects/{key}/uploads/{id}           joins the listed parts, stores the object,
                                                              answers its key and hash (Qiniu etag)
  GET  /{key}?e={deadline}&token={ak}:{sign}                  serves a stored object of the domain's bucket
An upload token not signed with its secret key, expired or for another bucket is refused (401), and so is
a download URL whose signature or deadline does not hold (401); a missing object gives 404.
Objects are kept in memory. Usage: qiniu.py --port 80 --access-key AK --secret-key SK
"""
import argparse
import base64
import hashlib
import hmac
import json
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

BLOCK = 4 * 1024 * 1024
lock = threading.Lock()
objects = {}   # (bucket, key) -> bytes
uploads = {}   # uploadId -> {"bucket", "key", "parts": {number: bytes}}


def b64decode(text):
    return base64.urlsafe_b64decode(text + "=" * (-len(text) % 4))


def b64encode(data):
    return base64.urlsafe_b64encode(data).decode()


def qetag(data):
    """Qiniu's hash: sha1 of the data in 4 MiB blocks, prefixed 0x16 (one block) or 0x96 (sha1 of the block sha1s)."""
    blocks = [hashlib.sha1(data[i:i + BLOCK]).digest() for i in range(0, max(len(data), 1), BLOCK)]
    if len(blocks) == 1:
        return b64encode(b"\x16" + blocks[0])
    return b64encode(b"\x96" + hashlib.sha1(b"".join(blocks)).digest())


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def sign(self, data):
        return b64encode(hmac.new(self.server.secret_key, data, hashlib.sha1).digest())

    def token_bucket(self):
        """The bucket that the request's upload token allows, or None when the token does not hold."""
        auth = self.headers.get("Authorization", "")
        try:
            access_key, signature, policy = auth[len("UpToken "):].split(":")
            scope = json.loads(b64decode(policy))
        except ValueError:
            return None
        if (not auth.startswith("UpToken ") or access_key != self.server.access_key
                or not hmac.compare_digest(signature, self.sign(policy.encode()))
                or scope.get("deadline", 0) < time.time()):
            return None
        return scope.get("scope", "").split(":")[0]

    def do_POST(self):
        self.upload()

    def do_PUT(self):
        self.upload()

    def upload(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        parts = urlsplit(self.path).path.strip("/").split("/")
        if len(parts) < 5 or parts[0] != "buckets" or parts[2] != "objects" or parts[4] != "uploads":
            return self.answer(404, {"error": "no such route"})
        bucket = parts[1]
        key = None if parts[3] == "~" else b64decode(parts[3]).decode("utf-8")
        if self.token_bucket() != bucket:
            return self.answer(401, {"error": "bad token"})
        with lock:
            if len(parts) == 5 and self.command == "POST":
                upload_id = uuid.uuid4().hex
                uploads[upload_id] = {"bucket": bucket, "key": key, "parts": {}}
                return self.answer(200, {"uploadId": upload_id, "expireAt": int(time.time()) + 7 * 86400})
            upload = uploads.get(parts[5])
            if upload is None or upload["bucket"] != bucket or upload["key"] != key:
                return self.answer(612, {"error": "no such upload"})
            if len(parts) == 7 and self.command == "PUT":
                upload["parts"][int(parts[6])] = body
                return self.answer(200, {"etag": qetag(body), "md5": hashlib.md5(body).hexdigest()})
            if len(parts) == 6 and self.command == "POST":
                listed = json.loads(body).get("parts", [])
                if any(upload["parts"].get(p["partNumber"]) is None
                       or qetag(upload["parts"][p["partNumber"]]) != p["etag"] for p in listed):
                    return self.answer(400, {"error": "part etag mismatch"})
                data = b"".join(upload["parts"][p["partNumber"]] for p in sorted(listed, key=lambda p: p["partNumber"]))
                if key is None:
                    key = qetag(data)
                objects[(bucket, key)] = data
                del uploads[parts[5]]
                return self.answer(200, {"key": key, "hash": qetag(data)})
        self.answer(404, {"error": "no such route"})

    def do_GET(self):
        bucket = self.headers.get("Host", "").split(":")[0].split(".")[0]
        signed, _, token = self.path.rpartition("&token=")
        url = urlsplit(self.path)
        deadline = dict(p.split("=", 1) for p in url.query.split("&") if "=" in p).get("e", "0")
        expected = self.server.access_key + ":" + self.sign(("http://" + self.headers.get("Host", "") + signed).encode())
        if not signed or not hmac.compare_digest(token, expected) or not deadline.isdigit() or int(deadline) < time.time():
            return self.answer(401, {"error": "bad download token"})
        data = objects.get((bucket, unquote(url.path[1:])))
        if data is None:
            return self.answer(404, {"error": "no such file or directory"})
        self.send_response(200)
        self.send_header("X-Reqid", uuid.uuid4().hex)
        self.send_header("Content-Type", "application/octet-stream")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def answer(self, status, data):
        payload = json.dumps(data).encode()
        self.send_response(status)
        self.send_header("X-Reqid", uuid.uuid4().hex)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


if __name__ == "__main__":
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=80)
    parser.add_argument("--access-key", required=True)
    parser.add_argument("--secret-key", required=True)
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.access_key, server.secret_key = args.access_key, args.secret_key.encode()
    server.serve_forever()
