// Stand-in for the app's backend, which can't be had here: its HTTP API under FinalConfig.host() (form POSTs
// answered as {"code":0,"msg":"","data":...}; code 1000 = no session, other non-zero codes = refusals with a
// message) and its socket.io server at the same URL (socket.io 2.x, since the app's io.socket client 1.0.2 speaks
// Engine.IO 3). All state is in memory and starts from the seeds below (users log in by SMS with the phones
// 13800000001..13800000006). The SMS gateway is this process's stdout; no payment is ever confirmed.
// Start: node stubs/backend/server.js [--port 18080]   (listens on 127.0.0.1 only)
'use strict';
const http = require('http');
const qs = require('querystring');
const crypto = require('crypto');

const portArg = process.argv.indexOf('--port');
const PORT = portArg > 0 ? Number(process.argv[portArg + 1]) : 18080;
const BASE = `http://127.0.0.1:${PORT}`;
const PAGE_SIZE = 20, ROOM_PAGE_SIZE = 10, SEATS = 9, MAX_ADMINS = 10, LEAVE_GRACE_MS = 60000;
const SIGN_KEY = crypto.randomBytes(16);

class Refusal extends Error {
    constructor(msg, code = 1) { super(msg); this.code = code; }
}
const refuse = (msg, code) => { throw new Refusal(msg, code); };
const hex = n => crypto.randomBytes(n).toString('hex');
const int = v => (/^\s*-?\d+\s*$/.test(String(v == null ? '' : v)) ? Number(v) : NaN);
const text = v => String(v == null ? '' : v).trim();
const sign = s => crypto.createHmac('sha256', SIGN_KEY).update(s).digest('hex').toUpperCase();

// ---- catalogues ----
const TAGS = [['chat', '交友'], ['sing', '唱歌'], ['emotion', '情感'], ['game', '游戏']].map(([tab, tag]) => ({tab, tag}));
const GIFTS = [[1, '棒棒糖', 1], [2, '玫瑰', 10], [3, '啤酒', 20], [4, '爱心', 52], [5, '蛋糕', 99], [6, '香水', 188],
    [7, '钻戒', 520], [8, '跑车', 1314], [9, '游艇', 3344], [10, '城堡', 5200]]
    .map(([gift_id, title, value]) => ({gift_id, title, icon: '', value}));
const PAY_TYPES = [{paytype: 'zhifubao', title: '支付宝', icon: ''}, {paytype: 'wechat', title: '微信支付', icon: ''}];
const PAY_ITEMS = [[60, '6'], [300, '30'], [980, '98'], [1980, '198'], [5180, '518']]
    .map(([coin, money]) => ({pay_for: 'coin_' + coin, coin, money}));
const PAGES = {
    user: ['用户协议', '使用本应用即表示你同意遵守平台规则，文明交流，不发布违法违规内容。'],
    privacy: ['隐私政策', '我们仅为提供服务收集必要的信息（手机号、昵称、头像），不会向第三方出售你的个人信息。'],
    zhibo: ['直播协议', '在语音房内发言与表演须遵守法律法规和社区规范，房主对房间内容负管理责任。'],
    guifan: ['社区规范', '禁止辱骂、骚扰、色情、赌博及诈骗信息；违规者将被禁言、踢出房间或封禁账号。'],
    recharge: ['充值协议', '金币用于赠送礼物，充值成功后不可退还；未成年人须在监护人同意下充值。'],
    level: ['等级说明', '财富等级随送出礼物的金币增长，魅力等级随收到礼物的金币增长。'],
};
const BANNERS = [['新人指南', '第一次来？选一个感兴趣的房间，点空麦位即可上麦聊天。'],
    ['礼物说明', '在房间里点礼物按钮，选择麦上用户即可赠送礼物，收到的礼物会增加魅力值。']];

// ---- state ----
const users = new Map(), byPhone = new Map(), byOpenid = new Map(), sessions = new Map(), smsCodes = new Map();
const rooms = new Map(), follows = new Set(), blacks = new Set(), sockets = new Map();
const giftRecords = [], orders = [], feedbacks = [], complaints = [], activations = new Map();
let nextUid = 1001, nextRoomId = 1, nextOrder = 1;

function newUser(fields) {
    const uid = nextUid++;
    const u = Object.assign({uid, vid: 800000 + uid, accid: 'qmyw' + uid, token: hex(16), nickname: '用户' + (800000 + uid),
        avatar: '', gender: 0, profile: '', birthday: '', coin: 0, spent: 0, received: 0, room_id: 0,
        oauth_nickname: '', oauth_avatar: ''}, fields);
    users.set(uid, u);
    if (u.phone) byPhone.set(u.phone, u);
    if (u.openid) byOpenid.set(u.openid, u);
    return u;
}

function newRoom(owner, name, tag, notice = '') {
    const room_id = nextRoomId++;
    const r = {room_id, vid: 10000 + room_id, uid: owner.uid, name, notice, tag, is_lock: 0, admins: [], black: new Set(),
        online: [], heat: 0, mikes: Array.from({length: SEATS}, () => ({uid: 0, charm: 0, close: 0, forbid: 0}))};
    r.mikes[0].uid = owner.uid; // seat 0 is the host seat and always holds the owner
    rooms.set(room_id, r);
    return r;
}

[['星河', 1, '爱唱歌的夜猫子', '1996-05-12'], ['晚风', 2, '听你说说今天的故事', '1998-09-03'],
    ['阿木', 1, '游戏开黑来找我', '1995-01-20'], ['小鹿', 2, '', '2000-11-30'],
    ['橘子', 2, '今天也要开心', '1999-07-07'], ['老王', 1, '', '1990-02-14']]
    .forEach(([nickname, gender, profile, birthday], i) =>
        newUser({phone: '1380000000' + (i + 1), nickname, gender, profile, birthday, coin: 20000}));
[['星河的音乐小屋', 'sing', '欢迎来唱歌，排麦请扣1'], ['晚风聊天室', 'emotion', '深夜树洞，说说心事'],
    ['开黑车队', 'game', '组队上分，文明游戏'], ['小鹿交友厅', 'chat', '']]
    .forEach(([name, tab, notice], i) => newRoom(users.get(1001 + i), name, TAGS.find(t => t.tab === tab).tag, notice));
rooms.get(1).admins.push(1005);
[[1005, 1001], [1001, 1005], [1006, 1001], [1002, 1001], [1003, 1002], [1002, 1003]].forEach(([a, b]) => follows.add(`${a}>${b}`));

// ---- shapes (field names as the app's beans read them) ----
const level = x => Math.floor(Math.sqrt(x / 50));
const countOf = (set, re) => [...set].filter(k => re.test(k)).length;
const fanCount = u => countOf(follows, new RegExp(`>${u.uid}$`));
const followCount = u => countOf(follows, new RegExp(`^${u.uid}>`));

function userInfo(u) {
    return {uid: u.uid, vid: u.vid, accid: u.accid, token: u.token, nickname: u.nickname, avatar: u.avatar,
        avatar_thumbnail: u.avatar, gender: u.gender, profile: u.profile, birthday: u.birthday, coin: u.coin,
        asset_level: level(u.spent), charm_level: level(u.received), fan_count: fanCount(u), follow_count: followCount(u),
        oauth_nickname: u.oauth_nickname, oauth_avatar: u.oauth_avatar};
}

function otherInfo(u, me, room) {
    const year = int(u.birthday.slice(0, 4));
    return {uid: u.uid, vid: u.vid, nickname: u.nickname, avatar: u.avatar, avatar_thumbnail: u.avatar, gender: u.gender,
        profile: u.profile, birthday: u.birthday, asset_level: level(u.spent), charm_level: level(u.received),
        follow_count: followCount(u), fan_count: fanCount(u), is_followed: follows.has(`${me.uid}>${u.uid}`) ? 1 : 0,
        accid: u.accid, room_id: u.room_id, tags: year ? [`${Math.floor(year % 100 / 10) * 10}后`] : [],
        is_owner: room && room.uid === u.uid ? 1 : 0, is_black: blacks.has(`${me.uid}>${u.uid}`) ? 1 : 0,
        is_admin: room && room.admins.includes(u.uid) ? 1 : 0};
}

function mike(r, i) {
    const m = r.mikes[i], u = users.get(m.uid);
    return {uid: m.uid, avatar: u ? u.avatar : '', nickname: u ? u.nickname : '', charm: m.charm, mike_index: i,
        close: m.close, forbid: m.forbid, headdress: ''};
}

const degree = r => r.heat + r.online.length * 10;
const counts = r => ({degree: degree(r), online_number: r.online.length});

function roomInfo(r, me) {
    const owner = users.get(r.uid);
    return Object.assign({uid: r.uid, room_id: r.room_id, vid: r.vid, name: r.name, notice: r.notice, is_lock: r.is_lock,
        tag: r.tag, icon: owner.avatar, avatar: owner.avatar}, counts(r), {is_followed: follows.has(`${me.uid}>${r.uid}`) ? 1 : 0,
        token: hex(16), channel_name: 'qmyw_room_' + r.room_id, admin_list: [...r.admins], mikes: r.mikes.map((_, i) => mike(r, i))});
}

function homeItem(r) {
    const owner = users.get(r.uid);
    return {room_id: r.room_id, vid: r.vid, name: r.name, icon: owner.avatar, tag: r.tag, avatar: owner.avatar,
        nickname: owner.nickname, online_number: r.online.length, degree: degree(r)};
}

function pageOf(list, page, size = PAGE_SIZE) {
    const p = int(page) >= 1 ? int(page) : 1;
    return list.slice((p - 1) * size, p * size);
}

const listReply = (list, page, map) => ({total: list.length, page: int(page) >= 1 ? int(page) : 1, items: pageOf(list, page).map(map)});

// ---- rooms: membership, seats, events to the room's sockets ----
let io;
const channel = r => 'room:' + r.room_id;
const emit = (r, event, data) => io.to(channel(r)).emit(event, Object.assign({room_id: r.room_id}, data));
const emitMikes = r => emit(r, 'mike_info', {mikes: r.mikes.map((_, i) => mike(r, i))});
const seatOf = (r, uid) => r.mikes.findIndex(m => m.uid === uid);
const isManager = (r, u) => r.uid === u.uid || r.admins.includes(u.uid);
const roleOf = (r, u) => ({is_owner: r.uid === u.uid ? 1 : 0, is_admin: r.admins.includes(u.uid) ? 1 : 0});

function clearSeat(r, i) { Object.assign(r.mikes[i], {uid: 0, charm: 0}); }

function takeSeat(r, uid, i) {
    const from = seatOf(r, uid);
    if (from > 0) clearSeat(r, from);
    Object.assign(r.mikes[i], {uid, charm: 0});
}

function enterRoom(u, r) {
    if (u.room_id && u.room_id !== r.room_id) leaveRoom(u, rooms.get(u.room_id));
    if (r.online.includes(u.uid)) return;
    r.online.push(u.uid);
    u.room_id = r.room_id;
    emit(r, 'enter_room', Object.assign({uid: u.uid, nickname: u.nickname, avatar: u.avatar, level: level(u.spent)},
        roleOf(r, u), counts(r)));
}

// how: 'leave_room' (left) or 'kick_user' (removed by the owner or an admin)
function leaveRoom(u, r, how = 'leave_room') {
    if (!r || !r.online.includes(u.uid)) return;
    r.online = r.online.filter(x => x !== u.uid);
    u.room_id = 0;
    const seat = seatOf(r, u.uid);
    if (seat > 0) clearSeat(r, seat);
    emit(r, how, Object.assign({uid: u.uid, nickname: u.nickname}, counts(r)));
    if (how === 'leave_room') emit(r, 'room_degree', counts(r));
    if (seat > 0) emitMikes(r);
    for (const s of sockets.get(u.uid) || []) s.leave(channel(r));
}

function roomOf(p) { return rooms.get(int(p.room_id)) || refuse('房间不存在'); }
function userOf(id) { return users.get(int(id)) || refuse('用户不存在'); }
function needManager(r, u) { if (!isManager(r, u)) refuse('只有房主或管理员可以操作'); }
function needOwner(r, u) { if (r.uid !== u.uid) refuse('只有房主可以操作'); }
function needOnline(r, u) { if (!r.online.includes(u.uid)) refuse('你不在该房间'); }

function needOver(r, me, uid) {
    if (uid === r.uid) refuse('不能对房主操作');
    if (r.admins.includes(uid) && me.uid !== r.uid) refuse('管理员之间不能互相操作');
}

function seatIndex(p, hostSeat) {
    const i = int(p.mike_index);
    if (i === 0 && !hostSeat) refuse('房主麦位不能操作');
    return i >= 0 && i < SEATS ? i : refuse('麦位不存在');
}

function setSeatFlag(p, c, key, value) {
    const me = c.me(), r = roomOf(p);
    needManager(r, me);
    const i = seatIndex(p), m = r.mikes[i];
    if (m[key] === value) refuse(key === 'close' ? (value ? '该麦位已封锁' : '该麦位未封锁') : (value ? '该麦位已禁麦' : '该麦位未禁麦'));
    if (key === 'close' && value && m.uid) { needOver(r, me, m.uid); clearSeat(r, i); }
    m[key] = value;
    emitMikes(r);
    return mike(r, i);
}

// ---- accounts and friends ----
function login(u, c) {
    const sid = hex(16);
    sessions.set(sid, u.uid);
    c.cookie = `sid=${sid}; Path=/; HttpOnly`;
    return userInfo(u);
}

function setProfile(u, p, fill) {
    const changes = {};
    if (fill || 'nickname' in p) {
        changes.nickname = text(p.nickname);
        if (!changes.nickname) refuse('请输入昵称');
        if (changes.nickname.length > 10) refuse('昵称最多10个字');
    }
    if (fill || 'avatar' in p) changes.avatar = text(p.avatar) || refuse('请上传头像');
    if (fill || 'gender' in p) changes.gender = [1, 2].includes(int(p.gender)) ? int(p.gender) : refuse('请选择性别');
    if (text(p.birthday)) {
        const b = text(p.birthday), d = new Date(b + 'T00:00:00Z');
        if (isNaN(d) || d.toISOString().slice(0, 10) !== b || d > new Date()) refuse('生日格式不正确');
        changes.birthday = b;
    }
    if ('profile' in p) {
        changes.profile = text(p.profile);
        if (changes.profile.length > 20) refuse('个性签名最多20个字');
    }
    if (!Object.keys(changes).length) refuse('没有要修改的资料');
    Object.assign(u, changes);
    return userInfo(u);
}

function target(p, me) {
    const t = userOf(p.target_uid);
    return t.uid === me.uid ? refuse('不能对自己操作') : t;
}

function friendList(p, c, pick) {
    const me = c.me();
    const list = [...users.values()].filter(u => pick(me, u)).reverse();
    return listReply(list, p.page, u => otherInfo(u, me));
}

function giftRecordList(p, c, key) {
    const me = c.me(), r = roomOf(p);
    const list = giftRecords.filter(g => g.room_id === r.room_id && g[key] === me.uid).reverse();
    return pageOf(list, p.page).map(g => ({from_uid: g.from_uid, from_nickname: users.get(g.from_uid).nickname,
        to_uid: g.to_uid, to_nickname: users.get(g.to_uid).nickname, gift_id: g.gift_id, title: g.title, icon: g.icon,
        number: g.number, create_time: g.create_time}));
}

// ---- the API: path -> (form fields, context) -> data ----
const api = {
    '/common/activate': (p, c) => {
        const channel_code = text(c.h.ch) || 'official';
        activations.set(text(c.h.did) || hex(8), {channel_code, time: Date.now()});
        return {channel_code};
    },
    '/config/base': () => ({default_avatar: '', is_check: 0, agora_appid: 'qmyw-voice-stand-in',
        xy_recharge: `${BASE}/page/recharge`, xy_privacy: `${BASE}/page/privacy`, xy_user: `${BASE}/page/user`,
        xy_zhibo: `${BASE}/page/zhibo`, xy_guifan: `${BASE}/page/guifan`, h5_level: `${BASE}/page/level`,
        room_notice: '官方提醒：请文明聊天，涉及转账、交易的信息谨防诈骗。', wxgzh_name: '语音房官方', wxgzh_number: 'qmyw_official'}),
    '/accounts/send_sms_code': p => {
        const phone = text(p.phone);
        if (!/^1[3-9]\d{9}$/.test(phone)) refuse('请输入正确的手机号');
        const code = String(crypto.randomInt(10000)).padStart(4, '0');
        smsCodes.set(phone, {code, until: Date.now() + 5 * 60000});
        console.log(`sms code for ${phone}: ${code}`);
        return {phone};
    },
    '/accounts/sms_code_login': (p, c) => {
        const phone = text(p.phone), sent = smsCodes.get(phone);
        if (!sent) refuse('请先获取验证码');
        if (Date.now() > sent.until) { smsCodes.delete(phone); refuse('验证码已过期，请重新获取'); }
        if (text(p.sms_code) !== sent.code) refuse('验证码错误');
        smsCodes.delete(phone);
        return login(byPhone.get(phone) || newUser({phone}), c);
    },
    '/accounts/oauth_login': (p, c) => {
        if (p.oauth_from !== 'wechat') refuse('不支持的登录方式');
        if (!text(p.code)) refuse('授权失败，请重试');
        // no WeChat server here: the auth code stands for one WeChat account
        const openid = crypto.createHash('sha1').update(text(p.code)).digest('hex').slice(0, 16);
        return login(byOpenid.get(openid) || newUser({openid, oauth_nickname: '微信用户' + openid.slice(0, 4)}), c);
    },
    '/accounts/userinfo': (p, c) => userInfo(c.me()),
    '/accounts/fill_baseinfo': (p, c) => setProfile(c.me(), p, true),
    '/accounts/update_info': (p, c) => setProfile(c.me(), p, false),
    '/accounts/otherinfo': (p, c) => { const me = c.me(); return otherInfo(userOf(p.uid), me); },
    '/accounts/logout': (p, c) => { c.me(); sessions.delete(c.sid); c.cookie = 'sid=; Path=/; Max-Age=0'; return {}; },

    '/index/': () => ({tabs: [{id: 1, tab: 'suggest', name: '推荐'}, ...TAGS.map((t, i) => ({id: i + 2, tab: t.tab, name: t.tag}))],
        banners: BANNERS.map(([title], i) => ({image: '', title, url: `${BASE}/banner/${i + 1}`}))}),
    '/index/room/list': p => {
        const tag = p.tab === 'suggest' ? null : (TAGS.find(t => t.tab === p.tab) || refuse('分类不存在')).tag;
        const list = [...rooms.values()].filter(r => !tag || r.tag === tag).sort((a, b) => degree(b) - degree(a) || a.room_id - b.room_id);
        return pageOf(list, p.page, ROOM_PAGE_SIZE).map(homeItem);
    },

    '/friend/follow': (p, c) => {
        const me = c.me(), t = target(p, me), key = `${me.uid}>${t.uid}`;
        if (blacks.has(`${t.uid}>${me.uid}`)) refuse('对方已将你拉黑，无法关注');
        if (follows.has(key)) refuse('你已经关注了TA');
        follows.add(key);
        return {is_followed: 1, fan_count: fanCount(t)};
    },
    '/friend/unfollow': (p, c) => {
        const me = c.me(), t = target(p, me);
        if (!follows.delete(`${me.uid}>${t.uid}`)) refuse('你还没有关注TA');
        return {is_followed: 0, fan_count: fanCount(t)};
    },
    '/friend/black': (p, c) => {
        const me = c.me(), t = target(p, me), key = `${me.uid}>${t.uid}`;
        if (blacks.has(key)) refuse('TA已在你的黑名单中');
        blacks.add(key);
        follows.delete(key);
        follows.delete(`${t.uid}>${me.uid}`);
        return {is_black: 1};
    },
    '/friend/unblack': (p, c) => {
        const me = c.me(), t = target(p, me);
        if (!blacks.delete(`${me.uid}>${t.uid}`)) refuse('TA不在你的黑名单中');
        return {is_black: 0};
    },
    '/friend/follow_list': (p, c) => friendList(p, c, (me, u) => follows.has(`${me.uid}>${u.uid}`)),
    '/friend/fan_list': (p, c) => friendList(p, c, (me, u) => follows.has(`${u.uid}>${me.uid}`)),
    '/friend/friend_list': (p, c) => friendList(p, c, (me, u) => follows.has(`${me.uid}>${u.uid}`) && follows.has(`${u.uid}>${me.uid}`)),
    '/friend/black_list': (p, c) => friendList(p, c, (me, u) => blacks.has(`${me.uid}>${u.uid}`)),

    '/room/get_current_room': (p, c) => {
        c.me();
        const u = userOf(p.uid);
        return u.room_id ? {room_id: u.room_id} : refuse('TA当前不在房间');
    },
    '/room/my_room': (p, c) => {
        const me = c.me();
        const r = [...rooms.values()].find(x => x.uid === me.uid) || newRoom(me, `${me.nickname}的房间`, TAGS[0].tag);
        enterRoom(me, r);
        return roomInfo(r, me);
    },
    '/room/join_room': (p, c) => {
        const me = c.me(), r = roomOf(p);
        if (r.black.has(me.uid)) refuse('你已被该房间拉黑，无法进入');
        enterRoom(me, r);
        return roomInfo(r, me);
    },
    '/room/detail': (p, c) => roomInfo(roomOf(p), c.me()),
    '/room/room_tags': () => TAGS.map((t, i) => ({tag: t.tag, is_default: i === 0 ? 1 : 0})),
    '/room/set': (p, c) => {
        const me = c.me(), r = roomOf(p);
        needOwner(r, me);
        const name = text(p.name), notice = text(p.notice), tag = text(p.tag);
        if (!name) refuse('请输入房间名称');
        if (name.length > 15) refuse('房间名称最多15个字');
        if (notice.length > 200) refuse('房间公告最多200个字');
        if (!TAGS.some(t => t.tag === tag)) refuse('请选择房间标签');
        Object.assign(r, {name, notice, tag});
        emit(r, 'room_info', {name, notice, tag});
        return roomInfo(r, me);
    },
    '/room/online_user': (p, c) => {
        const me = c.me(), r = roomOf(p);
        const rank = uid => (uid === r.uid ? 0 : r.admins.includes(uid) ? 1 : 2);
        const list = r.online.map((uid, i) => [uid, i]).sort((a, b) => rank(a[0]) - rank(b[0]) || a[1] - b[1]).map(x => users.get(x[0]));
        return listReply(list, p.page, u => otherInfo(u, me, r));
    },
    '/room/mike_list': (p, c) => { c.me(); const r = roomOf(p); return {mikes: r.mikes.map((_, i) => mike(r, i))}; },
    '/room/change_mike': (p, c) => {
        const me = c.me(), r = roomOf(p), i = seatIndex(p), m = r.mikes[i];
        needOnline(r, me);
        if (r.uid === me.uid) refuse('房主在房主麦位上');
        if (m.uid === me.uid) refuse('你已在该麦位');
        if (m.uid) refuse('该麦位已有人');
        if (m.close) refuse('该麦位已封锁');
        takeSeat(r, me.uid, i);
        emitMikes(r);
        return mike(r, i);
    },
    '/room/drop_mike': (p, c) => {
        const me = c.me(), r = roomOf(p), i = seatOf(r, me.uid);
        if (i === 0) refuse('房主不能离开房主麦位');
        if (i < 0) refuse('你不在麦上');
        clearSeat(r, i);
        emitMikes(r);
        return mike(r, i);
    },
    '/room/kick_mike': (p, c) => {
        const me = c.me(), r = roomOf(p);
        needManager(r, me);
        const i = seatIndex(p), m = r.mikes[i];
        if (!m.uid) refuse('该麦位没有人');
        needOver(r, me, m.uid);
        clearSeat(r, i);
        emitMikes(r);
        return mike(r, i);
    },
    '/room/hold_to_mike': (p, c) => {
        const me = c.me(), r = roomOf(p);
        needManager(r, me);
        const i = seatIndex(p), m = r.mikes[i], t = userOf(p.uid);
        if (!r.online.includes(t.uid)) refuse('TA不在房间里');
        if (t.uid === r.uid) refuse('房主在房主麦位上');
        if (m.uid) refuse('该麦位已有人');
        if (m.close) refuse('该麦位已封锁');
        takeSeat(r, t.uid, i);
        emitMikes(r);
        return mike(r, i);
    },
    '/room/forbid_mike': (p, c) => setSeatFlag(p, c, 'forbid', 1),
    '/room/unforbid_mike': (p, c) => setSeatFlag(p, c, 'forbid', 0),
    '/room/close_mike': (p, c) => setSeatFlag(p, c, 'close', 1),
    '/room/open_mike': (p, c) => setSeatFlag(p, c, 'close', 0),
    '/room/clear_charm': (p, c) => {
        const me = c.me(), r = roomOf(p);
        needManager(r, me);
        const i = seatIndex(p, true);
        r.mikes[i].charm = 0;
        emitMikes(r);
        return mike(r, i);
    },
    '/room/kick_user': (p, c) => {
        const me = c.me(), r = roomOf(p), t = userOf(p.uid);
        needManager(r, me);
        if (t.uid === me.uid) refuse('不能把自己移出房间');
        needOver(r, me, t.uid);
        if (!r.online.includes(t.uid)) refuse('TA不在房间里');
        leaveRoom(t, r, 'kick_user');
        return counts(r);
    },
    '/room/black': (p, c) => {
        const me = c.me(), r = roomOf(p), t = userOf(p.uid);
        needManager(r, me);
        if (t.uid === me.uid) refuse('不能拉黑自己');
        needOver(r, me, t.uid);
        if (r.black.has(t.uid)) refuse('TA已在房间黑名单中');
        r.black.add(t.uid);
        if (r.admins.includes(t.uid)) {
            r.admins = r.admins.filter(x => x !== t.uid);
            emit(r, 'room_info', {admin_list: [...r.admins]});
        }
        leaveRoom(t, r, 'kick_user');
        return counts(r);
    },
    '/room/send_text_msg': (p, c) => {
        const me = c.me(), r = roomOf(p), msg = text(p.msg);
        needOnline(r, me);
        if (!msg) refuse('请输入你要说的话');
        if (msg.length > 100) refuse('消息最多100个字');
        emit(r, 'text_msg', Object.assign({uid: me.uid, nickname: me.nickname, avatar: me.avatar, level: level(me.spent), msg}, roleOf(r, me)));
        return {msg};
    },
    '/room/admin/list': (p, c) => { const me = c.me(), r = roomOf(p); return r.admins.map(uid => otherInfo(users.get(uid), me, r)); },
    '/room/admin/add': (p, c) => {
        const me = c.me(), r = roomOf(p), t = userOf(p.uid);
        needOwner(r, me);
        if (t.uid === r.uid) refuse('房主不能设为管理员');
        if (r.admins.includes(t.uid)) refuse('TA已经是管理员');
        if (r.admins.length >= MAX_ADMINS) refuse(`管理员最多${MAX_ADMINS}人`);
        r.admins.push(t.uid);
        emit(r, 'room_info', {admin_list: [...r.admins]});
        return {admin_list: [...r.admins]};
    },
    '/room/admin/remove': (p, c) => {
        const me = c.me(), r = roomOf(p), t = userOf(p.uid);
        needOwner(r, me);
        if (!r.admins.includes(t.uid)) refuse('TA不是管理员');
        r.admins = r.admins.filter(x => x !== t.uid);
        emit(r, 'room_info', {admin_list: [...r.admins]});
        return {admin_list: [...r.admins]};
    },

    '/gift/list': () => GIFTS,
    '/gift/send_gift': (p, c) => {
        const me = c.me(), r = roomOf(p);
        needOnline(r, me);
        const gift = GIFTS.find(g => g.gift_id === int(p.gift_id)) || refuse('礼物不存在');
        const number = int(p.number);
        if (!(number >= 1 && number <= 9999)) refuse('礼物数量不正确');
        const ids = [...new Set(text(p.target_uids).split(',').filter(Boolean).map(int))];
        if (!ids.length) refuse('请选择赠送的用户');
        const targets = ids.filter(id => id !== me.uid).map(userOf);
        if (!targets.length) refuse('不能给自己送礼物');
        const each = gift.value * number, cost = each * targets.length;
        if (me.coin < cost) refuse(`金币不足，需要${cost}金币，请先充值`);
        me.coin -= cost;
        me.spent += cost;
        r.heat += cost;
        const create_time = Math.floor(Date.now() / 1000);
        const msg_list = targets.map(t => {
            t.received += each;
            const seat = seatOf(r, t.uid);
            if (seat >= 0) r.mikes[seat].charm += each;
            giftRecords.push({room_id: r.room_id, from_uid: me.uid, to_uid: t.uid, gift_id: gift.gift_id, title: gift.title,
                icon: gift.icon, number, create_time});
            return {from_uid: me.uid, from_nickname: me.nickname, to_uid: t.uid, to_nickname: t.nickname,
                gift_id: gift.gift_id, title: gift.title, icon: gift.icon, number};
        });
        emit(r, 'send_gift', {msg_list});
        emitMikes(r);
        emit(r, 'room_degree', counts(r));
        return userInfo(me);
    },
    '/gift/gift_recv_record': (p, c) => giftRecordList(p, c, 'to_uid'),
    '/gift/gift_send_record': (p, c) => giftRecordList(p, c, 'from_uid'),

    '/pay/config': (p, c) => { c.me(); return {paytypes: PAY_TYPES, payitems: PAY_ITEMS}; },
    // Only makes an unpaid order: nothing here confirms a payment, so no coins are ever added.
    '/pay/create': (p, c) => {
        const me = c.me();
        const item = PAY_ITEMS.find(x => x.pay_for === p.pay_for) || refuse('充值项不存在');
        if (Number(p.money) !== Number(item.money)) refuse('充值金额不正确');
        const type = PAY_TYPES.find(x => x.paytype === p.paytype) || refuse('不支持的支付方式');
        const order = {order_id: `Q${Date.now()}${nextOrder++}`, uid: me.uid, pay_for: item.pay_for, coin: item.coin,
            money: item.money, paytype: type.paytype, status: 'unpaid', create_time: Math.floor(Date.now() / 1000)};
        orders.push(order);
        const out = {order_id: order.order_id, paymerch: type.paytype, orderInfo: '', appid: '', partnerid: '', prepayid: '',
            noncestr: '', timestamp: String(order.create_time), packagex: '', sign: ''};
        if (type.paytype === 'zhifubao') {
            const fields = {app_id: 'qmyw-alipay-stand-in', method: 'alipay.trade.app.pay', charset: 'utf-8',
                timestamp: new Date().toISOString(), biz_content: JSON.stringify({out_trade_no: order.order_id,
                    total_amount: item.money, subject: `${item.coin}金币`})};
            out.orderInfo = qs.stringify(Object.assign(fields, {sign: sign(qs.stringify(fields))}));
        } else {
            Object.assign(out, {appid: 'YOUR_WECHAT_APP_ID', partnerid: 'qmyw-mch', prepayid: 'wx' + hex(14),
                noncestr: hex(16), packagex: 'Sign=WXPay'});
            out.sign = sign([out.appid, out.partnerid, out.prepayid, out.noncestr, out.timestamp, out.packagex].join('&'));
        }
        return out;
    },
    '/share/share_room_config': (p, c) => {
        c.me();
        const r = roomOf(p), owner = users.get(r.uid);
        return {url: `${BASE}/share/room/${r.room_id}`, title: r.name, content: r.notice || `${owner.nickname}邀请你来语音房聊天`};
    },
    '/common/feedback': (p, c) => {
        const me = c.me(), content = text(p.content);
        if (!content) refuse('请输入意见反馈');
        if (content.length > 500) refuse('意见反馈最多500个字');
        feedbacks.push({uid: me.uid, content, time: Date.now()});
        return {id: feedbacks.length};
    },
    '/common/complaint': (p, c) => {
        const me = c.me(), t = target(p, me), choice = text(p.choice);
        if (!choice) refuse('请选择举报原因');
        complaints.push({uid: me.uid, target_uid: t.uid, choice, content: text(p.content), time: Date.now()});
        return {id: complaints.length};
    },
};

// ---- plain HTML pages: agreements, banners, shared rooms ----
const esc = s => String(s).replace(/[&<>"]/g, ch => ({'&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;'}[ch]));
const html = (title, body) => `<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">`
    + `<title>${esc(title)}</title></head><body><h1>${esc(title)}</h1><p>${esc(body)}</p></body></html>`;

function page(path) {
    let m;
    if ((m = /^\/page\/(\w+)$/.exec(path)) && PAGES[m[1]]) return html(...PAGES[m[1]]);
    if ((m = /^\/banner\/(\d+)$/.exec(path)) && BANNERS[m[1] - 1]) return html(...BANNERS[m[1] - 1]);
    const r = (m = /^\/share\/room\/(\d+)$/.exec(path)) && rooms.get(Number(m[1]));
    if (r) return html(r.name, `房间ID ${r.vid}，房主 ${users.get(r.uid).nickname}，当前在线 ${r.online.length} 人。${r.notice}`);
    return null;
}

// ---- HTTP server ----
const sidOf = cookie => ((/(?:^|;\s*)sid=([0-9a-f]+)/.exec(cookie || '') || [])[1]);

function context(req) {
    const sid = sidOf(req.headers.cookie);
    return {h: req.headers, sid, cookie: null,
        me: () => users.get(sessions.get(sid)) || refuse('请先登录', 1000)};
}

function parseBody(req, body) {
    if (!body) return {};
    if (/json/.test(req.headers['content-type'] || '')) {
        try { return JSON.parse(body); } catch (e) { return {}; }
    }
    return qs.parse(body);
}

const server = http.createServer((req, res) => {
    let body = '';
    req.setEncoding('utf8');
    req.on('data', d => { body += d; });
    req.on('end', () => {
        const url = new URL(req.url, BASE);
        const pageHtml = req.method === 'GET' ? page(url.pathname) : null;
        if (pageHtml) {
            res.writeHead(200, {'Content-Type': 'text/html; charset=utf-8'});
            return res.end(pageHtml);
        }
        const handler = api[url.pathname];
        const c = context(req);
        let status = 200, reply;
        if (!handler) {
            status = 404;
            reply = {code: 404, msg: '接口不存在', data: null};
        } else {
            try {
                const p = Object.assign(Object.fromEntries(url.searchParams), parseBody(req, body));
                reply = {code: 0, msg: '', data: handler(p, c)};
            } catch (e) {
                if (!(e instanceof Refusal)) console.error(e);
                reply = e instanceof Refusal ? {code: e.code, msg: e.message, data: null} : {code: 500, msg: '服务器错误', data: null};
            }
        }
        const headers = {'Content-Type': 'application/json; charset=utf-8'};
        if (c.cookie) headers['Set-Cookie'] = c.cookie;
        res.writeHead(status, headers);
        res.end(JSON.stringify(reply));
    });
});

// ---- socket.io: the handshake's cookie names the user; room events go to the room's channel ----
io = require('socket.io')(server, {serveClient: false});
const payload = d => {
    if (typeof d === 'string') { try { return JSON.parse(d); } catch (e) { return {}; } }
    return d || {};
};

io.on('connection', socket => {
    const u = users.get(sessions.get(sidOf(socket.handshake.headers.cookie)));
    if (!u) socket.emit('notice', {msg: '未登录'});
    else {
        if (!sockets.has(u.uid)) sockets.set(u.uid, new Set());
        sockets.get(u.uid).add(socket);
    }
    socket.on('connect_room', d => {
        const r = rooms.get(int(payload(d).room_id));
        const joined = !!(u && r && r.online.includes(u.uid)); // only members of the room (join_room / my_room) get its events
        if (joined) socket.join(channel(r));
        socket.emit('connect_room', Object.assign({room_id: r ? r.room_id : 0, joined: joined ? 1 : 0}, r ? counts(r) : {}));
    });
    socket.on('leave_room', d => {
        const r = rooms.get(int(payload(d).room_id));
        if (!r) return;
        if (u) leaveRoom(u, r);
        socket.leave(channel(r));
    });
    socket.on('disconnect', () => {
        if (!u) return;
        const own = sockets.get(u.uid);
        own.delete(socket);
        // a user whose sockets all stay away leaves the room after a grace period (reconnects keep the place)
        if (!own.size) setTimeout(() => { if (!own.size && u.room_id) leaveRoom(u, rooms.get(u.room_id)); }, LEAVE_GRACE_MS).unref();
    });
});

server.listen(PORT, '127.0.0.1', () => console.log(`backend listening on ${BASE}`));
