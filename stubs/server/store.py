"""State and endpoints of the stub backend, a stand-in for the app's business servers.

State is loaded from seed.json into memory; every endpoint computes its answer from the request
and that state. JSON shapes follow the app's model classes (fastjson maps keys by setter names).
App calls need a session: the Cookie (or query) bid and token issued by org.business/login;
without one they answer errno 505."""
import copy
import hashlib
import io
import json
import random
import secrets
import struct
import threading
import time
import zipfile
import zlib
from datetime import date, datetime
from email.utils import formatdate, parsedate_to_datetime

LOCK = threading.RLock()
ROUTES = {}        # path -> handler(req); API paths answer on every API host
HOST_ROUTES = {}   # (host, path) -> handler(req), where a path means different things per host
S = {}             # the state

APK_PATH = '/publish/890/apk/czjorg-%s.apk'
H5_CONFIG_PATH = '/publish/890/h5/config.json'
H5_ZIP_PATH = '/publish/890/h5/%s_%s.zip'
CMS = 'http://cms.orgapp.example'


# ---------------------------------------------------------------- helpers

def midnight():
    return time.mktime(date.today().timetuple())


def when(day, hm):
    h, m = (int(x) for x in hm.split(':'))
    return int(midnight() + int(day) * 86400 + h * 3600 + m * 60)


def fmt(ts, pattern='%Y-%m-%d %H:%M:%S'):
    return datetime.fromtimestamp(ts).strftime(pattern)


def toint(value, default=None):
    try:
        return int(float(value))
    except (TypeError, ValueError):
        return default


def money(value):
    try:
        return float(value)
    except (TypeError, ValueError):
        return 0.0


def json_body(obj, status=200, headers=None):
    return status, dict({'Content-Type': 'application/json;charset=UTF-8'}, **(headers or {})), \
        json.dumps(obj, ensure_ascii=False).encode('utf-8')


def ok(data=None, msg='成功'):
    body = {'errno': 0, 'errmsg': '', 'msg': msg}
    if data is not None:
        body['data'] = data
    return json_body(body)


def err(errno, msg):
    return json_body({'errno': errno, 'errmsg': msg, 'msg': msg})


def page(items, q):
    start = max(toint(q.get('startPage'), 0), 0)
    size = min(max(toint(q.get('pageSize'), 10), 1), 100)
    return items[start:start + size]


def in_time(ts, q):
    """stime/etime: epoch seconds, etime exclusive; empty means no limit."""
    lo, hi = toint(q.get('stime')), toint(q.get('etime'))
    return (lo is None or ts >= lo) and (hi is None or ts < hi)


def png(width, height, rgb):
    raw = b''.join(b'\x00' + bytes(rgb) * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack('!I', len(data)) + kind + data + struct.pack('!I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('!IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def route(path, auth=True, host=None):
    """Registers an endpoint. With auth, the request must carry a live session (else errno 505)."""
    def deco(fn):
        def handler(req):
            if auth:
                req.org = session_org(req)
                if req.org is None:
                    return err(505, '登录已失效，请重新登录')
            return fn(req)
        if host:
            HOST_ROUTES[(host, path)] = handler
        else:
            ROUTES[path] = handler
        return fn
    return deco


# ---------------------------------------------------------------- state

def load(seed_path):
    with open(seed_path, encoding='utf-8') as f:
        seed = json.load(f)
    st = {'seed_path': seed_path, 'sessions': {}, 'feedback': [], 'tracks': [], 'clicks': [],
          'push_queue': [], 'push_received': [], 'mqtt_connected': {}, 'last_task': 0, 'requests': {}}
    st['orgs'] = {o['bid']: dict(o, devices=[], push_ids=[]) for o in copy.deepcopy(seed['orgs'])}
    st['orders'] = [dict(o, ts=when(o['day'], o['at'])) for o in copy.deepcopy(seed['orders'])]
    st['comments'] = []
    for c in copy.deepcopy(seed['comments']):
        c['ts'] = when(c['day'], c['at'])
        for r in c['replies']:
            r['ts'] = when(r['day'], r['at'])
        st['comments'].append(c)
    st['customers'], st['remarks'] = [], []
    for c in copy.deepcopy(seed['customers']):
        c['ts'] = when(c['day'], c['at'])
        for r in c.pop('remarks'):
            st['remarks'].append({'bid': c['bid'], 'user_id': c['id'], 'vorder_id': '',
                                  'remark': r['remark'], 'ts': when(r['day'], r['at'])})
        st['customers'].append(c)
    owners = {o['vorder_id']: o['bid'] for o in st['orders']}
    for r in seed['order_remarks']:
        st['remarks'].append({'bid': owners[r['vorder_id']], 'user_id': '', 'vorder_id': r['vorder_id'],
                              'remark': r['remark'], 'ts': when(r['day'], r['at'])})
    st['messages'] = [dict(m, ts=when(m['day'], m['at'])) for m in copy.deepcopy(seed['messages'])]
    st['shares'] = [dict(s, ts=when(s['day'], s['at'])) for s in copy.deepcopy(seed['shares'])]
    st['cards'] = {c['cardNo']: c for c in copy.deepcopy(seed['cards'])}
    st['activities'] = seed['activities']
    st['academy'] = seed['academy']
    st['push'] = seed['push']
    st['version'] = dict(seed['version'])
    v = st['version']
    names = ['AndroidManifest.xml', 'classes.dex']
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_STORED) as z:
        z.writestr(names[0], 'stub apk versionCode=%d versionName=%s\n' % (v['versioncode'], v['versionname']))
        z.writestr(names[1], random.Random(v['versioncode']).randbytes(int(v['apk_size'])))
    st['apk'] = buf.getvalue()
    st['packages'] = copy.deepcopy(seed['h5_packages'])
    for p in st['packages']:
        build_package(p)
    S.clear()
    S.update(st)
    rebuild_h5_config()


def build_package(p):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
        z.writestr('metadata', json.dumps([{'url': f['url'], 'filename': f['filename'], 'mime': f['mime'],
                                            'encoding': 'UTF-8'} for f in p['files']], ensure_ascii=False))
        for f in p['files']:
            z.writestr(f['filename'], f['content'])
    p['zip'] = buf.getvalue()


def rebuild_h5_config():
    modules = [{'name': p['name'], 'version': p['version'], 'date': p['date'], 'forseupdate': p['forseupdate'],
                'downloadURL': CMS + H5_ZIP_PATH % (p['name'], p['version'])} for p in S['packages']]
    body = json.dumps({'data': {'moduleList': modules}}, ensure_ascii=False).encode('utf-8')
    newest = max(time.mktime(time.strptime(p['date'], '%Y-%m-%d %H:%M:%S')) for p in S['packages'])
    S['h5_config'] = body
    S['h5_etag'] = '"%s"' % hashlib.sha1(body).hexdigest()[:16]
    S['h5_last_modified'] = formatdate(newest, usegmt=True)


def session_org(req):
    """The org of a live session: token from the Cookie (or query), bid matching it everywhere."""
    token = req.cookies.get('token') or req.q.get('token')
    bid = S['sessions'].get(token) if token else None
    if not bid or req.cookies.get('bid', bid) != bid or req.q.get('bid', bid) != bid:
        return None
    org = S['orgs'][bid]
    guid = req.cookies.get('guid')
    if guid and guid not in org['devices']:
        org['devices'].append(guid)
    return org


def owned(items, bid, key, value):
    return next((x for x in S[items] if x['bid'] == bid and x[key] == value), None)


# ---------------------------------------------------------------- account (api.service.example)

def user_info(org, token):
    return {'bid': org['bid'], 'token': token, 'phone': org['phone'], 'username': org['username'],
            'org_name': org['org_name'], 'org_icon': org['org_icon'], 'category': org['category'],
            'weixin': org['weixin'],
            'qrcode_url': 'https://agent.example/?cmd=spSchoolCourseList&object_id=%s&skuType=2' % org['bid']}


@route('/org.business/login', auth=False)
def login(req):
    phone, password = req.q.get('phone', '').strip(), req.q.get('password', '')
    if not phone or not password:
        return err(1, '请输入手机号和密码')
    org = next((o for o in S['orgs'].values() if phone in (o['phone'], o['username'])), None)
    if org is None or org['password'] != password:
        return err(1, '手机号或密码错误')
    token = secrets.token_hex(16)
    S['sessions'][token] = org['bid']
    guid = req.cookies.get('guid')
    if guid and guid not in org['devices']:
        org['devices'].append(guid)
    return ok(user_info(org, token), '登录成功')


@route('/org.business/editPasswd')
def edit_password(req):
    org, q = req.org, req.q
    if q.get('opasswd', '') != org['password']:
        return err(1, '原密码错误')
    if not q.get('npasswd'):
        return err(2, '请输入新密码')
    if q.get('npasswd') != q.get('ncpasswd'):
        return err(3, '两次输入的新密码不一致')
    org['password'] = q['npasswd']
    for token in [t for t, b in S['sessions'].items() if b == org['bid']]:
        del S['sessions'][token]
    return ok(msg='修改成功，请重新登录')


@route('/org.business/feedback')
def feedback(req):
    text = req.q.get('describe', '').strip()
    if not text:
        return err(1, '请填写反馈内容')
    S['feedback'].append({'bid': req.org['bid'], 'describe': text, 'phone': req.q.get('phone', ''),
                          'guid': req.cookies.get('guid', ''), 'time': fmt(time.time())})
    return ok(msg='感谢您的反馈')


@route('/org.business/activityInfo')
def activity_info(req):
    return ok(S['activities'])


def level(score):
    return 1 if score >= 4 else (2 if score == 3 else 3)


def rate(now, before):
    if not before:
        return '--'
    return '%+.2f%%' % ((now - before) * 100.0 / before)


def period_figures(org, lo, hi):
    bid = org['bid']
    orders = [o for o in S['orders'] if o['bid'] == bid and lo <= o['ts'] < hi]
    days = [d for d in range(len(org['visits'])) if lo <= midnight() - d * 86400 < hi]
    return {'order_num': len(orders),
            'turnover': sum(pay_price(o) for o in orders if o['pay_type'] != 1 and o['status'] != '5'),
            'comment_num': len([c for c in S['comments'] if c['bid'] == bid and lo <= c['ts'] < hi]),
            'visit_num': sum(org['visits'][d] for d in days),
            'recommend_num': len([s for s in S['shares'] if s['bid'] == bid and lo <= s['ts'] < hi])}


@route('/org.business/statistics')
def statistics(req):
    org, day, m = req.org, 86400, midnight()
    periods = {'today': ((m, m + day), (m - day, m)),
               'yesterday': ((m - day, m), (m - 2 * day, m - day)),
               'nearseven': ((m - 6 * day, m + day), (m - 13 * day, m - 6 * day))}
    info = {}
    for name, (cur, prev) in periods.items():
        now, before = period_figures(org, *cur), period_figures(org, *prev)
        for key in now:
            text = '%.2f' % now[key] if key == 'turnover' else str(now[key])
            info['%s_%s' % (name, key)] = text
            info['%s_%s_rate' % (name, key)] = rate(now[key], before[key])
        conv = [f['order_num'] * 100.0 / f['visit_num'] if f['visit_num'] else 0.0 for f in (now, before)]
        info[name + '_transfor_rate'] = '%.2f%%' % conv[0]
        info[name + '_transfor_before_rate'] = '%.2f%%' % conv[1]
    levels = [level(c['score']) for c in S['comments'] if c['bid'] == org['bid']]
    comments = {'good': str(levels.count(1)), 'medium': str(levels.count(2)), 'bad': str(levels.count(3))}
    return ok({'operateinfo': info, 'commentinfo': comments, 'activityinfo': S['activities']})


# ---------------------------------------------------------------- orders

def pay_price(o):
    return money(o['total_price']) - money(o.get('coupon_price'))


def price_text(o, value):
    return str(int(value)) if o['pay_type'] == 1 else '%.2f' % value


def valid_until(o):
    return when(o['valid_day'], '23:59') + 59


@route('/org.bvorder/getVorderList')
def order_list(req):
    q, status, kind = req.q, req.q.get('status', ''), req.q.get('type', '')
    rows = [o for o in S['orders'] if o['bid'] == req.org['bid'] and in_time(o['ts'], q)
            and status in ('', '0', o['status']) and kind in ('', '0', o['class_type'])]
    rows.sort(key=lambda o: -o['ts'])
    return ok({'count': len(rows), 'list': [
        {'vorder_id': o['vorder_id'], 'thumbnail': o['thumbnail'], 'sku_name': o['sku_name'], 'phone': o['phone'],
         'gen_time': fmt(o['ts']), 'class_type': o['class_type'], 'status': o['status'],
         'price': price_text(o, pay_price(o)), 'pay_type': o['pay_type']} for o in page(rows, q)]})


def remark_list(bid, key, value):
    # newest first; remarks added within the same second keep the order they were added in
    rows = sorted((r for r in S['remarks'] if r['bid'] == bid and r[key] == value), key=lambda r: r['ts'])[::-1]
    return [{'created_at': fmt(r['ts'], '%Y-%m-%d %H:%M'), 'remark': r['remark']} for r in rows]


@route('/org.bvorder/getVorderDetail')
def order_detail(req):
    o = owned('orders', req.org['bid'], 'vorder_id', req.q.get('vorder_id', ''))
    if o is None:
        return err(404, '订单不存在')
    data = {k: o.get(k, '') for k in ('vorder_id', 'status', 'class_type', 'thumbnail', 'sku_name', 'phone',
                                      'nick_name', 'class_address', 'class_phone', 'class_name', 'coupon_name',
                                      'coupon_amt', 'coupon_code', 'refund_reason')}
    data.update(gen_time=fmt(o['ts']), total_price=price_text(o, money(o['total_price'])),
                coupon_price=price_text(o, money(o.get('coupon_price'))), pay_price=price_text(o, pay_price(o)),
                pay_type=o['pay_type'], total_num=len(o['codes']), surplus_num=len(o['codes']) - len(o['used']),
                remarklist=remark_list(o['bid'], 'vorder_id', o['vorder_id']))
    return ok(data)


@route('/org.bvorder/confirmConsumer')
def confirm_consumer(req):
    codes = [c for c in req.q.get('item_codes', '').replace(',', ' ').replace(';', ' ').split() if c]
    if not codes:
        return err(1, '请输入核销码')
    hits = [next((o for o in S['orders'] if o['bid'] == req.org['bid'] and c in o['codes']), None) for c in codes]
    if None in hits:
        return err(404, '核销码不存在')
    o = hits[0]
    if any(h is not o for h in hits):
        return err(1, '核销码不属于同一订单')
    if o['status'] in ('3', '4', '5'):
        return err(2, '订单退款中或已退款，不能核销')
    used = [c for c in codes if c in o['used']]
    if used:
        return err(3, '核销码%s已使用' % ','.join(used))
    if time.time() > valid_until(o):
        return err(4, '核销码已过期')
    o['used'].extend(c for c in codes if c not in o['used'])
    if len(o['used']) == len(o['codes']):
        o['status'] = '2'
    return ok({'vorder_id': o['vorder_id'], 'item_codes': ','.join(codes),
               'valid_date': fmt(valid_until(o), '%Y-%m-%d'), 'total_num': len(o['codes']),
               'surplus_num': len(o['codes']) - len(o['used'])}, '核销成功')


# ---------------------------------------------------------------- customers (org.buser)

def customer_json(c):
    latest = remark_list(c['bid'], 'user_id', c['id'])
    data = {k: c[k] for k in ('id', 'name', 'phone', 'photo', 'childsex', 'childage', 'label', 'order_desc',
                              'source', 'status')}
    data['remark'] = latest[0]['remark'] if latest else ''
    return data


@route('/org.buser/getUserList')
def user_list(req):
    q, status = req.q, req.q.get('status', '')
    rows = [c for c in S['customers'] if c['bid'] == req.org['bid'] and status in ('', c['status'])
            and in_time(c['ts'], q)]
    rows.sort(key=lambda c: -c['ts'])
    return ok([customer_json(c) for c in page(rows, q)])


@route('/org.buser/updateStatus')
def update_status(req):
    c = owned('customers', req.org['bid'], 'id', req.q.get('user_id', ''))
    if c is None:
        return err(404, '客户不存在')
    status = req.q.get('status', '')
    if status not in ('0', '1', '2', '3'):
        return err(1, '状态不正确')
    price = toint(req.q.get('price'))
    if status == '3' and not price:
        return err(2, '请输入金额')
    c['status'] = status
    if status == '3':
        c['price_fen'] = price
    return ok(msg='修改状态成功')


@route('/org.buser/getRemarks')
def get_remarks(req):
    bid, uid, vid = req.org['bid'], req.q.get('user_id', ''), req.q.get('vorder_id', '')
    if uid:
        if owned('customers', bid, 'id', uid) is None:
            return err(404, '客户不存在')
        return ok(remark_list(bid, 'user_id', uid))
    if vid:
        if owned('orders', bid, 'vorder_id', vid) is None:
            return err(404, '订单不存在')
        return ok(remark_list(bid, 'vorder_id', vid))
    return err(1, '缺少客户或订单')


@route('/org.buser/addRemark')
def add_remark(req):
    bid, q = req.org['bid'], req.q
    text, uid, vid = q.get('remark', '').strip(), q.get('user_id', ''), q.get('vorder_id', '')
    if not text:
        return err(1, '请输入备注内容')
    if not uid and not vid:
        return err(1, '缺少客户或订单')
    if uid and owned('customers', bid, 'id', uid) is None:
        return err(404, '客户不存在')
    if vid and owned('orders', bid, 'vorder_id', vid) is None:
        return err(404, '订单不存在')
    S['remarks'].append({'bid': bid, 'user_id': uid, 'vorder_id': vid, 'remark': text, 'ts': int(time.time())})
    return ok(msg='添加备注成功')


# ---------------------------------------------------------------- messages, push id, star card

def message_json(m):
    return {'id': m['id'], 'obj_id': m['obj_id'], 'title': m['title'], 'subtitle': m['subtitle'],
            'date': str(m['ts']), 'link': m['link'], 'have_read': m['read'], 'type': m['type']}


@route('/org.bmessage/getMessageStatistics')
def message_statistics(req):
    return ok({'noreadmessage': len([m for m in S['messages'] if m['bid'] == req.org['bid'] and not m['read']])})


@route('/org.bmessage/getMessageList')
def message_list(req):
    kind = toint(req.q.get('type'), 0)
    rows = [m for m in S['messages'] if m['bid'] == req.org['bid'] and kind in (0, m['type'])]
    rows.sort(key=lambda m: -m['ts'])
    return ok([message_json(m) for m in page(rows, req.q)])


@route('/org.bmessage/getMessageDetail')
def message_detail(req):
    m = owned('messages', req.org['bid'], 'id', req.q.get('mid', ''))
    if m is None:
        return err(404, '消息不存在')
    m['read'] = True
    return ok(message_json(m))


@route('/org.business/maintenancePushId')
def maintenance_push_id(req):
    push_id = req.q.get('jpushid', '')
    if not push_id:
        return err(1, '缺少推送标识')
    entry = {'jpushid': push_id, 'platform': req.q.get('platform', '')}
    if entry not in req.org['push_ids']:
        req.org['push_ids'].append(entry)
    return ok(msg='绑定成功')


@route('/card/check')
def card_check(req):
    card = S['cards'].get(req.q.get('cardNo', ''))
    if not req.q.get('cardNo'):
        return err(1, '无效的星卡二维码')
    if card is None:
        return err(404, '星卡不存在')
    if req.q.get('sellerCode') != req.org['username'] or card['seller'] != req.org['username']:
        return err(2, '该星卡不属于本机构')
    if req.q.get('code') != card['code']:
        return err(3, '星卡校验码错误')
    if time.time() > when(card['valid_day'], '23:59') + 59:
        return err(4, '星卡已过期')
    if card['used'] >= card['times']:
        return err(5, '星卡次数已用完')
    card['used'] += 1
    return ok(msg='核销成功：%s，剩余%d次' % (card['name'], card['times'] - card['used']))


# ---------------------------------------------------------------- comments (api.example)

def org_user(org):
    return {'uid': org['bid'], 'nickname': org['org_name'], 'sex': 0, 'photo': org['org_icon'], 'type': 2,
            'type_name': '机构'}


def merchant_reply(c):
    return next((r for r in c['replies'] if r['type'] == 2), None)


@route('/org.bcomment/getCommentsList')
def comment_list(req):
    kind = toint(req.q.get('type'), 0)
    rows = [c for c in S['comments'] if c['bid'] == req.org['bid'] and kind in (0, level(c['score']))]
    rows.sort(key=lambda c: -c['ts'])
    out = []
    for c in page(rows, req.q):
        reply = merchant_reply(c)
        out.append({'id': c['id'], 'score': c['score'], 'content': c['content'], 'course_score': c['course'],
                    'climate_score': c['climate'], 'teacher_score': c['teacher'], 'created_at': c['ts'],
                    'head_image': c['photo'], 'nickname': c['nickname'], 'image_urls': c['images'],
                    'have_revert': reply is not None, 'rever_time': reply['ts'] if reply else 0,
                    'rever_content': reply['content'] if reply else ''})
    return ok(out)


@route('/org.bcomment/getCommentsScore')
def comment_score(req):
    rows = [c for c in S['comments'] if c['bid'] == req.org['bid']]

    def avg(key):
        return round(sum(c[key] for c in rows) / float(len(rows)), 1) if rows else 0.0
    return ok({'total_comments': len(rows), 'score': avg('score'), 'course_score': avg('course'),
               'teacher_score': avg('teacher'), 'climate_score': avg('climate')})


@route('/comment/detail')
def comment_detail(req):
    c = owned('comments', req.q.get('object_id', ''), 'id', req.q.get('comment_id', ''))
    if c is None or c['bid'] != req.org['bid']:
        return err(404, '评价不存在')
    user = {'uid': c['uid'], 'nickname': c['nickname'], 'sex': c['sex'], 'photo': c['photo'], 'type': 1,
            'type_name': '家长'}
    data = {'id': c['id'], 'uid': c['uid'], 'score': c['score'], 'content': c['content'], 'score1': c['course'],
            'score2': c['climate'], 'score3': c['teacher'], 'object_id': c['bid'], 'created_at': str(c['ts']),
            'up_num': c['up_num'], 'essence': c['essence'], 'extend': c['course_info'], 'image_urls': c['images']}
    if req.q.get('show_user') == '1':
        data['user'] = user
    if req.q.get('show_up_status') == '1':
        data['up_status'] = '0'
    if req.q.get('show_reply') == '1':
        replies = []
        for r in sorted(c['replies'], key=lambda r: r['ts']):
            author = org_user(req.org) if r['type'] == 2 else {
                'uid': r['uid'], 'nickname': r.get('nickname', ''), 'sex': 0, 'photo': r.get('photo', ''),
                'type': 1, 'type_name': '家长'}
            replies.append({'id': r['id'], 'uid': r['uid'], 'object_id': c['bid'], 'comment_id': c['id'],
                            'content': r['content'], 'to_uid': r.get('to_uid', '0'), 'to_uname': r.get('to_uname', ''),
                            'to_reply_id': r.get('to_reply_id', '0'), 'source': r.get('source', ''),
                            'created_at': str(r['ts']), 'type': r['type'], 'user': author})
        data['replies'] = replies
    return ok(data)


@route('/org.bcomment/replyComment')
def reply_comment(req):
    c = owned('comments', req.org['bid'], 'id', req.q.get('comment_id', ''))
    text = req.q.get('content', '').strip()
    if c is None:
        return err(404, '评价不存在')
    if not text:
        return err(1, '请输入回复内容')
    if merchant_reply(c):
        return err(2, '您已回复过该评价')
    c['replies'].append({'id': 'R%d' % (int(time.time() * 1000) % 10 ** 9), 'uid': req.org['bid'], 'type': 2,
                         'content': text, 'source': req.q.get('source', ''), 'ts': int(time.time())})
    return ok(msg='回复成功')


# ---------------------------------------------------------------- share key, collector

@route('/activity/commercialInterface/getKey.do', auth=False)
def share_key(req):
    org = session_org(req)
    if org is None:
        return json_body({'result': '505', 'msg': '请先登录', 'data': ''})
    q = req.q
    S['shares'].append({'bid': org['bid'], 'channel': q.get('channel', ''), 'title': q.get('title', ''),
                        'linktype': q.get('linktype', ''), 'linkid': q.get('linkid', ''),
                        'secondtype': q.get('secondtype', ''), 'ts': int(time.time())})
    return json_body({'result': '0', 'msg': '成功', 'data': org['share_key']})


@route('/newflow', auth=False)
def collector(req):
    try:
        events = json.loads(req.body.decode('utf-8'))
    except ValueError:
        events = None
    if S.get('collector_down'):
        return json_body({'errno': 503, 'msg': 'collector unavailable'}, 503)
    if not isinstance(events, list) or not all(isinstance(e, dict) for e in events):
        return json_body({'errno': 1, 'msg': 'body must be a JSON array of events'}, 400)
    S['tracks'].extend(dict(e, received=fmt(time.time())) for e in events)
    return json_body({'errno': 0, 'msg': 'ok', 'received': len(events), 'total': len(S['tracks'])})


# ---------------------------------------------------------------- push (push.example)

@route('/app/user/getActiveHost.do', auth=False)
def active_host(req):
    p = S['push']
    address = 'ssl://%s:%d' % (p['broker_host'], p['broker_tls_port']) if S.get('broker_up') else ''
    return json_body(address)


def queued_for(device, customer):
    return [e for e in S['push_queue'] if (e['device'] == device or (customer and e['bid'] == customer))
            and device not in e['fetched']]


@route('/app/user/endCall.do', auth=False)
def end_call(req):
    device, customer = req.q.get('deviceToken', ''), req.q.get('customerId', '')
    if not device:
        return json_body({'success': False, 'msg': 'deviceToken missing', 'content': []})
    org = S['orgs'].get(customer)
    if org is not None and device not in org['devices']:
        org['devices'].append(device)
    entries = queued_for(device, customer)
    for e in entries:
        e['fetched'].append(device)
    return json_body({'success': True, 'msg': '', 'content': [e['payload'] for e in entries]})


@route('/app/target/click.do', auth=False)
def push_click(req):
    code = toint(req.q.get('taskCode'))
    if not any(e['taskCode'] == code for e in S['push_queue']):
        return json_body('unknown taskCode')
    S['clicks'].append({'taskCode': code, 'deviceToken': req.q.get('deviceToken', ''), 'time': fmt(time.time())})
    return json_body('ok')


def queue_push(spec):
    """Builds a push message (PushResponse JSON) for an org or a device and queues it for endCall.do.
    Returns the entry and the MQTT topics to publish it to."""
    title, text = spec.get('title', ''), spec.get('content', '')
    bid, device = spec.get('bid', ''), spec.get('device', '')
    if not title or not text:
        raise ValueError('title and content are required')
    if bid and bid not in S['orgs']:
        raise ValueError('unknown bid ' + bid)
    if not (bid or device or spec.get('public')):
        raise ValueError('give bid, device or public')
    code = max(int(time.time() * 1000), S['last_task'] + 1)
    S['last_task'] = code
    alias = S['push']['app_alias']
    payload = {'success': True, 'msg': '', 'content': {
        'alter': text, 'badge': 1, 'sound': 'default', 'content': {
            'sourceSystem': 'stub', 'aimSystem': alias, 'pushContent': text, 'taskCode': code,
            'params': spec.get('params', ''), 'jumpType': spec.get('jumpType', ''),
            'jumpUrl': spec.get('jumpUrl', ''), 'title': title}}}
    entry = {'taskCode': code, 'bid': bid, 'device': device, 'payload': payload, 'fetched': [],
             'time': fmt(time.time())}
    S['push_queue'].append(entry)
    if bid and toint(spec.get('type')) in (1, 2, 3):
        S['messages'].append({'id': 'M%d' % code, 'bid': bid, 'type': toint(spec['type']), 'title': title,
                              'subtitle': text, 'obj_id': spec.get('obj_id', ''), 'link': spec.get('jumpUrl', ''),
                              'read': False, 'ts': int(time.time())})
    devices = [device] if device else (S['orgs'][bid]['devices'] if bid else [])
    topics = ['%s/person/%s' % (alias, d) for d in devices]
    if spec.get('public'):
        topics.append(alias + '/public')
    return entry, topics


def on_broker_message(topic, payload):
    with LOCK:
        if topic.startswith('msg/public/connected_'):
            S['mqtt_connected'][payload] = fmt(time.time())
        elif topic == 'msg/public/received':
            code, _, device = payload.partition('^')
            S['push_received'].append({'taskCode': toint(code), 'deviceToken': device, 'time': fmt(time.time())})


# ---------------------------------------------------------------- cms: version, apk, H5 packages

@route('/publish/890/version2B.json', auth=False)
def version_json(req):
    v = S['version']
    info = {k: v[k] for k in ('versioncode', 'versionname', 'desc', 'forceupdate', 'vcforce')}
    info['downlink'] = CMS + APK_PATH % v['versionname']
    return json_body({'data': {'androidupdateinfo': info}})


@route(H5_CONFIG_PATH, auth=False)
def h5_config(req):
    headers = {'ETag': S['h5_etag'], 'Last-Modified': S['h5_last_modified'], 'Cache-Control': 'no-cache'}
    match = req.headers.get('If-None-Match')
    since = req.headers.get('If-Modified-Since')
    fresh = match == S['h5_etag'] if match else False
    if not match and since:
        try:
            fresh = parsedate_to_datetime(since) >= parsedate_to_datetime(S['h5_last_modified'])
        except (TypeError, ValueError):
            fresh = False
    if fresh:
        return 304, headers, b''
    return 200, dict(headers, **{'Content-Type': 'application/json;charset=UTF-8'}), S['h5_config']


def cms_file(req):
    v = S['version']
    if req.path == APK_PATH % v['versionname']:
        return 200, {'Content-Type': 'application/vnd.android.package-archive'}, S['apk']
    for p in S['packages']:
        if req.path == H5_ZIP_PATH % (p['name'], p['version']):
            return 200, {'Content-Type': 'application/zip'}, p['zip']
    return None


def bump_package(spec):
    p = next((p for p in S['packages'] if p['name'] == spec.get('name')), None)
    if p is None:
        raise ValueError('unknown package %r' % spec.get('name'))
    p['version'] = str(spec.get('version') or toint(p['version'], 0) + 1)
    if 'forseupdate' in spec:
        p['forseupdate'] = toint(spec['forseupdate'], 1)
    p['date'] = fmt(time.time())
    build_package(p)
    rebuild_h5_config()
    return {'name': p['name'], 'version': p['version'], 'date': p['date'], 'etag': S['h5_etag']}


# ---------------------------------------------------------------- H5 pages and images

def html(title, body, status=200):
    doc = ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">'
           '<title>%s</title><link rel="stylesheet" href="https://agent.example/chart/chart.css">'
           '<script src="https://agent.example/chart/chart.js"></script></head><body><h1>%s</h1>%s</body></html>'
           % (title, title, body))
    return status, {'Content-Type': 'text/html;charset=UTF-8'}, doc.encode('utf-8')


def esc(text):
    return str(text).replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;')


@route('/chart/', auth=False, host='agent.example')
def chart_page(req):
    org = session_org(req)
    if org is None:
        return html('数据分析', '<p>请在商家端登录后查看</p>')
    tab = toint(req.q.get('tab'), 0) if req.q.get('tab') in ('0', '1', '2') else 0
    name = ('today', 'yesterday', 'nearseven')[tab]
    req.org = org
    info = json.loads(statistics(req)[2])['data']['operateinfo']
    tabs = ''.join('<a class="%s" href="/chart/?tab=%d">%s</a>' % ('on' if i == tab else '', i, label)
                   for i, label in enumerate(('今日', '昨日', '近7日')))
    rows = ''.join('<tr><td>%s</td><td class="v">%s（%s）</td></tr>' % (label, info['%s_%s' % (name, key)],
                                                                        info['%s_%s_rate' % (name, key)])
                   for key, label in (('visit_num', '访客数'), ('order_num', '订单数'), ('turnover', '成交额'),
                                      ('comment_num', '评价数'), ('recommend_num', '推荐数')))
    rows += '<tr><td>转化率</td><td class="v">%s</td></tr>' % info[name + '_transfor_rate']
    return html('数据分析 · ' + esc(org['org_name']), '<div class="tabs">%s</div><table>%s</table>' % (tabs, rows))


@route('/', auth=False, host='agent.example')
def agent_home(req):
    cmd = req.q.get('cmd', '')
    if cmd == 'spSchoolCourseList':
        org = S['orgs'].get(req.q.get('object_id', ''))
        if org is None:
            return html('机构不存在', '', 404)
        courses = {}
        for o in S['orders']:
            if o['bid'] == org['bid']:
                courses.setdefault(o['sku_name'], o)
        rows = ''.join('<tr><td>%s</td><td class="v">%s</td></tr>' % (esc(n), price_text(o, money(o['total_price'])))
                       for n, o in sorted(courses.items()))
        return html(esc(org['org_name']) + ' · 课程', '<table>%s</table>' % rows)
    if cmd == 'activity':
        a = next((a for a in S['activities'] if a['id'] == req.q.get('id')), None)
        if a is None:
            return html('活动不存在', '', 404)
        return html(esc(a['title']), '<p>%s</p><img src="%s" width="100%%">' % (esc(a['subtitle']), a['pic']))
    return html('商家助手', '<p><a href="/chart/">数据分析</a></p>')


@route('/academy/business', auth=False, host='m.example')
def academy(req):
    items = ''.join('<tr><td><b>%s</b><br>%s</td></tr>' % (esc(a['title']), esc(a['summary'])) for a in S['academy'])
    return html('商学院', '<table>%s</table>' % items)


@route('/dl', auth=False, host='api.app.example')
def download_page(req):
    v = S['version']
    return html('下载商家端', '<p>最新版本 %s</p><p><a href="%s">下载安装包（%.1f MB）</a></p>'
                % (esc(v['versionname']), CMS + APK_PATH % v['versionname'], len(S['apk']) / 1048576.0))


_IMAGES = {}


def image(req):
    """Any .png/.jpg path on st.store.example: a generated image, colour from the path, size from w/h."""
    w = min(max(toint(req.q.get('w'), 200), 1), 1000)
    h = min(max(toint(req.q.get('h'), 200), 1), 1000)
    key = (req.path, w, h)
    if key not in _IMAGES:
        digest = hashlib.md5(req.path.encode('utf-8')).digest()
        _IMAGES[key] = png(w, h, (64 + digest[0] % 160, 64 + digest[1] % 160, 64 + digest[2] % 160))
    return 200, {'Content-Type': 'image/png'}, _IMAGES[key]


def package_file(req):
    for p in S['packages']:
        for f in p['files']:
            if f['url'].split('://', 1)[1] == req.host + req.path:
                return 200, {'Content-Type': f['mime'] + ';charset=UTF-8'}, f['content'].encode('utf-8')
    return None


def find(req):
    """The handler for a request: host-specific first, then the shared API paths, then files."""
    fn = HOST_ROUTES.get((req.host, req.path)) or ROUTES.get(req.path)
    if fn:
        return fn
    if req.host == 'st.store.example' and req.path.lower().endswith(('.png', '.jpg', '.jpeg')):
        return image
    if req.host == 'cms.orgapp.example':
        return cms_file
    return package_file
