package com.obdazo.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the stand-in server holds, in memory: users and their tokens, VIP packages and orders,
 * feedback, sleep and wake-up records, uploaded files and the params. The server threads and the
 * test thread both call in, so every method is synchronized.
 */
class StubState {

    static class User {
        long id;
        String token;
        String name;
        String nickname;
        String headimgurl = "";
        String sex = "0";
        long vipConfigId;
        long vipEnd;// 0 for never VIP
        String logoffMobile;
        String logoffDescr;
    }

    static class VipPackage {
        int id;
        String title;
        String content;
        long money;// fen
        long scrMoney;// fen, 0 for no original price
        String tag;
        int months;

        VipPackage(int id, String title, String content, long money, long scrMoney, String tag, int months) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.money = money;
            this.scrMoney = scrMoney;
            this.tag = tag;
            this.months = months;
        }
    }

    static class Order {
        long id;
        User user;
        VipPackage pkg;
        boolean paid;
    }

    static class Feedback {
        long id;
        String uuid;
        String device;
        String content;
        String productName;
        String romVersion;
        String insertTime;
        String reply = "";
    }

    static class StoredFile {
        String type;
        byte[] data;
    }

    private final List<User> users = new ArrayList<>();
    /** Login key ("wx:" + the openid the code carries, or "qq:" + openId) to its user. */
    private final Map<String, User> logins = new HashMap<>();
    private final Map<Integer, VipPackage> packages = new LinkedHashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    /** "s" or "g", user id and day start to the minute of the day. */
    private final Map<String, Integer> records = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private String params = "{}";
    private long nextId = 1;

    StubState() {
        reset();
    }

    synchronized void reset() {
        users.clear();
        logins.clear();
        orders.clear();
        feedbacks.clear();
        records.clear();
        files.clear();
        params = "{}";
        packages.clear();
        addPackage(new VipPackage(1, "1个月", "VIP会员1个月,去除广告", 600, 0, "", 1));
        addPackage(new VipPackage(2, "3个月", "VIP会员3个月,去除广告", 1500, 1800, "", 3));
        addPackage(new VipPackage(3, "12个月", "VIP会员12个月,去除广告", 4800, 7200, "推荐", 12));
    }

    private void addPackage(VipPackage p) {
        packages.put(p.id, p);
    }

    private long nextId() {
        return nextId++;
    }

    // ---- users

    synchronized User addUser(String nickname, String sex) {
        User u = new User();
        u.id = nextId();
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.name = nickname;
        u.nickname = nickname;
        u.sex = sex == null ? "0" : sex;
        users.add(u);
        return u;
    }

    /** Finds the user of a login key, or makes one with the default nickname plus its id. */
    synchronized User login(String key, String defaultNickname) {
        User u = logins.get(key);
        if (u == null) {
            u = addUser(null, "0");
            u.name = u.nickname = defaultNickname + u.id;
            logins.put(key, u);
        }
        return u;
    }

    synchronized User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) {
            if (u.token.equals(token)) return u;
        }
        return null;
    }

    /** A token, else the first user with that nickname. */
    synchronized User find(String tokenOrNickname) {
        User u = byToken(tokenOrNickname);
        if (u != null) return u;
        for (User each : users) {
            if (each.nickname.equals(tokenOrNickname)) return each;
        }
        return null;
    }

    synchronized void modify(User u, String name, String nickname, String headimgurl) {
        if (name != null) u.name = name;
        if (nickname != null) u.nickname = nickname;
        if (headimgurl != null) u.headimgurl = headimgurl;
    }

    synchronized void logoff(User u, String mobile, String descr) {
        u.logoffMobile = mobile;
        u.logoffDescr = descr;
    }

    /** The fields WechatManager reads into WechatModel. VIP only while the end time is ahead. */
    synchronized JSONObject userJson(User u) throws JSONException {
        boolean vip = u.vipEnd > System.currentTimeMillis();
        JSONObject o = new JSONObject();
        o.put("id", u.id);
        o.put("token", u.token);
        o.put("name", u.name);
        o.put("nickname", u.nickname);
        o.put("headimgurl", u.headimgurl);
        o.put("isVip", vip ? 1 : 0);
        o.put("vipConfigId", u.vipConfigId);
        o.put("vipEndTime", u.vipEnd == 0 ? "" : format(u.vipEnd, "yyyy-MM-dd HH:mm"));
        return o;
    }

    /** userJson plus what only a test reads: sex and the logoff application. */
    synchronized JSONObject snapshot(User u) throws JSONException {
        JSONObject o = userJson(u);
        o.put("sex", u.sex);
        o.put("logoffMobile", u.logoffMobile == null ? JSONObject.NULL : u.logoffMobile);
        o.put("logoffDescr", u.logoffDescr == null ? JSONObject.NULL : u.logoffDescr);
        return o;
    }

    // ---- VIP

    synchronized JSONObject vipConfig() throws JSONException {
        JSONArray list = new JSONArray();
        for (VipPackage p : packages.values()) {
            JSONObject o = new JSONObject();
            o.put("id", p.id);
            o.put("title", p.title);
            o.put("content", p.content);
            o.put("money", p.money);
            o.put("scrMoney", p.scrMoney);
            o.put("tag", p.tag);
            list.put(o);
        }
        return new JSONObject().put("content", list);
    }

    /** An unpaid order, or null for an unknown package. */
    synchronized Order createOrder(User u, int packageId) {
        VipPackage p = packages.get(packageId);
        if (p == null) return null;
        Order o = new Order();
        o.id = nextId();
        o.user = u;
        o.pkg = p;
        orders.put(o.id, o);
        return o;
    }

    /**
     * Pays an unpaid order: its user's VIP runs the package's months on from the current end
     * time, or from now when that has passed.
     */
    synchronized boolean markPaid(long orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return false;
        o.paid = true;
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(Math.max(System.currentTimeMillis(), o.user.vipEnd));
        end.add(Calendar.MONTH, o.pkg.months);
        o.user.vipEnd = end.getTimeInMillis();
        o.user.vipConfigId = o.pkg.id;
        return true;
    }

    /** The id of the user's latest unpaid order, paid now; -1 when there is none. */
    synchronized long payLatestOrder(User u) {
        Order latest = null;
        for (Order o : orders.values()) {
            if (o.user == u && !o.paid) latest = o;
        }
        if (latest == null) return -1;
        markPaid(latest.id);
        return latest.id;
    }

    // ---- feedback

    synchronized Feedback addFeedback(String uuid, String device, String content, String productName, String romVersion) {
        Feedback f = new Feedback();
        f.id = nextId();
        f.uuid = uuid;
        f.device = device;
        f.content = content;
        f.productName = productName;
        f.romVersion = romVersion;
        f.insertTime = format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        feedbacks.add(f);
        return f;
    }

    synchronized boolean addReply(long feedbackId, String reply) {
        for (Feedback f : feedbacks) {
            if (f.id == feedbackId) {
                f.reply = reply;
                return true;
            }
        }
        return false;
    }

    /** Page 0 holds the newest size entries of the device; each page lists oldest first. */
    synchronized JSONArray feedbackPage(String uuid, int page, int size) throws JSONException {
        List<Feedback> mine = new ArrayList<>();
        for (Feedback f : feedbacks) {
            if (f.uuid.equals(uuid)) mine.add(f);
        }
        int end = mine.size() - page * size;
        return feedbackJson(end <= 0 ? new ArrayList<>() : mine.subList(Math.max(0, end - size), end));
    }

    synchronized JSONArray feedbackJson(Collection<Feedback> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (Feedback f : list) {
            JSONObject o = new JSONObject();
            o.put("id", f.id);
            o.put("uuid", f.uuid);
            o.put("device", f.device);
            o.put("content", f.content);
            o.put("productName", f.productName);
            o.put("romVersion", f.romVersion);
            o.put("insertTime", f.insertTime);
            o.put("reply", f.reply);
            array.put(o);
        }
        return array;
    }

    synchronized JSONArray allFeedback() throws JSONException {
        return feedbackJson(feedbacks);
    }

    // ---- rankings

    /** One record per user, kind and day: a later one replaces it. */
    synchronized void addRecord(User u, boolean sleep, long day, int minute) {
        records.put((sleep ? "s" : "g") + ":" + u.id + ":" + day, minute);
    }

    private static class Entry {
        User user;
        long sum;// of the sort keys
        int count;
        long lastDay;

        /** Sleep keys count from noon, so 00:30 comes after 23:00. */
        long key() {
            return Math.round((double) sum / count);
        }

        long time(boolean sleep) {
            long minute = sleep ? (key() + 720) : key();
            return lastDay + minute * 60000L;
        }
    }

    /** Users with records of the kind in [from, to] (day starts), by their mean time, earliest first. */
    private List<Entry> ranking(boolean sleep, long from, long to) {
        Map<Long, Entry> byUser = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> r : records.entrySet()) {
            String[] k = r.getKey().split(":");
            long day = Long.parseLong(k[2]);
            if (!k[0].equals(sleep ? "s" : "g") || day < from || day > to) continue;
            long userId = Long.parseLong(k[1]);
            Entry e = byUser.get(userId);
            if (e == null) {
                e = new Entry();
                for (User u : users) {
                    if (u.id == userId) e.user = u;
                }
                byUser.put(userId, e);
            }
            int minute = r.getValue();
            e.sum += sleep ? (minute + 1440 - 720) % 1440 : minute;
            e.count++;
            e.lastDay = Math.max(e.lastDay, day);
        }
        List<Entry> list = new ArrayList<>(byUser.values());
        list.sort((a, b) -> a.key() != b.key() ? Long.compare(a.key(), b.key()) : Long.compare(a.user.id, b.user.id));
        return list;
    }

    private JSONObject rankItem(User u, String rank, long time) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("rank", rank);
        o.put("userName", u.nickname);
        o.put("userHead", u.headimgurl);
        o.put("sex", u.sex);
        o.put("time", time);
        return o;
    }

    /** TotalRankModel: page (from 0) of size entries, with number and totalPages. */
    synchronized JSONObject rankPage(boolean sleep, long from, long to, int page, int size) throws JSONException {
        List<Entry> list = ranking(sleep, from, to);
        JSONArray content = new JSONArray();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) {
            content.put(rankItem(list.get(i).user, String.valueOf(i + 1), list.get(i).time(sleep)));
        }
        JSONObject o = new JSONObject();
        o.put("content", content);
        o.put("number", page);
        o.put("totalPages", (list.size() + size - 1) / size);
        return o;
    }

    /** TotalRankModel.ContentBean of the user: rank "-1" and time 0 without a record. */
    synchronized JSONObject myRank(User u, boolean sleep, long from, long to) throws JSONException {
        List<Entry> list = ranking(sleep, from, to);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).user == u) return rankItem(u, String.valueOf(i + 1), list.get(i).time(sleep));
        }
        return rankItem(u, "-1", 0);
    }

    // ---- uploads and params

    synchronized String storeFile(String extension, String type, byte[] data) {
        StoredFile f = new StoredFile();
        f.type = type;
        f.data = data;
        String name = nextId() + extension;
        files.put(name, f);
        return name;
    }

    synchronized StoredFile file(String name) {
        return files.get(name);
    }

    synchronized String getParams() {
        return params;
    }

    synchronized void setParams(String params) {
        this.params = params;
    }

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
