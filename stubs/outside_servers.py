#!/usr/bin/env python3
"""Stand-ins on 127.0.0.1 for the outside servers the app calls (Python 3, standard library only).

Start with `python3 stubs/outside_servers.py`; Ctrl-C stops it. Each server listens on the port
of its setting in src/main/res/values/strings.xml:
- branch_api_url, https on 8087: a working replacement of Branch's link API. POST /v1/url stores
  the parameters of a new link on this machine and answers {"url": link}; POST /v1/open and
  /v1/install answer with the parameters of the link the app was opened with, plus
  +clicked_branch_link, and the session fields the SDK keeps; any other call gets {}. Branch's SDK
  talks https only: the key and certificate are stubs/outside_servers.pem.
- push_send_url, port 8085: a plain stand-in for the push sender (a server that commands devices):
  prints one line per push posted to its path and answers 200.
- weather_base_url, port 8086: a plain stand-in for the forecast server: GET /data/2.5/forecast
  answers three-hour slots over five days from now, plain values from the latitude and the hour.
- places_search_url, port 8089: a working replacement of the nearby places search: the venues of
  stubs/venues.json within the radius of the location that match the keyword or type.
"""
import json
import math
import os
import secrets
import ssl
import threading
import time
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
STRINGS = os.path.join(HERE, '..', 'src', 'main', 'res', 'values', 'strings.xml')


def setting(name):
    """The URL of one of the app's string settings, split into its parts."""
    for string in ET.parse(STRINGS).getroot().iter('string'):
        if string.get('name') == name:
            return urlsplit(string.text)
    raise KeyError(name)


BRANCH = setting('branch_api_url')
PUSH = setting('push_send_url')
WEATHER = setting('weather_base_url')
PLACES = setting('places_search_url')


class Handler(BaseHTTPRequestHandler):
    def log_message(self, format, *args):
        pass  # only the pushes are printed

    def answer(self, body, status=200):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def posted(self):
        return json.loads(self.rfile.read(int(self.headers.get('Content-Length') or 0)) or b'{}')

    def query(self):
        return {k: v[0] for k, v in parse_qs(urlsplit(self.path).query).items()}


class Branch(Handler):
    links = {}  # link -> the parameters it was made with
    base = BRANCH.geturl().rstrip('/') + '/l/'  # where this server's links start

    def do_GET(self):
        self.answer({})

    def do_POST(self):
        request = self.posted()
        call = urlsplit(self.path).path[len(BRANCH.path.rstrip('/')):]
        if call == '/v1/url':
            link = self.base + secrets.token_urlsafe(6)
            params = dict(request.get('data') or {})
            for key in ('channel', 'feature', 'campaign', 'stage', 'tags'):
                if request.get(key):
                    params['~' + key] = request[key]
            self.links[link] = params
            self.answer({'url': link})
        elif call in ('/v1/open', '/v1/install'):
            self.answer(self.session(request))
        else:
            self.answer({})

    def session(self, request):
        # The SDK sends the link that opened the app as an app link or as the intent's URI.
        opened = [request.get(k) for k in ('android_app_link_url', 'external_intent_uri')]
        link = next((u for u in map(self.without_query, opened) if u in self.links), None)
        params = dict(self.links[link], **{'+clicked_branch_link': True, '~referring_link': link}) if link else {}
        known = lambda key: request[key] if request.get(key, 'bnc_no_value') != 'bnc_no_value' else secrets.token_hex(8)
        # 'link' is the user's base for the long links the SDK makes when a short one fails.
        return {'session_id': secrets.token_hex(8), 'randomized_bundle_token': known('randomized_bundle_token'),
                'randomized_device_token': known('randomized_device_token'), 'link': self.base, 'data': json.dumps(params)}

    @staticmethod
    def without_query(url):
        return urlsplit(url)._replace(query='', fragment='').geturl() if isinstance(url, str) else None


class Push(Handler):
    def do_POST(self):
        if urlsplit(self.path).path != PUSH.path:
            return self.answer({'error': 'not found'}, 404)
        push = self.posted()
        note = push.get('notification') or {}
        print('push to=%s title=%s body=%s data=%s' % (push.get('to'), json.dumps(note.get('title')),
              json.dumps(note.get('body')), json.dumps(push.get('data') or {})), flush=True)
        self.answer({})


class Weather(Handler):
    SLOT = 3 * 3600

    def do_GET(self):
        query = self.query()
        if urlsplit(self.path).path != WEATHER.path.rstrip('/') + '/data/2.5/forecast':
            return self.answer({'cod': '404', 'message': 'not found'}, 404)
        try:
            lat, lon = float(query['lat']), float(query['lon'])
        except (KeyError, ValueError):
            return self.answer({'cod': '400', 'message': 'wrong latitude or longitude'}, 400)
        now = int(time.time()) // self.SLOT * self.SLOT
        slots = [self.slot(dt, lat, lon) for dt in range(now, now + 5 * 24 * 3600, self.SLOT)]
        self.answer({'cod': '200', 'cnt': len(slots), 'list': slots, 'city': {'coord': {'lat': lat, 'lon': lon}}})

    @staticmethod
    def slot(dt, lat, lon):
        """Metric values: warmer nearer the equator and in the afternoon (local solar time), a light wind."""
        hour = (dt / 3600 + lon / 15) % 24
        temp = round(27 - 0.3 * abs(lat) + 5 * math.cos((hour - 15) / 24 * 2 * math.pi), 1)
        pod = 'd' if 6 <= hour < 18 else 'n'
        return {'dt': dt, 'main': {'temp': temp, 'feels_like': temp, 'humidity': 60},
                'weather': [{'id': 800, 'main': 'Clear', 'description': 'clear sky', 'icon': '01' + pod}],
                'wind': {'speed': 3.0, 'deg': 180}, 'sys': {'pod': pod},
                'dt_txt': time.strftime('%Y-%m-%d %H:%M:%S', time.gmtime(dt))}


def distance(lat1, lng1, lat2, lng2):
    """Metres along the earth's surface."""
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(a))


class Places(Handler):
    with open(os.path.join(HERE, 'venues.json')) as f:
        venues = json.load(f)

    def do_GET(self):
        query = self.query()
        if urlsplit(self.path).path != PLACES.path:
            return self.answer({'results': [], 'status': 'NOT_FOUND'}, 404)
        try:
            lat, lng = map(float, query['location'].split(','))
            radius = float(query['radius'])
        except (KeyError, ValueError):
            return self.answer({'results': [], 'status': 'INVALID_REQUEST'})
        words = query.get('keyword', '').lower().split()
        kind = query.get('type')
        found = []
        for venue in self.venues:
            where = venue['geometry']['location']
            metres = distance(lat, lng, where['lat'], where['lng'])
            text = ' '.join([venue['name'], venue['vicinity']] + venue['types']).lower()
            if metres <= radius and all(w in text for w in words) and (kind is None or kind in venue['types']):
                found.append((metres, venue))
        found.sort(key=lambda pair: pair[0])
        self.answer({'results': [venue for _, venue in found], 'status': 'OK' if found else 'ZERO_RESULTS'})


def serve(handler, url, tls=None):
    server = ThreadingHTTPServer(('127.0.0.1', url.port), handler)
    if tls:
        # The handshake runs in each request's thread, on its first read.
        server.socket = tls.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=server.serve_forever, daemon=True).start()
    print('%s: %s' % (handler.__name__, url.geturl()), flush=True)


if __name__ == '__main__':
    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls.load_cert_chain(os.path.join(HERE, 'outside_servers.pem'))
    serve(Branch, BRANCH, tls)
    serve(Push, PUSH)
    serve(Weather, WEATHER)
    serve(Places, PLACES)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass
