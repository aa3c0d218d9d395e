#!/usr/bin/env python3
"""Stub backend: a stand-in for the app's business servers on this machine (Python 3 standard
library only).

    python3 stubs/server/backend.py               # foreground; Ctrl-C or SIGTERM stops it
    python3 stubs/server/backend.py --background  # returns once serving; log in stubs/run/backend.log
    python3 stubs/server/backend.py --stop

At start it makes a self-signed certificate for every host in stubs/hosts and the Java trust store
stubs/run/truststore.jks (password changeit), starts the MQTT broker (mosquitto, stubs/mosquitto.conf)
and serves http on 127.0.0.1:80 and https on 127.0.0.1:443. The broker takes TLS with the same certificate. Endpoints and state: store.py.
The JVM side: -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/run/truststore.jks
-Djavax.net.ssl.trustStorePassword=changeit.

Admin paths (any host, no session): POST /stub/push (JSON or form: bid | device | public, title,
content, jumpUrl, jumpType, params, type+obj_id to also file a message) queues a push message and
publishes it through the broker; POST /stub/h5package (name[, version][, forseupdate]) publishes a
new version of an offline H5 package; POST /stub/collector (down=1|0) makes the tracking collector
answer 503 until down=0 or a reset; GET /stub/state shows the recorded state, with how each path was last
asked ("requests": method, TLS or not, query names); POST /stub/reset reloads the seed.
"""
import argparse
import json
import os
import secrets
import signal
import socket
import ssl
import subprocess
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

import mqttlite
import store
from store import LOCK, S

HERE = os.path.dirname(os.path.abspath(__file__))
STUBS = os.path.dirname(HERE)
RUN = os.environ.get('STUB_RUN', os.path.join(STUBS, 'run'))
PIDFILE, READY = os.path.join(RUN, 'backend.pid'), os.path.join(RUN, 'backend.ready')
STUB_USER = 'stub-backend'
STUB_PASSWORD = secrets.token_hex(8)


def hosts():
    with open(os.path.join(STUBS, 'hosts')) as f:
        return [name for line in f if line.strip() and not line.startswith('#') for name in line.split()[1:]]


def make_certificate():
    cert, key, jks = (os.path.join(RUN, n) for n in ('cert.pem', 'key.pem', 'truststore.jks'))
    san = ','.join('DNS:' + h for h in hosts())
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-keyout', key, '-out', cert,
                    '-days', '30', '-subj', '/CN=stub backend', '-addext', 'subjectAltName=' + san],
                   check=True, capture_output=True)
    if os.path.exists(jks):
        os.remove(jks)
    subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'stub-backend', '-file', cert,
                    '-keystore', jks, '-storetype', 'JKS', '-storepass', 'changeit'], check=True, capture_output=True)
    return cert, key


def start_broker():
    p = S['push']
    passwd = os.path.join(RUN, 'mosquitto.passwd')
    subprocess.run(['mosquitto_passwd', '-c', '-b', passwd, p['mqtt_username'], p['mqtt_password']],
                   check=True, capture_output=True)
    subprocess.run(['mosquitto_passwd', '-b', passwd, STUB_USER, STUB_PASSWORD], check=True, capture_output=True)
    log = open(os.path.join(RUN, 'mosquitto.log'), 'ab')
    # The broker reads the password file of this run (STUB_RUN), not the one under stubs/run.
    conf = os.path.join(RUN, 'mosquitto.conf')
    with open(os.path.join(STUBS, 'mosquitto.conf')) as src, open(conf, 'w') as dst:
        dst.write(src.read().replace('run/', RUN + '/'))
    proc = subprocess.Popen(['/usr/sbin/mosquitto', '-c', conf], cwd=STUBS, stdout=log, stderr=log)
    for _ in range(50):
        if proc.poll() is not None:
            raise SystemExit('mosquitto exited (see stubs/run/mosquitto.log); is port %d taken?' % p['broker_port'])
        try:
            socket.create_connection(('127.0.0.1', p['broker_port']), timeout=1).close()
            break
        except OSError:
            time.sleep(0.1)
    watcher = mqttlite.Watcher('127.0.0.1', p['broker_port'], STUB_USER, STUB_PASSWORD, 'msg/public/#',
                               store.on_broker_message)
    watcher.start()
    S['broker_up'] = True
    return proc


def publish(topics, payload):
    sent = []
    for topic in topics:
        try:
            mqttlite.publish('127.0.0.1', S['push']['broker_port'], STUB_USER, STUB_PASSWORD, topic,
                             json.dumps(payload, ensure_ascii=False))
            sent.append(topic)
        except OSError as e:
            print('publish to %s failed: %s' % (topic, e), flush=True)
    return sent


def admin(req):
    """The /stub/ paths: test and operator hooks, not part of the app's servers."""
    spec = dict(req.q)
    if req.body and 'json' in req.headers.get('Content-Type', ''):
        spec.update(json.loads(req.body.decode('utf-8')))
    try:
        if req.path == '/stub/push' and req.method == 'POST':
            with LOCK:
                entry, topics = store.queue_push(spec)
            sent = publish(topics, entry['payload']) if S.get('broker_up') else []
            return store.json_body({'taskCode': entry['taskCode'], 'queued': True, 'topics': topics,
                                    'published': sent, 'payload': entry['payload']})
        if req.path == '/stub/h5package' and req.method == 'POST':
            with LOCK:
                return store.json_body(store.bump_package(spec))
        if req.path == '/stub/collector' and req.method == 'POST':
            with LOCK:
                S['collector_down'] = spec.get('down') in ('1', 1, True)
            return store.json_body({'collector_down': S['collector_down']})
        if req.path == '/stub/reset' and req.method == 'POST':
            with LOCK:
                broker = S.get('broker_up')
                store.load(S['seed_path'])
                S['broker_up'] = broker
            return store.json_body({'reset': True})
        if req.path == '/stub/state':
            with LOCK:
                keys = ('feedback', 'tracks', 'clicks', 'shares', 'push_queue', 'push_received', 'mqtt_connected',
                        'remarks', 'cards', 'customers', 'requests')
                state = {k: S[k] for k in keys}
                state['orgs'] = {b: {k: o[k] for k in ('devices', 'push_ids', 'password')} for b, o in S['orgs'].items()}
                state['sessions'] = {b: list(S['sessions'].values()).count(b) for b in S['orgs']}
                return store.json_body(state)
    except ValueError as e:
        return store.json_body({'error': str(e)}, 400)
    return store.json_body({'error': 'no such admin path'}, 404)


class Request:
    def __init__(self, handler, method):
        url = urlsplit(handler.path)
        self.method, self.path = method, url.path
        self.headers = handler.headers
        self.host = (handler.headers.get('Host') or '').split(':')[0].lower()
        length = int(handler.headers.get('Content-Length') or 0)
        self.body = handler.rfile.read(length) if length else b''
        self.q = dict(parse_qsl(url.query, keep_blank_values=True))
        if 'x-www-form-urlencoded' in handler.headers.get('Content-Type', ''):
            self.q.update(parse_qsl(self.body.decode('utf-8'), keep_blank_values=True))
        self.cookies = {}
        for part in (handler.headers.get('Cookie') or '').split(';'):
            name, sep, value = part.strip().partition('=')
            if sep:
                self.cookies[name] = value
        self.org = None


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    server_version = 'stub-backend'

    def handle_any(self, method):
        req = Request(self, method)
        if req.path.startswith('/stub/'):
            result = admin(req)
        else:
            with LOCK:
                S['requests'][req.path] = {'method': method, 'tls': isinstance(self.connection, ssl.SSLSocket),
                                           'query': sorted(dict(parse_qsl(urlsplit(self.path).query)))}
                fn = store.find(req)
                result = fn(req)
        if result is None:
            result = store.json_body({'errno': 404, 'errmsg': 'not found', 'msg': 'not found'}, 404)
        status, headers, body = result
        self.send_response(status)
        for name, value in headers.items():
            self.send_header(name, value)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if method != 'HEAD' and status != 304:
            self.wfile.write(body)

    def do_GET(self):
        self.handle_any('GET')

    def do_POST(self):
        self.handle_any('POST')

    def do_HEAD(self):
        self.handle_any('HEAD')

    def log_message(self, fmt, *args):
        print('%s %s %s' % (self.headers.get('Host', '-') if self.headers else '-', fmt % args,
                            self.client_address[0]), flush=True)


def serve(port, context=None):
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    server.daemon_threads = True
    if context:
        server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=server.serve_forever, daemon=True).start()
    return server


def run(args):
    os.makedirs(RUN, exist_ok=True)
    if os.path.exists(READY):
        os.remove(READY)
    store.load(args.seed)
    cert, key = make_certificate()
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    stop = threading.Event()
    signal.signal(signal.SIGTERM, lambda *_: stop.set())
    signal.signal(signal.SIGINT, lambda *_: stop.set())
    broker, servers = None, []
    try:
        broker = None if args.no_broker else start_broker()
        servers = [serve(args.http_port), serve(args.https_port, context)]
        with open(PIDFILE, 'w') as f:
            f.write(str(os.getpid()))
        open(READY, 'w').close()
        print('stub backend ready: http 127.0.0.1:%d, https 127.0.0.1:%d, mqtt %s; hosts %s; trust store %s'
              % (args.http_port, args.https_port, 'off' if broker is None else '127.0.0.1:%d' % S['push']['broker_port'],
                 os.path.join(STUBS, 'hosts'), os.path.join(RUN, 'truststore.jks')), flush=True)
        stop.wait()
    finally:
        for server in servers:
            server.shutdown()
        if broker is not None:
            broker.terminate()
            broker.wait(5)
        for path in (PIDFILE, READY):
            if os.path.exists(path):
                os.remove(path)
        print('stub backend stopped', flush=True)


def main():
    parser = argparse.ArgumentParser(description=__doc__.split('\n')[0])
    parser.add_argument('--seed', default=os.path.join(HERE, 'seed.json'))
    parser.add_argument('--http-port', type=int, default=80)
    parser.add_argument('--https-port', type=int, default=443)
    parser.add_argument('--no-broker', action='store_true', help='do not start mosquitto')
    parser.add_argument('--background', action='store_true', help='start in the background and return when ready')
    parser.add_argument('--stop', action='store_true', help='stop the backend started with --background')
    args = parser.parse_args()
    if args.stop:
        if not os.path.exists(PIDFILE):
            print('stub backend not running')
            return
        pid = int(open(PIDFILE).read())
        os.kill(pid, signal.SIGTERM)
        for _ in range(100):
            if not os.path.exists(PIDFILE):
                break
            time.sleep(0.1)
        print('stub backend %d stopped' % pid)
    elif args.background:
        os.makedirs(RUN, exist_ok=True)
        if os.path.exists(READY):
            os.remove(READY)
        argv = [sys.executable, os.path.abspath(__file__)] + [a for a in sys.argv[1:] if a != '--background']
        log = open(os.path.join(RUN, 'backend.log'), 'ab')
        proc = subprocess.Popen(argv, stdout=log, stderr=log, stdin=subprocess.DEVNULL, start_new_session=True)
        for _ in range(300):
            if os.path.exists(READY):
                print('stub backend %d ready (log: %s)' % (proc.pid, os.path.join(RUN, 'backend.log')))
                return
            if proc.poll() is not None:
                break
            time.sleep(0.1)
        sys.exit('stub backend failed to start; see ' + os.path.join(RUN, 'backend.log'))
    else:
        run(args)


if __name__ == '__main__':
    main()
