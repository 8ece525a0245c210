#!/usr/bin/env python3
"""Stand-in for the servers the app calls but that can't be reached here: the parts catalogue
(catalog.example), its images (parts.example), the video feed (gdata.youtube.com) and the video
thumbnails. It is an HTTP proxy target: the app's JVM sends every request here through the
standard http.proxyHost / http.proxyPort settings, so each request line carries the whole URL.
Every answer is computed from the request and a JSON data file (catalog.json beside this file,
or the one named by --data).

Usage: catalog_server.py [--port N] [--data FILE]; it prints "listening on PORT" once ready.
"""
import argparse
import json
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

PAGE_SIZE = 25
LEVELS = ["make", "model", "year", "body", "trim"]


def png(rgb, size=32):
    """A solid square PNG in the colour given as "rrggbb"."""
    row = b"\x00" + bytes.fromhex(rgb) * size
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * size)) + chunk(b"IEND", b""))


def path_pairs(segments):
    """["make", "1", "model", "2"] -> {"make": "1", "model": "2"}; empty values are left out."""
    return {segments[i]: segments[i + 1] for i in range(0, len(segments) - 1, 2) if segments[i + 1]}


class Catalogue:
    def __init__(self, data):
        self.data = data

    def vehicles(self, chosen):
        return [v for v in self.data["vehicles"]
                if all(v[level][0] == chosen[level] for level in LEVELS if level in chosen)]

    def guide(self, chosen):
        """The next level below the deepest one chosen (trim at most), of the vehicles that match
        every choice, as {level: {key: text}}."""
        depth = 0
        while depth < len(LEVELS) - 1 and LEVELS[depth] in chosen:
            depth += 1
        level = LEVELS[depth]
        return {level: {v[level][0]: v[level][1] for v in self.vehicles(chosen)}}

    def vehicle(self, chosen):
        found = self.vehicles({k: chosen.get(k, "") for k in LEVELS})
        return found[0] if found else None

    def row(self, part_id):
        return {"id": part_id, "title": self.data["parts"][part_id]["title"], "image": part_id + ".png"}

    def compatible(self, chosen):
        vehicle = self.vehicle(chosen)
        return [self.row(p) for p in vehicle["parts"]] if vehicle else []

    def new_parts(self):
        return [self.row(p) for p, part in sorted(self.data["parts"].items()) if part.get("new")]

    def product(self, part_id):
        part = self.data["parts"].get(part_id)
        if part is None:
            return None
        return {"id": part_id, "productTitle": part["title"],
                "productDescription": part.get("description"), "manualURL": part.get("manual"),
                "imageFull": "/images/products/large/" + part_id + ".png",
                "imageSmall": "/images/products/small/" + part_id + ".png"}

    def search(self, query, page):
        """Parts whose stock number is the query, or whose title holds every word of it."""
        words = query.lower().split()
        found = [p for p, part in sorted(self.data["parts"].items())
                 if words and (query.strip().lower() == p.lower()
                               or all(w in part["title"].lower().split() for w in words))]
        answer = {"totalCount": len(found)}
        for i, part_id in enumerate(found[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]):
            answer[str(i)] = self.row(part_id)
        return answer

    def speakers(self, chosen):
        vehicle = self.vehicle(chosen)
        if vehicle is None:
            return {"filters": "", "speakers": []}
        text = " ".join(vehicle[level][1] for level in ["year", "make", "model", "body", "trim"])
        return {"filters": text, "speakers": [vehicle["speakers"]] if "speakers" in vehicle else []}

    def videos(self, channel):
        return {"data": {"items": [{"id": v["id"], "title": v["title"],
                                    "thumbnail": {"sqDefault": v["thumbnail"]}}
                                   for v in self.data["videos"].get(channel, [])]}}

    def answer(self, url):
        """(content type, body) for a whole request URL, or None for 404."""
        parts = urlsplit(url)
        segments = [unquote(s) for s in parts.path.split("/")[1:]]
        path = "/".join(segments)
        def starts(prefix):
            return path.startswith(prefix)
        def rest(prefix):
            return path[len(prefix):].split("/")
        if starts("installernet/client/get-guide-data/"):
            body = self.guide(path_pairs(rest("installernet/client/get-guide-data/")))
        elif starts("installernet/client/get-compatible-products/"):
            body = self.compatible(path_pairs(rest("installernet/client/get-compatible-products/")))
        elif starts("installernet/client/get-new-parts"):
            body = self.new_parts()
        elif starts("api/vfg/view-product/id/"):
            body = self.product(rest("api/vfg/view-product/id/")[0])
        elif starts("search/index/index/page/"):
            query = parse_qs(parts.query).get("q", [""])[0]
            body = self.search(query, int(rest("search/index/index/page/")[0]))
        elif starts("mobileSpeakers/"):
            body = self.speakers(path_pairs(rest("mobileSpeakers/")))
        elif starts("feeds/mobile/users/") and len(segments) > 4 and segments[4] == "uploads":
            body = self.videos(segments[3])
        elif parts.path in self.data["images"]:
            return "image/png", png(self.data["images"][parts.path])
        else:
            body = None
        if body is None:
            return None
        return "application/json", json.dumps(body).encode("utf-8")


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalog.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        catalogue = Catalogue(json.load(f))

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            found = catalogue.answer(self.path)
            if found is None:
                self.send_error(404)
                return
            kind, body = found
            self.send_response(200)
            self.send_header("Content-Type", kind)
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        do_POST = do_GET

        def log_message(self, fmt, *args):
            sys.stderr.write("stub: " + fmt % args + "\n")

    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
