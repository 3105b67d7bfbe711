/*
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1:18765 that answers every path
 * the app posts to (form POSTs, UTF-8) with {"code":1,"msg":...,"data":...}, or {"code":0,"msg":...}
 * when it refuses. It works from the data files in stubserver/ on the classpath (goods catalogue,
 * app texts, red-bag rules, release info) and keeps its state (users, points, claims, passes,
 * invites, withdrawals, records, feedback, reports) in memory, fresh for every start().
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Accounts.Pass;
import stubserver.Accounts.User;

public class StubServer {

    public static final int PORT = 18765;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    static final String ROB_SECRET = "SIGN_SECRET_PLACEHOLDER";
    static final String WITHDRAW_SECRET = "YOUR_SIGN_KEY";
    private static final Pattern CODE = Pattern.compile("￥([A-Z0-9]{8})￥");
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /** A 1x1 PNG for every image path. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    private static StubServer running;

    /** A refused request: answered with code 0 and this message. */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String msg) {
            super(msg);
        }
    }

    /** A success with its own message. */
    static class Answer {
        final String msg;
        final Object data;

        Answer(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    interface Route {
        Object answer(Map<String, String> p);
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final JSONObject app, redbag, release;
    private final Catalogue catalogue;
    private final Accounts accounts = new Accounts();
    private final Random random = new Random(20250101);
    private long clockOffset;
    private Integer forcedRobStatus;
    private final Map<Long, String> goodsCodes = new HashMap<>();
    private final Map<String, Long> goodsByCode = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> clicks = new ArrayList<>();
    private final List<Map<String, String>> pageTimes = new ArrayList<>();
    private final List<Map<String, String>> keywordReports = new ArrayList<>();
    private final Map<String, Integer> keywordCounts = new LinkedHashMap<>();

    /** Starts a fresh server with the shipped data (stopping one still running). */
    public static StubServer start() {
        return start(Collections.emptyMap());
    }

    /** Starts a fresh server whose release info is this JSON (as release.json holds it). */
    public static StubServer start(String releaseJson) {
        return start(Collections.singletonMap("release.json", releaseJson));
    }

    /** Starts a fresh server, taking the named data files (e.g. "redbag.json") from the map. */
    public static synchronized StubServer start(Map<String, String> dataFiles) {
        if (running != null) running.stop();
        try {
            running = new StubServer(dataFiles);
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in could not start", e);
        }
        return running;
    }

    public void stop() {
        http.stop(0);
        synchronized (StubServer.class) {
            if (running == this) running = null;
        }
    }

    private StubServer(Map<String, String> dataFiles) throws IOException {
        app = JSON.parseObject(data(dataFiles, "app.json"));
        redbag = JSON.parseObject(data(dataFiles, "redbag.json"));
        release = JSON.parseObject(data(dataFiles, "release.json"));
        catalogue = new Catalogue(JSON.parseArray(data(dataFiles, "goods.json")));
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    private static String data(Map<String, String> overrides, String name) throws IOException {
        String text = overrides.get(name);
        if (text == null) {
            InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name);
            if (in == null) throw new IOException("missing data file stubserver/" + name);
            text = new String(readAll(in), StandardCharsets.UTF_8);
        }
        return text.replace("${server}", BASE);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        int status = 200;
        byte[] body;
        String type = "application/json;charset=utf-8";
        synchronized (this) {
            log.add(path);
            if (path.startsWith("img/")) {
                body = PNG;
                type = "image/png";
            } else if (path.equals(release.getString("file"))) {
                body = releaseBytes();
                type = "application/vnd.android.package-archive";
            } else {
                Map<String, String> p = params(ex);
                List<Map<String, String>> seen = requests.get(path);
                if (seen == null) requests.put(path, seen = new ArrayList<>());
                seen.add(p);
                Route route = routes.get(path);
                Map<String, Object> answer = new LinkedHashMap<>();
                if (route == null) {
                    status = 404;
                    answer.put("code", 0);
                    answer.put("msg", "unknown path: " + path);
                } else {
                    try {
                        Object data = route.answer(p);
                        answer.put("code", 1);
                        answer.put("msg", data instanceof Answer ? ((Answer) data).msg : "success");
                        answer.put("data", data instanceof Answer ? ((Answer) data).data : data);
                    } catch (Refused r) {
                        answer.put("code", 0);
                        answer.put("msg", r.getMessage());
                    } catch (RuntimeException e) {
                        status = 500;
                        answer.put("code", 0);
                        answer.put("msg", "server error: " + e);
                    }
                }
                body = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Query and form-encoded body parameters (UTF-8); empty names are dropped. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, p);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String form, Map<String, String> p) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!name.isEmpty()) p.put(name, value);
        }
    }

    // ---- routes ----

    private void routes() {
        routes.put("newhuitao/initAndroid", p -> init());
        routes.put("newhuitao/indexImg", p -> app.getJSONObject("banner"));
        routes.put("newhuitao/getIndexCommodityPlaqueInfoIOSAndroid", p -> plaque(intParam(p, "type", null)));
        routes.put("newhuitao/indexDayGoodData", p -> goodsPage(p, null, null));
        routes.put("newhuitaogood/dayNewGood", p -> goodsPage(p, null, Catalogue.by("addTime", true)));
        routes.put("newhuitaogood/classGood", p -> {
            final int goodType = intParam(p, "goodType", null);
            if (!catalogue.hasGoodType(goodType)) throw new Refused("分类不存在");
            return goodsPage(p, g -> g.getIntValue("goodType") == goodType, null);
        });
        routes.put("newhuitaogood/nineToNineGood",
                p -> goodsPage(p, g -> g.getDoubleValue("reservePrice") <= 9.9, null));
        routes.put("newhuitaogood/specialOffersTypeGood", p -> {
            final int type = intParam(p, "type", null);
            if (section(type) == null) throw new Refused("专题不存在");
            return goodsPage(p, special(type), null);
        });
        routes.put("newhuitao/specialOffers/1", p -> goodsPage(p, special(0), null));
        routes.put("newhuitao/getSpecialOffersTopData", p -> sections());
        routes.put("newhuitao/getHotRecommended", p -> {
            List<JSONObject> hot = catalogue.select(g -> g.getBooleanValue("hot"), null,
                    Catalogue.SALES_DESC, Catalogue.ALL);
            return hot.subList(0, Math.min(hot.size(), app.getIntValue("hotRecommended")));
        });
        routes.put("newhuitaogood/searchGood", p -> {
            String name = p.get("name");
            if (name == null || name.trim().isEmpty()) throw new Refused("请输入关键字或淘宝商品标题");
            return goodsPage(p, Catalogue.nameFilter(name), null);
        });
        routes.put("newhuitao/getGoodSearchKeyList", p -> {
            String key = p.get("key");
            return catalogue.suggest(key == null ? "" : key, words(), app.getIntValue("suggestCount"));
        });
        routes.put("newhuitao/getkeyWord", p -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (String w : hotWords()) out.add(Collections.singletonMap("name", w));
            return out;
        });
        routes.put("newhuitao/getGoodPass", p -> goodsPass(p));
        routes.put("newhuitao/loginAndRegister", p -> signIn(p));
        routes.put("newhuitao/redbag/redbagIndex", p -> redbagIndex(user(p)));
        routes.put("newhuitao/redbag/newUserRedbagcallback", p -> {
            User u = user(p);
            if (u.newBonusTaken) throw new Refused("新人红包已经领取过了");
            u.newBonusTaken = true;
            Accounts.credit(u, redbag.getIntValue("newUserPoint"), "新人红包", now());
            return u.points;
        });
        routes.put("newhuitao/redbag/robRedbagV1", p -> rob(p));
        routes.put("newhuitao/redbag/share", p -> {
            User u = user(p);
            if (u.pendingSharePoints == 0) throw new Refused("没有待领取的红包");
            Accounts.credit(u, u.pendingSharePoints, "抢红包（分享领取）", now());
            u.pendingSharePoints = 0;
            return u.points;
        });
        routes.put("newhuitao/redbag/forwardRedbagOrderPage", p -> {
            User u = user(p);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("mayPoint", u.points);
            data.put("orderPoint", redbag.getIntValue("orderPoint"));
            return data;
        });
        routes.put("newhuitao/redbag/exchangeV1", p -> withdraw(p));
        routes.put("newhuitao/redbag/userDetailRecord", p -> recordPage(p, user(p).income));
        routes.put("newhuitao/redbag/userOrderRecord", p -> recordPage(p, user(p).orders));
        routes.put("newhuitao/redbag/redbagPassPageInfo", p -> {
            User u = user(p);
            Pass pass = todaysPass(u);
            JSONObject rules = redbag.getJSONObject("pass");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("passCount", pass.receiverId == null ? 1 : 0);
            data.put("redbagPass", passText(pass));
            data.put("rules", rules.getJSONArray("rules"));
            return data;
        });
        routes.put("newhuitao/redbag/redbagPassShareCallBack", p -> {
            User u = user(p);
            int sendType = intParam(p, "sendType", null);
            if (sendType != 0 && sendType != 1) throw new Refused("参数错误");
            Pass pass = todaysPass(u);
            if (pass.receiverId != null) throw new Refused("今日口令已经被领取了");
            JSONObject r = Accounts.record("口令" + pass.code + "已发送到" + (sendType == 0 ? "微信" : "QQ"), 0, now());
            pass.sentRecords.add(r);
            u.sentPasses.add(0, r);
            return null;
        });
        routes.put("newhuitao/redbag/redbagPassRecord/1", p -> recordPage(p, user(p).sentPasses));
        routes.put("newhuitao/redbag/redbagPassRecord/2", p -> recordPage(p, user(p).receivedPasses));
        routes.put("newhuitao/redbag/getPassInfo", p -> receivePass(p));
        routes.put("newhuitao/redbag/inviteRedbagPageInfo", p -> {
            User u = user(p);
            JSONObject invite = redbag.getJSONObject("invite");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rules", invite.getJSONArray("rules"));
            data.put("remainCount", u.inviteLeft);
            data.put("totalCount", invite.getIntValue("totalCount"));
            data.put("shareWeixinInfo", invite.getJSONObject("shareWeixinInfo"));
            data.put("shareQqInfo", invite.getJSONObject("shareQqInfo"));
            return data;
        });
        routes.put("newhuitao/redbag/openRedbagCallBack", p -> {
            User u = user(p);
            if (u.inviteLeft <= 0) throw new Refused("拆红包机会已用完，邀请好友注册可获得更多机会");
            u.inviteLeft--;
            int point = draw(redbag.getJSONObject("invite").getJSONArray("point"));
            Accounts.credit(u, point, "拆邀请红包", now());
            return point;
        });
        routes.put("statistics/shop/shopInfo", p -> {
            // orderId is the JSON text {"paySuccessOrders":...}: the app's org.json writes the list
            // as a string "[id, id]", which reads as an array all the same.
            JSONArray paid;
            try {
                paid = JSON.parseObject(p.get("orderId")).getJSONArray("paySuccessOrders");
            } catch (RuntimeException e) {
                paid = null;
            }
            if (blank(p.get("shopId")) || paid == null || paid.isEmpty()) throw new Refused("订单信息不完整");
            orders.add(p);
            return null;
        });
        routes.put("statistics/keywords/keyWordsHandle", p -> {
            String word = p.get("keyWords");
            if (blank(word)) throw new Refused("关键字为空");
            int items = intParam(p, "items", 0);
            keywordReports.add(p);
            if (items > 0) {
                Integer n = keywordCounts.get(word.trim());
                keywordCounts.put(word.trim(), n == null ? 1 : n + 1);
            }
            return null;
        });
        routes.put("statistics/question/questionHandle", p -> feedback(p));
        routes.put("statistics/question/getFeedBackLists", p -> {
            User u = user(p);
            int page = intParam(p, "currPage", 1);
            int size = app.getIntValue("feedbackPageSize");
            if (page < 1) throw new Refused("参数错误");
            int from = (page - 1) * size;
            if (from >= u.feedback.size()) return null;
            return new ArrayList<>(u.feedback.subList(from, Math.min(from + size, u.feedback.size())));
        });
        routes.put("statistics/click/addClick", p -> {
            intParam(p, "code", null);
            clicks.add(p);
            return null;
        });
        routes.put("statistics/page/addPageTime", p -> {
            intParam(p, "pageType", null);
            long start = longParam(p, "startTime"), end = longParam(p, "endTime");
            if (end < start) throw new Refused("参数错误");
            pageTimes.add(p);
            return null;
        });
    }

    // ---- start, goods ----

    /** The start-up answer; refused with the data's "maintenance" notice while one is set. */
    private Map<String, Object> init() {
        if (!blank(app.getString("maintenance"))) throw new Refused(app.getString("maintenance"));
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : new String[]{"code", "name", "coerce", "maxCode", "createTime", "size", "description"}) {
            v.put(k, release.get(k));
        }
        String file = release.getString("file");
        v.put("url", file.startsWith("http") ? file : BASE + file);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("timestamp", now());
        for (String k : new String[]{"weixinName", "myAppUrl", "appTitle", "appDescript"}) {
            data.put(k, app.getString(k));
        }
        data.put("versionInfo", v);
        return data;
    }

    private Map<String, Object> plaque(int type) {
        JSONArray plaques = app.getJSONArray("plaques");
        for (int i = 0; i < plaques.size(); i++) {
            JSONObject pl = plaques.getJSONObject(i);
            if (pl.getIntValue("type") != type) continue;
            JSONObject g = catalogue.byId(pl.getLongValue("goodsId"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", pl.getIntValue("id"));
            data.put("show", false);
            data.putAll(Catalogue.goodInfo(g));
            data.put("shareUrl", pl.getString("shareUrl"));
            data.put("shareTitle", pl.getString("shareTitle"));
            data.put("shareStatus", pl.getBooleanValue("shareStatus"));
            return data;
        }
        throw new Refused("暂无推荐商品");
    }

    private JSONObject section(int type) {
        JSONArray sections = app.getJSONArray("sections");
        for (int i = 0; i < sections.size(); i++) {
            if (sections.getJSONObject(i).getIntValue("type") == type) return sections.getJSONObject(i);
        }
        return null;
    }

    /** Goods of the special-offer section type, or of any section for 0. */
    private static Catalogue.Filter special(final int type) {
        return g -> type == 0 ? g.getIntValue("special") > 0 : g.getIntValue("special") == type;
    }

    private List<Map<String, Object>> sections() {
        List<Map<String, Object>> out = new ArrayList<>();
        JSONArray sections = app.getJSONArray("sections");
        for (int i = 0; i < sections.size(); i++) {
            JSONObject s = sections.getJSONObject(i);
            List<JSONObject> goods = catalogue.select(special(s.getIntValue("type")), null,
                    Catalogue.SALES_DESC, Catalogue.ALL);
            Map<String, Object> tap = new LinkedHashMap<>();
            tap.put("specialImg", s);
            tap.put("goodsInfos", goods.subList(0, Math.min(goods.size(), app.getIntValue("sectionGoods"))));
            out.add(tap);
        }
        return out;
    }

    /** A page of goods, filtered by isTmall and sorted by condition as the request asks. */
    private Map<String, Object> goodsPage(Map<String, String> p, Catalogue.Filter filter,
            Comparator<JSONObject> base) {
        int pageIndex = intParam(p, "pageIndex", 1), pageSize = intParam(p, "pageSize", 20);
        int condition = intParam(p, "condition", 0), isTmall = intParam(p, "isTmall", Catalogue.ALL);
        if (pageIndex < 1 || pageSize < 1 || pageSize > 100 || condition < 0 || condition > 5
                || isTmall < 0 || isTmall > 2) {
            throw new Refused("参数错误");
        }
        List<JSONObject> goods = catalogue.select(filter, base, condition, isTmall);
        return Catalogue.page(goods, pageIndex, pageSize, p.get("lastPageId"));
    }

    /** The hot search words: reported keywords (that found goods) by count, then the data's words. */
    private List<String> hotWords() {
        List<Map.Entry<String, Integer>> reported = new ArrayList<>(keywordCounts.entrySet());
        Collections.sort(reported, (a, b) -> b.getValue() - a.getValue());
        int max = app.getIntValue("hotWordCount");
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : reported) {
            if (out.size() < max) out.add(e.getKey());
        }
        for (String w : app.getJSONArray("hotWords").toJavaList(String.class)) {
            if (out.size() < max && !out.contains(w)) out.add(w);
        }
        return out;
    }

    private List<String> words() {
        List<String> words = new ArrayList<>(keywordCounts.keySet());
        for (String w : app.getJSONArray("hotWords").toJavaList(String.class)) {
            if (!words.contains(w)) words.add(w);
        }
        return words;
    }

    /** The goods pass text of an item, with placeholders the app fills and a code kept for it. */
    private String goodsPass(Map<String, String> p) {
        JSONObject g = catalogue.byItemId(p.get("itemId"));
        if (g == null || !g.getString("activityId").equals(p.get("activity"))) throw new Refused("商品不存在或已下架");
        String code = goodsCodes.get(g.getLongValue("id"));
        if (code == null) {
            code = newCode();
            goodsCodes.put(g.getLongValue("id"), code);
            goodsByCode.put(code, g.getLongValue("id"));
        }
        return redbag.getJSONObject("pass").getString("goodsText").replace("{code}", code);
    }

    // ---- users, red bags ----

    private Map<String, Object> signIn(Map<String, String> p) {
        String openId = p.get("openId");
        if (blank(openId) || "null".equals(openId)) throw new Refused("登录信息不完整，请重新登录");
        User u = accounts.signIn(openId, redbag.getJSONObject("invite").getIntValue("totalCount"));
        if (!blank(p.get("nick"))) u.nick = p.get("nick");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", u.id);
        data.put("openId", u.openId);
        data.put("point", u.points);
        data.put("nick", u.nick);
        return data;
    }

    private User user(Map<String, String> p) {
        User u = accounts.get(p.get("userId"));
        if (u == null) throw new Refused("用户不存在，请重新登录");
        return u;
    }

    /** Today's slot timestamps (ms), in the order of the data's times. */
    private List<Long> slots() {
        List<Long> out = new ArrayList<>();
        LocalDate today = today();
        for (String t : redbag.getJSONArray("slots").toJavaList(String.class)) {
            out.add(today.atTime(LocalTime.parse(t)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        return out;
    }

    /** The slot whose grab window holds now, or null. */
    private Long openSlot() {
        long now = now(), robTime = redbag.getLongValue("robTime");
        for (Long t : slots()) {
            if (now >= t && now < t + robTime) return t;
        }
        return null;
    }

    private Map<String, Object> redbagIndex(User u) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", u.id);
        info.put("mayPoint", u.points);
        info.put("status", u.newBonusTaken ? 1 : 0);
        info.put("point", redbag.getIntValue("newUserPoint"));
        Long open = openSlot();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userInfo", info);
        data.put("timeList", redbag.getJSONArray("slots"));
        data.put("timestampList", slots());
        data.put("robTime", redbag.getLongValue("robTime"));
        data.put("redbagStatus", open != null && u.claims.containsKey(open) ? 1 : 0);
        return data;
    }

    private Map<String, Object> rob(Map<String, String> p) {
        String sign = md5(ROB_SECRET + "##" + p.get("userId") + "##" + p.get("openId") + "##"
                + p.get("timestamp"));
        if (!sign.equals(p.get("sign"))) throw new Refused("签名错误");
        User u = user(p);
        if (!u.openId.equals(p.get("openId"))) throw new Refused("用户信息不符，请重新登录");
        Long slot = openSlot();
        if (slot == null) throw new Refused("现在不是抢红包时间");
        if (u.claims.containsKey(slot)) throw new Refused("这波红包已经抢过了");
        int status = forcedRobStatus != null ? forcedRobStatus : robStatus();
        u.claims.put(slot, status);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", status);
        data.put("redbagShareInfo", redbag.getJSONObject("robShareInfo"));
        int point = 0;
        if (status == 1003) {
            data.put("redbagGoodInfo", Catalogue.goodInfo(randomGoods()));
        } else {
            point = draw(redbag.getJSONArray("robPoint"));
            if (status == 1004) {
                u.pendingSharePoints += point;
            } else {
                Accounts.credit(u, point, "抢红包", now());
            }
        }
        data.put("point", point);
        return data;
    }

    /** 1003, 1004 or 1005 drawn by the data's weights. */
    private int robStatus() {
        JSONObject weights = redbag.getJSONObject("robWeights");
        int total = 0;
        for (String k : weights.keySet()) total += weights.getIntValue(k);
        int r = random.nextInt(total);
        for (String k : weights.keySet()) {
            r -= weights.getIntValue(k);
            if (r < 0) return Integer.parseInt(k);
        }
        throw new IllegalStateException("rob weights");
    }

    private Answer withdraw(Map<String, String> p) {
        String params = p.get("params");
        String sign = md5(WITHDRAW_SECRET + "##" + p.get("timestamp") + "##" + p.get("point") + "##" + params
                + "##" + p.get("userId"));
        if (!sign.equals(p.get("sign"))) throw new Refused("签名错误");
        User u = user(p);
        int point = intParam(p, "point", null);
        int min = redbag.getIntValue("orderPoint");
        if (point < min) throw new Refused("余额满" + yuan(min) + "元才能提现");
        if (point > u.points) throw new Refused("余额不足");
        String[] parts = params == null ? new String[0] : params.split("##");
        if (parts.length != 2 || blank(parts[0]) || blank(parts[1])) throw new Refused("请完善提现信息");
        u.points -= point;
        JSONObject order = Accounts.record("提现到支付宝 " + parts[1] + "（" + parts[0] + "）", point, now());
        order.put("status", "处理中");
        u.orders.add(0, order);
        return new Answer("提现申请已提交，" + yuan(point) + "元将在1-3个工作日内到账", null);
    }

    private Map<String, Object> recordPage(Map<String, String> p, List<JSONObject> records) {
        int pageIndex = intParam(p, "pageIndex", 1), pageSize = intParam(p, "pageSize", 20);
        if (pageIndex < 1 || pageSize < 1) throw new Refused("参数错误");
        return Catalogue.page(records, pageIndex, pageSize, null);
    }

    // ---- passes ----

    private Pass todaysPass(User u) {
        long day = dayStart();
        if (u.pass == null || u.pass.dayStart != day) {
            u.pass = new Pass(newCode(), u.id, day);
            accounts.passes.put(u.pass.code, u.pass);
        }
        return u.pass;
    }

    private String passText(Pass pass) {
        return redbag.getJSONObject("pass").getString("text").replace("{code}", pass.code);
    }

    /**
     * The clipboard text asked about: a red-bag pass of another user (passType 1: its points,
     * credited now, and awarded goods) or a goods pass (passType 2: the goods, as ShopInfo).
     */
    private Map<String, Object> receivePass(Map<String, String> p) {
        String text = p.get("text");
        Matcher m = CODE.matcher(text == null ? "" : text);
        while (m.find()) {
            String code = m.group(1);
            Long goodsId = goodsByCode.get(code);
            if (goodsId != null) {
                Map<String, Object> data = new LinkedHashMap<>(catalogue.byId(goodsId));
                data.put("passType", 2);
                return data;
            }
            Pass pass = accounts.passes.get(code);
            if (pass != null) return redeem(p, pass);
        }
        throw new Refused("没有识别到口令");
    }

    private Map<String, Object> redeem(Map<String, String> p, Pass pass) {
        User u = accounts.get(p.get("userId"));
        if (u == null) throw new Refused("请先登录再领取口令红包");
        if (pass.ownerId == u.id) throw new Refused("不能领取自己的口令红包");
        if (pass.dayStart != dayStart()) throw new Refused("口令红包已过期");
        if (pass.receiverId != null) {
            throw new Refused(pass.receiverId == u.id ? "您已经领取过这个口令红包了" : "口令红包已被领取");
        }
        pass.receiverId = u.id;
        pass.point = draw(redbag.getJSONObject("pass").getJSONArray("point"));
        long now = now();
        Accounts.credit(u, pass.point, "口令红包", now);
        User owner = accounts.byId.get(pass.ownerId);
        u.receivedPasses.add(0, Accounts.record("领取了" + name(owner) + "的口令红包", pass.point, now));
        for (JSONObject r : pass.sentRecords) {
            r.put("title", "口令" + pass.code + "已被" + name(u) + "领取");
            r.put("point", pass.point);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("passType", 1);
        data.put("point", pass.point);
        data.put("redbagGoodInfo", Catalogue.goodInfo(randomGoods()));
        return data;
    }

    private static String name(User u) {
        return u == null || u.nick == null ? "好友" : u.nick;
    }

    private String newCode() {
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 8; i++) b.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            String code = b.toString();
            if (!accounts.passes.containsKey(code) && !goodsByCode.containsKey(code)) return code;
        }
    }

    // ---- feedback ----

    private Object feedback(Map<String, String> p) {
        User u = user(p);
        String question = p.get("question");
        if (blank(question)) throw new Refused("请填写您的问题或意见");
        for (JSONObject f : u.feedback) {
            if (f.getString("question").equals(question)) throw new Refused("请勿重复提交");
        }
        JSONObject f = new JSONObject(true);
        f.put("question", question);
        f.put("status", 0);
        f.put("createTime", now());
        JSONArray replies = app.getJSONArray("feedbackReplies");
        for (int i = 0; i < replies.size(); i++) {
            if (question.contains(replies.getJSONObject(i).getString("keyword"))) {
                f.put("status", 1);
                f.put("msg", replies.getJSONObject(i).getString("reply"));
                break;
            }
        }
        u.feedback.add(0, f);
        return null;
    }

    // ---- helpers ----

    private JSONObject randomGoods() {
        return catalogue.goods.get(random.nextInt(catalogue.goods.size()));
    }

    private int draw(JSONArray range) {
        int min = range.getIntValue(0), max = range.getIntValue(1);
        return min + random.nextInt(max - min + 1);
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private LocalDate today() {
        return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private long dayStart() {
        return today().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int intParam(Map<String, String> p, String name, Integer dflt) {
        String v = p.get(name);
        if (blank(v)) {
            if (dflt == null) throw new Refused("缺少参数 " + name);
            return dflt;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Refused("参数错误 " + name);
        }
    }

    private static long longParam(Map<String, String> p, String name) {
        try {
            return Long.parseLong(p.get(name).trim());
        } catch (RuntimeException e) {
            throw new Refused("参数错误 " + name);
        }
    }

    static String yuan(int points) {
        return String.format("%d.%02d", points / 100, points % 100);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- test hooks ----

    /** The release file's bytes, as served at the release info's url. */
    public synchronized byte[] releaseBytes() {
        String stamp = "release " + release.getString("name") + " code " + release.getIntValue("code") + "\n";
        byte[] unit = stamp.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[release.getIntValue("fileBytes")];
        for (int i = 0; i < out.length; i++) out[i] = unit[i % unit.length];
        return out;
    }

    /**
     * Moves the server's clock (the init answer's time, slots, days) by this many ms from now. The
     * app takes the server time at its init call, so set this before the app starts.
     */
    public synchronized void setClockOffset(long ms) {
        clockOffset = ms;
    }

    /** Today's red-bag slot timestamps on the server's clock. */
    public synchronized List<Long> slotTimes() {
        return slots();
    }

    /** Makes every later grab answer this status (1003, 1004 or 1005); null draws by weight again. */
    public synchronized void forceRobStatus(Integer status) {
        forcedRobStatus = status;
    }

    /** The user signed in with this openId, or 0. */
    public synchronized int userId(String openId) {
        User u = accounts.byOpenId.get(openId);
        return u == null ? 0 : u.id;
    }

    public synchronized int points(int userId) {
        return accounts.byId.get(userId).points;
    }

    /** Sets a user's balance, as if earned without records. */
    public synchronized void setPoints(int userId, int points) {
        accounts.byId.get(userId).points = points;
    }

    /** A user's income records (newest first: title, point, createTime). */
    public synchronized List<JSONObject> income(int userId) {
        return new ArrayList<>(accounts.byId.get(userId).income);
    }

    /** A user's withdrawal orders (newest first). */
    public synchronized List<JSONObject> withdrawals(int userId) {
        return new ArrayList<>(accounts.byId.get(userId).orders);
    }

    /** A user's feedback (newest first: question, status, msg). */
    public synchronized List<JSONObject> feedbackOf(int userId) {
        return new ArrayList<>(accounts.byId.get(userId).feedback);
    }

    /** The text of a user's pass for today (made if it has none yet). */
    public synchronized String passOf(int userId) {
        return passText(todaysPass(accounts.byId.get(userId)));
    }

    /** The reported paid orders, each as its form parameters. */
    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<Map<String, String>> clicks() {
        return new ArrayList<>(clicks);
    }

    public synchronized List<Map<String, String>> pageTimes() {
        return new ArrayList<>(pageTimes);
    }

    public synchronized List<Map<String, String>> keywordReports() {
        return new ArrayList<>(keywordReports);
    }

    /** The parameters of every request to this path (no leading slash), oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> seen = requests.get(path);
        return seen == null ? new ArrayList<>() : new ArrayList<>(seen);
    }

    /** Every path asked for, oldest first. */
    public synchronized List<String> paths() {
        return new ArrayList<>(log);
    }
}
