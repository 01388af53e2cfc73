#!/usr/bin/env python3
# Stand-in for the game's server (remote config, promoted-apps list, usage logs). Serves www/ beside this
# file on 127.0.0.1, port 8089 or the first argument; /cfg2/ answers the same files as /cfg/. /log/reg answers
# a new random phone id, /log/level takes a level log, /log/received lists what the logs brought.
# Prints every request to stdout.
import http.server
import os
import sys
import urllib.parse
import uuid

WWW = os.path.join(os.path.dirname(os.path.abspath(__file__)), "www")
received = []


def decode(cmd):
    """MyLogManager sends each byte minus 2 as two hex digits, then the sum of those as hex."""
    for n in range((len(cmd) - 4) // 2, -1, -1):
        try:
            b = bytes.fromhex(cmd[:2 * n])
            if int(cmd[2 * n:], 16) == sum(b):
                return bytes(x + 2 for x in b).decode("utf-8", "replace")
        except ValueError:
            pass
    return cmd


class Handler(http.server.SimpleHTTPRequestHandler):
    def __init__(self, *args, **kw):
        super().__init__(*args, directory=WWW, **kw)

    def log_message(self, fmt, *args):
        print("%s %s" % (self.address_string(), fmt % args), flush=True)

    def reply(self, text):
        body = text.encode()
        self.send_response(200)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        if url.path in ("/log/reg", "/log/level"):
            kind = url.path[5:]
            data = decode(urllib.parse.parse_qs(url.query).get("cmd", [""])[0])
            received.append(kind + " " + data)
            print("received " + kind + ": " + data, flush=True)
            return self.reply(uuid.uuid4().hex if kind == "reg" else "OK")
        if url.path == "/log/received":
            return self.reply("\n".join(received))
        if url.path.startswith("/cfg2/"):
            self.path = "/cfg/" + self.path[6:]
        super().do_GET()


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    print("server stand-in on http://127.0.0.1:%d/ serving %s" % (port, WWW), flush=True)
    http.server.ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
