#!/usr/bin/env python3
"""Stand-in for the "framework" and "activiti" services of the larger system, which can't be had here.

It serves only the three routes that the Feign clients GenerateService and ActivitiService call, and
answers in the shape of ResultJSON (code 0 on success):
  POST /api/TablePersonal/add.do            stores the TablePersonal rows of the JSON body, answers how many
  POST /api/Common/addBusinessProcess.do    stores the business process registration, answers it
  POST /api/Process/start?map={json}        starts a process instance for map.processKey, answers its new id
What it stores is kept in a JSON file (--store), so a caller can see what reached it.
Usage: framework.py --port 18090 --store run/framework.json
"""
import argparse
import json
import os
import threading
import uuid
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

lock = threading.Lock()


def load(path):
    if os.path.exists(path):
        with open(path, encoding="utf-8") as f:
            return json.load(f)
    return {"tablePersonals": [], "businessProcesses": [], "processInstances": []}


def save(path, store):
    os.makedirs(os.path.dirname(path) or ".", exist_ok=True)
    with open(path + ".tmp", "w", encoding="utf-8") as f:
        json.dump(store, f, ensure_ascii=False, indent=1)
    os.replace(path + ".tmp", path)


def result(code, msg, data):
    return {"code": code, "msg": msg, "fullMsg": msg, "data": data}


def add_table_personal(store, params, body):
    rows = json.loads(body or "[]")
    store["tablePersonals"].extend(rows)
    return result(0, "OK", len(rows))


def add_business_process(store, params, body):
    registration = {k: v for k, v in params.items() if k != "password"}
    if not registration.get("processKey"):
        return result(1, "流程Key为空", None)
    store["businessProcesses"].append(registration)
    return result(0, "OK", registration)


def start_process(store, params, body):
    variables = json.loads(params.get("map") or "{}")
    if not variables.get("processKey"):
        return result(1, "流程Key为空", None)
    instance = {"id": uuid.uuid4().hex, "processKey": variables["processKey"], "variables": variables,
                "startTime": datetime.now().isoformat(timespec="seconds")}
    store["processInstances"].append(instance)
    return result(0, "OK", instance["id"])


ROUTES = {
    "/api/TablePersonal/add.do": add_table_personal,
    "/api/Common/addBusinessProcess.do": add_business_process,
    "/api/Process/start": start_process,
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        url = urlsplit(self.path)
        route = ROUTES.get(url.path)
        if route is None:
            return self.answer(404, result(1, "no such route", None))
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if self.headers.get("Content-Type", "").startswith("application/x-www-form-urlencoded"):
            params.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
            body = ""
        try:
            with lock:
                store = load(self.server.store)
                answer = route(store, params, body)
                save(self.server.store, store)
            self.answer(200, answer)
        except ValueError as ex:
            self.answer(400, result(1, str(ex), None))

    def answer(self, status, data):
        payload = json.dumps(data, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


if __name__ == "__main__":
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=18090)
    parser.add_argument("--store", default="run/framework.json")
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.store = args.store
    server.serve_forever()
