"""Tiny MQTT 3.1.1 client (standard library only) for the stub backend, a stand-in for the app's
business servers: publishes push messages to the broker and watches the topics the app publishes
(msg/public/connected_<n>, msg/public/received)."""
import socket
import struct
import threading
import time


def _varlen(n):
    out = bytearray()
    while True:
        b, n = n % 128, n // 128
        out.append(b | (0x80 if n else 0))
        if not n:
            return bytes(out)


def _str(s):
    b = s.encode('utf-8') if isinstance(s, str) else s
    return struct.pack('!H', len(b)) + b


def _packet(first, body):
    return bytes([first]) + _varlen(len(body)) + body


def _read_packet(sock):
    head = sock.recv(1)
    if not head:
        raise ConnectionError('broker closed the connection')
    mult, length = 1, 0
    while True:
        b = sock.recv(1)
        if not b:
            raise ConnectionError('broker closed the connection')
        length += (b[0] & 0x7F) * mult
        mult *= 128
        if not b[0] & 0x80:
            break
    body = b''
    while len(body) < length:
        chunk = sock.recv(length - len(body))
        if not chunk:
            raise ConnectionError('broker closed the connection')
        body += chunk
    return head[0], body


def _connect(host, port, client_id, user, password, keepalive=60, timeout=5):
    sock = socket.create_connection((host, port), timeout=timeout)
    body = _str('MQTT') + bytes([4, 0xC2]) + struct.pack('!H', keepalive)
    body += _str(client_id) + _str(user) + _str(password)
    sock.sendall(_packet(0x10, body))
    kind, ack = _read_packet(sock)
    if kind >> 4 != 2 or len(ack) < 2 or ack[1] != 0:
        sock.close()
        raise ConnectionError('broker refused the connection (code %s)' % (ack[1] if len(ack) > 1 else '?'))
    return sock


def publish(host, port, user, password, topic, payload, qos=1):
    """Publishes one message and waits for the broker's PUBACK (QoS 1)."""
    sock = _connect(host, port, 'stub-pub-%d' % int(time.time() * 1000), user, password)
    try:
        data = payload.encode('utf-8') if isinstance(payload, str) else payload
        if qos:
            sock.sendall(_packet(0x32, _str(topic) + struct.pack('!H', 1) + data))
            while True:
                kind, _ = _read_packet(sock)
                if kind >> 4 == 4:
                    break
        else:
            sock.sendall(_packet(0x30, _str(topic) + data))
        sock.sendall(b'\xe0\x00')
    finally:
        sock.close()


class Watcher(threading.Thread):
    """Subscribes to a topic filter and hands each message (topic, payload text) to on_message."""

    def __init__(self, host, port, user, password, topic, on_message):
        super().__init__(daemon=True)
        self.args = (host, port, user, password)
        self.topic, self.on_message = topic, on_message
        self.running = True

    def run(self):
        while self.running:
            try:
                sock = _connect(*self.args[:2], 'stub-watcher-%d' % int(time.time() * 1000), *self.args[2:],
                                keepalive=30)
                sock.sendall(_packet(0x82, struct.pack('!H', 1) + _str(self.topic) + b'\x00'))
                sock.settimeout(15)
                sent = time.monotonic()
                while self.running:
                    try:
                        kind, body = _read_packet(sock)
                    except socket.timeout:
                        kind = 0
                    if time.monotonic() - sent >= 15:
                        sock.sendall(b'\xc0\x00')
                        sent = time.monotonic()
                    if kind >> 4 == 3:
                        n = struct.unpack('!H', body[:2])[0]
                        topic = body[2:2 + n].decode('utf-8', 'replace')
                        rest = body[2 + n:]
                        if (kind >> 1) & 3:
                            pid, rest = rest[:2], rest[2:]
                            sock.sendall(b'\x40\x02' + pid)
                        self.on_message(topic, rest.decode('utf-8', 'replace'))
            except Exception:
                time.sleep(1)
