// Stand-in for the reading app's HTTP backend (no such server is reachable here): the endpoints' answers and the
// in-memory state behind them (users, tokens, captcha/sms codes, shelves, reviews, purchases, orders); see BackendServer.
package stub.backend;

import com.sun.net.httpserver.Headers;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Api {
    static final class Err extends RuntimeException {
        final int status, code;
        final Object result;

        Err(int status, int code, String msg, Object result) {
            super(msg);
            this.status = status;
            this.code = code;
            this.result = result;
        }
    }

    // data.json
    static final class Data {
        int welcome_coins, shelf_default, shelf_recom;
        List<Channel> channels;
        List<Cat> categories;
        List<Book> books;
        List<Push> pushes;
        List<Rec> recommends;
        Map<String, List<Nav>> navs, banners;
        List<Topic> topics;
        List<Seed> reviews;
        List<PayType> deposit, deposit_time;
        Map<String, String> ad, about;
    }
    static final class Channel { int id; String name, keyword; boolean favor; }
    static final class Cat { String id, name; List<Cat> children = List.of(); }
    static final class Book { int id, channel, price, free; String name, author, cate, gender, state, desc; List<String> keywords; List<Chap> chapters; transient int reads; }
    static final class Chap { String title, text; }
    static final class Push { int id; String name; List<Integer> books; }
    static final class Rec { int id, channel, push; String name, show_type, type, more; List<Integer> children = List.of(); }
    static final class Nav { String title, type, p; }
    static final class Topic { int id, channel, book, chapter, hot; String title, display_type, css_style; List<String> tag; }
    static final class Seed { int book, score; String user, content; }
    static final class PayType { int mode_id, price, coins, days; String title, description; }

    // state; the non-transient fields are the JSON the app reads (User, ReviewModel/ReplyModel, HRVoucher, consumption record)
    static final class User {
        int user_id; String nick_name, avatar, group; int balance, ticket_monthly; long balance_time; boolean isTimeVIP;
        transient Integer pref;
        transient final Set<Integer> bought = new HashSet<>();
        transient final Map<Integer, Integer> shelf = new LinkedHashMap<>();
        transient final Map<Integer, Sub> subs = new LinkedHashMap<>();
        transient final List<Order> orders = new ArrayList<>();
    }
    static final class Tok { int uid; String access, refresh; long exp; }
    static final class Review {
        int book_id, comment_id, score, state = 1, reply_count, user_id, upvote_count; boolean is_upvote;
        String content, created_at, type = "review", user_avatar = "", user_name;
        final List<Reply> reply = new ArrayList<>();
    }
    static final class Reply { int comment_id, p_replyid, reply_id, state = 1, user_id; String content, created_at, type = "reply", user_avatar = "", user_name; Map<String, Object> reply_to; }
    static final class Sub { int log_id, user_id, book_id, total_balance, total_chapter; String type = "chapter", last_sub_time; Object book; }
    static final class Order { int amount, billing_id, user_id; String created_at, desc, gateway, status = "unpaid", trade_no, type, updated_at; transient PayType pay; }

    final Data d;
    final String base, started;
    final Random rnd = new Random();
    final Map<Integer, User> users = new HashMap<>();
    final Map<String, User> logins = new HashMap<>();
    final Map<String, Tok> access = new HashMap<>(), refresh = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>(), smsPending = new HashMap<>(), smsLast = new HashMap<>();
    final List<Review> reviews = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Map<String, String>> adNotices = new ArrayList<>(), shares = new ArrayList<>(), suggestions = new ArrayList<>();
    final Map<Integer, Map<String, String>> pushClients = new HashMap<>();
    final Map<Integer, Integer> subCount = new HashMap<>();
    final Map<Integer, Set<Integer>> lastRandom = new HashMap<>();
    boolean adOn;
    int seq = 1000;

    Api(String json, String base) {
        d = BackendServer.GSON.fromJson(json, Data.class);
        this.base = base;
        started = fmt(now());
        for (Seed s : d.reviews) review(s.book, 0, s.user, s.content, s.score);
    }

    Object call(String method, String path, Map<String, String> p, Headers h) throws Exception {
        if (path.startsWith("/img/")) return BackendServer.image(path.substring(5).replace(".png", ""), 60, 80, "png");
        // Orders turn paid only when this path is called with a trade number or "last". No payment
        // gateway sends a notice here.
        if (path.startsWith("/stub/pay/")) return markPaid(path.substring(10));
        List<Integer> ids = new ArrayList<>();
        StringBuilder k = new StringBuilder(method);
        for (String s : path.replaceFirst("^/*(hi_reader/v1/)?", "").split("/")) {
            if (s.matches("\\d+")) {
                ids.add(Integer.valueOf(s));
                s = "#";
            }
            k.append(k.length() == method.length() ? " " : "/").append(s);
        }
        int id = ids.isEmpty() ? 0 : ids.get(0);
        String tk = h.getFirst("token");
        switch (k.toString()) {
            // tokens and users
            case "POST token/tourist": return token(login("tourist:" + p.getOrDefault("drive_id", ""), "tourist", null));
            // Any non-empty code is accepted without asking QQ or WeChat, which issue single-use
            // codes. Here each distinct code maps to one user for good, so sending the same code
            // again signs that user in again.
            case "POST token/qq": case "POST token/wx": {
                String g = k.substring(11);
                if (p.getOrDefault("code", "").isEmpty()) throw bad(10423, "授权码为空");
                return token(login(g + ":" + p.get("code"), g, null));
            }
            case "POST token/phone": {
                String phone = p.get("phone"), code = smsPending.get(phone);
                if (code == null || !code.equals(p.get("code"))) throw bad(10422, "短信验证码错误");
                smsPending.remove(phone);
                return token(login("phone:" + phone, "phone", phone.replaceAll("^(\\d{3})\\d{4}", "$1****")));
            }
            case "POST token/verify": return optUser(tk) != null;
            case "POST token/refresh": {
                Tok t = refresh.get(tk == null ? "" : tk);
                if (t == null || (p.containsKey("id") && !p.get("id").equals(String.valueOf(t.uid)))) throw new Err(401, 40002, "refresh_token 无效", null);
                refresh.remove(t.refresh);
                access.remove(t.access);
                return token(users.get(t.uid));
            }
            case "POST captcha/code": {
                StringBuilder c = new StringBuilder();
                for (int i = 0; i < 4; i++) c.append("23456789ABCDEFGHJKLMNPQRSTUVWXYZ".charAt(rnd.nextInt(32)));
                String key = hex(8);
                captchas.put(key, c.toString());
                return m("key", key, "expire", 300, "image_content",
                        "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(BackendServer.image(c.toString(), 120, 44, "jpg")));
            }
            case "POST sms/code": {
                String c = captchas.remove(p.getOrDefault("key", "")), phone = p.getOrDefault("phone", "");
                if (c == null || !c.equalsIgnoreCase(p.get("captcha"))) throw bad(10421, "图形验证码错误");
                if (!phone.matches("1\\d{10}")) throw bad(10420, "手机号码格式错误");
                String code = String.format("%06d", rnd.nextInt(1000000));
                smsPending.put(phone, code);
                smsLast.put(phone, code);
                // The code is never sent as a text message. It is only printed to standard output
                // and kept in smsLast, where GET stub/sms returns it.
                System.out.println("SMS to " + phone + ": 您的验证码是 " + code + " (" + p.get("action") + ")");
                return m("msg", "发送成功");
            }
            case "POST user/info": {
                User u = user(tk);
                u.isTimeVIP = u.balance_time > now();
                return u;
            }
            case "POST user/preference": {
                User u = user(tk);
                return d.channels.stream().filter(c -> c.favor).map(c -> m("name", c.name, "setting_id", s(c.id), "is_selected", Objects.equals(u.pref, c.id))).toList();
            }
            case "PUT user/preference/#": {
                User u = user(tk);
                u.pref = find(d.channels, c -> c.id == id, "频道不存在").id;
                return m("msg", "设置成功");
            }
            case "POST user/push_client": {
                pushClients.put(user(tk).user_id, new HashMap<>(p));
                return m("msg", "ok");
            }
            case "PUT book_city/suggestion": {
                User u = user(tk);
                if (p.getOrDefault("description", "").isEmpty()) throw bad(10400, "内容不能为空");
                Map<String, String> s = new HashMap<>(p);
                s.put("user_id", s(u.user_id));
                suggestions.add(s);
                return m("msg", "提交成功");
            }
            case "POST ad/notify": {
                Map<String, String> n = new HashMap<>(p);
                n.put("user_id", s(user(tk).user_id));
                adNotices.add(n);
                return m("msg", "ok");
            }
            case "POST ad/splash": return m("has_ad", adOn, "ad", ad());
            // book city
            case "GET book_city/channel": return d.channels.stream().map(c -> m("hidden_info", m("title", c.name), "keyword", c.keyword, "name", c.name,
                    "recommendation_setting_id", s(c.id), "setting_name", c.name, "state", "1")).toList();
            case "GET book_city/channel/#": {
                find(d.channels, c -> c.id == id, "频道不存在");
                Set<Integer> children = d.recommends.stream().flatMap(r -> r.children.stream()).collect(Collectors.toSet());
                return d.recommends.stream().filter(r -> r.channel == id && !children.contains(r.id)).map(r -> rec(r, false)).toList();
            }
            case "GET book_city/banner/#": case "GET book_city/nav/#": {
                find(d.channels, c -> c.id == id, "频道不存在");
                Map<String, List<Nav>> navs = k.indexOf("banner") > 0 ? d.banners : d.navs;
                return navs.getOrDefault(s(id), List.of()).stream().map(n -> m("title", n.title, "desc", n.title, "img", img("n" + n.title.hashCode()), "type", n.type, "p", "web".equals(n.type) ? base + n.p : n.p)).toList();
            }
            case "GET book_city/recommend/#": return List.of(rec(find(d.recommends, r -> r.id == id, "推荐不存在"), true));
            case "GET book_city/push/#": {
                Push ps = find(d.pushes, x -> x.id == id, "推荐不存在");
                return pageOf(ps.books.stream().map(b -> pushModel(book(b), id, null, null)).toList(), p, 15);
            }
            case "GET book_city/random/push/#": {
                int n = find(d.pushes, x -> x.id == id, "推荐不存在").books.size();
                List<Integer> pool = d.books.stream().map(b -> b.id).collect(Collectors.toList());
                do Collections.shuffle(pool, rnd);
                while (pool.size() > n && new HashSet<>(pool.subList(0, n)).equals(lastRandom.get(id)));
                lastRandom.put(id, new HashSet<>(pool.subList(0, n)));
                return pool.subList(0, n).stream().map(b -> pushModel(book(b), id, null, null)).toList();
            }
            case "GET book_city/more/#": return pageOf(d.books.stream().filter(b -> b.channel == id).map(b -> book(b, null)).toList(), p, 15);
            case "GET book_city/topic2": {
                int ch = num(p.get("channel"), 0);
                return pageOf(d.topics.stream().filter(t -> ch == 0 || t.channel == ch).map(this::topic).toList(), p, 15);
            }
            case "GET book_city/about": return d.about;
            case "POST book_city/share": {
                shares.add(new HashMap<>(p));
                Book b = d.books.stream().filter(x -> s(x.id).equals(p.get("value"))).findFirst().orElse(null);
                String title = b == null ? d.about.get("name") : b.name, desc = b == null ? d.about.get("description") : b.desc;
                return m("shareObj", m("description", desc, "media", m("webpageUrl", base + "share/" + p.get("from") + "/" + p.get("value")),
                        "thumb", img(b == null ? "logo" : "b" + b.id), "title", title, "type", "webpage"), "status", 1);
            }
            // books
            case "GET book/category": return d.categories.stream().map(c -> cat(c, "0")).toList();
            case "GET book/category/#": return cat(cat(s(id)), null);
            case "GET book/category/#/book": {
                Cat c = cat(s(id));
                Set<String> cats = Stream.concat(Stream.of(c), c.children.stream()).map(x -> x.id).collect(Collectors.toSet());
                return pageOf(d.books.stream().filter(b -> cats.contains(b.cate)).map(b -> book(b, null)).toList(), p, 15);
            }
            case "GET book/search": {
                String q = p.getOrDefault("q", "").toLowerCase();
                return pageOf(d.books.stream().filter(b -> b.name.toLowerCase().contains(q) || b.author.toLowerCase().contains(q)).map(b -> book(b, null)).toList(), p, 15);
            }
            case "GET book/#": return book(book(id), optUser(tk));
            case "GET book/#/recommend2": {
                Book b = book(id);
                List<Object> same = d.books.stream().filter(x -> x.channel == b.channel && x != b).map(x -> (Object) pushModel(x, 0, null, null)).toList();
                Rec br = d.recommends.stream().filter(r -> r.channel == b.channel && "3002".equals(r.type)).findFirst().orElse(null);
                return m("middle_recom", m("display_num", s(same.size()), "more_text", "", "name", "同类推荐", "image", "", "description", "", "info", "",
                                "pic_url", "", "parent_id", "0", "priority", "1", "push_list", same, "recommendation_id", "0", "recommendation_setting_id", s(b.channel),
                                "reference_id", "0", "show_type", "111", "shown_at", started, "state", "1", "system_push_type_id", "0", "type", "0"),
                        "bottom_recom", br == null ? null : rec(br, false));
            }
            case "GET book/#/reviews": {
                book(id);
                List<Review> l = reviews.stream().filter(r -> r.book_id == id).collect(Collectors.toList());
                Collections.reverse(l);
                return pageOf(l, p, 15);
            }
            case "GET book/#/chapter": return pageOf(catalog(book(id)), p, 15);
            case "GET book/#/chapter/all": {
                List<Object> l = catalog(book(id));
                return page(l, 1, l.size());
            }
            case "POST content/#": case "POST read/#": return chapter(user(tk), id);
            // reviews
            case "PUT reviews/#": {
                User u = user(tk);
                book(id);
                if (p.getOrDefault("content", "").isEmpty()) throw bad(10400, "内容不能为空");
                review(id, u.user_id, u.nick_name, p.get("content"), Math.max(1, Math.min(5, num(p.get("score"), 5))));
                return m("msg", "发表成功");
            }
            case "GET reviews/#/reply": return review(id);
            case "PUT reviews/#/reply": {
                User u = user(tk);
                Review r = review(id);
                if (p.getOrDefault("content", "").isEmpty()) throw bad(10400, "内容不能为空");
                Reply to = r.reply.stream().filter(x -> s(x.reply_id).equals(p.get("replayId"))).findFirst().orElse(null);
                Reply x = new Reply();
                x.reply_id = ++seq;
                x.comment_id = r.comment_id;
                x.p_replyid = to == null ? 0 : to.reply_id;
                x.reply_to = to == null ? null : m("content", to.content, "user_id", to.user_id, "usr_name", to.user_name);
                x.user_id = u.user_id;
                x.user_name = u.nick_name;
                x.content = p.get("content");
                x.created_at = fmt(now());
                r.reply.add(x);
                r.reply_count++;
                return m("msg", "回复成功", "reply_id", x.reply_id);
            }
            case "PUT reviews/#/upvote": {
                Review r = review(id);
                r.upvote_count++;
                return m("msg", "点赞成功", "upvote_count", r.upvote_count);
            }
            // shelf
            case "PUT user/favorite/#": {
                User u = user(tk);
                u.shelf.putIfAbsent(book(id).id, ++seq);
                return m("msg", "收藏成功");
            }
            case "DELETE user/favorite/#": {
                if (user(tk).shelf.remove(id) == null) throw notFound("书架中没有这本书");
                return m("msg", "移除成功");
            }
            case "POST user/favorite": return pageOf(shelf(user(tk)), p, 15);
            case "POST user/favorite/all": {
                List<Object> l = shelf(user(tk));
                return page(l, 1, l.size());
            }
            case "GET bookshelf/recom": case "GET bookshelf/default": {
                int pid = k.indexOf("recom") > 0 ? d.shelf_recom : d.shelf_default;
                return find(d.pushes, x -> x.id == pid, "推荐不存在").books.stream().map(b -> pushModel(book(b), pid, null, null)).toList();
            }
            // money
            case "POST pay/type/deposit": case "POST pay/type/deposit_time": {
                user(tk);
                boolean time = k.toString().endsWith("time");
                return (time ? d.deposit_time : d.deposit).stream().map(t -> m("mode_id", t.mode_id, "out_mode", s(t.mode_id), "type", time ? "time" : "coin",
                        "price", t.price + ".00", "title", t.title, "description", t.description, "p_main", time ? t.title : s(t.coins), "p_sec", s(Math.max(0, t.coins - t.price * 100)))).toList();
            }
            case "POST pay/order": return order(user(tk), num(p.get("mode"), 0), p.getOrDefault("gateway", ""));
            case "POST billing/deposit/record": {
                List<Order> l = new ArrayList<>(user(tk).orders);
                Collections.reverse(l);
                return pageOf(l, p, 15);
            }
            case "POST billing/sub/record": {
                List<Sub> l = new ArrayList<>(user(tk).subs.values());
                Collections.reverse(l);
                return pageOf(l, p, 15);
            }
            // test hooks
            case "POST stub/ad": adOn = "1".equals(p.get("on")); return m("ad", adOn);
            case "POST stub/expire": {
                Tok t = access.get(p.getOrDefault("token", ""));
                if (t == null) throw notFound("no such token");
                t.exp = now() - 1;
                return m("expired", t.access);
            }
            case "GET stub/captcha": {
                String code = captchas.get(p.getOrDefault("key", ""));
                if (code == null) throw notFound("no such captcha");
                return m("key", p.get("key"), "code", code);
            }
            case "GET stub/sms": {
                String code = smsLast.get(p.getOrDefault("phone", ""));
                if (code == null) throw notFound("no sms sent to this phone");
                return m("phone", p.get("phone"), "code", code);
            }
            case "GET stub/state": return m("users", users.size(), "orders", orders.values(), "ad", adOn, "ad_notify", adNotices, "shares", shares,
                    "suggestions", suggestions, "push_clients", pushClients);
            default: throw notFound("no such endpoint: " + k);
        }
    }

    User login(String key, String group, String nick) {
        return logins.computeIfAbsent(key, x -> {
            User u = new User();
            u.user_id = ++seq;
            u.group = group;
            u.nick_name = nick != null ? nick : Map.of("tourist", "游客", "qq", "QQ用户", "wx", "微信用户").get(group) + u.user_id;
            u.avatar = img("u" + u.user_id);
            u.balance = d.welcome_coins;
            users.put(u.user_id, u);
            return u;
        });
    }

    Map<String, Object> token(User u) {
        Tok t = new Tok();
        t.uid = u.user_id;
        t.access = hex(16);
        t.refresh = hex(16);
        t.exp = now() + 7200;
        access.put(t.access, t);
        refresh.put(t.refresh, t);
        return m("access_token", t.access, "expires_in", fmt(t.exp), "refresh_token", t.refresh, "scope", 1);
    }

    User optUser(String tk) {
        Tok t = access.get(tk == null ? "" : tk);
        return t != null && t.exp > now() ? users.get(t.uid) : null;
    }

    User user(String tk) {
        User u = optUser(tk);
        if (u == null) throw new Err(401, 40001, "登录已过期，请重新登录", null);
        return u;
    }

    Object chapter(User u, int cid) throws Exception {
        Book b = book(cid / 1000);
        int n = cid % 1000;
        if (n < 1 || n > b.chapters.size()) throw notFound("章节不存在");
        Chap c = b.chapters.get(n - 1);
        boolean paid = n > b.free;
        Map<String, Object> ch = m("book_id", s(b.id), "content_id", s(cid), "num", s(n), "price", s(paid ? b.price : 0), "status", "1",
                "sub_count", s(subCount.getOrDefault(cid, 0)), "title", c.title, "updated_at", started, "volume_id", "1", "has_ad", ad() != null,
                "ad", ad(), "ad0", ad(), "words", s(c.text.length()), "encrypt_field", List.of("content"));
        if (paid && u.balance_time <= now() && !u.bought.contains(cid)) {
            if (u.balance < b.price) {
                ch.putAll(m("content", c.text.split("\n")[0], "has_cut", true, "user_balance_left", s(u.balance)));
                throw new Err(402, 70001, "书币余额不足", ch);
            }
            u.balance -= b.price;
            u.bought.add(cid);
            subCount.merge(cid, 1, Integer::sum);
            Sub s = u.subs.remove(b.id);
            if (s == null) {
                s = new Sub();
                s.log_id = ++seq;
                s.user_id = u.user_id;
                s.book_id = b.id;
                s.book = m("book_id", b.id, "book_name", b.name, "author_id", 2000 + b.id, "author_alias", b.author, "cover", img("b" + b.id),
                        "book_desc", b.desc, "count_words", words(b), "state", b.state, "keywords", b.keywords);
            }
            s.total_balance += b.price;
            s.total_chapter++;
            s.last_sub_time = fmt(now());
            u.subs.put(b.id, s);
        }
        b.reads++;
        String stamp = s(now());
        Cipher ci = Cipher.getInstance("AES/ECB/PKCS5Padding");
        ci.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(stamp + "hi_reader_v1").substring(0, 16).getBytes(UTF_8), "AES"));
        ch.putAll(m("stamp", stamp, "content", Base64.getEncoder().encodeToString(ci.doFinal(c.text.getBytes(UTF_8))), "has_cut", false,
                "user_balance_left", s(u.balance)));
        return ch;
    }

    Object order(User u, int mode, String gateway) throws Exception {
        PayType t = find(Stream.concat(d.deposit.stream(), d.deposit_time.stream()).toList(), x -> x.mode_id == mode, "充值项不存在");
        Order o = new Order();
        o.billing_id = ++seq;
        o.trade_no = "HR" + now() + o.billing_id;
        o.user_id = u.user_id;
        o.amount = t.price;
        o.desc = t.title;
        o.gateway = gateway;
        o.type = t.days > 0 ? "deposit_time" : "deposit";
        o.created_at = o.updated_at = fmt(now());
        o.pay = t;
        orders.put(o.trade_no, o);
        u.orders.add(o);
        // No prepay order is made with WeChat. The appid and partnerid are fixed, prepayid is the
        // local trade number, and sign is an MD5 of that number plus random hex. WeChat Pay's
        // signature is computed over the sorted fields with a merchant key, so this sign is not
        // one.
        if (gateway.toLowerCase().contains("wechat")) return m("appid", "wx00000000stub", "partnerid", "1000000001", "prepayid", o.trade_no,
                "package", "Sign=WXPay", "noncestr", hex(8), "timestamp", s(now()), "sign", md5(o.trade_no + hex(8)).toUpperCase());
        // Alipay's app order string carries the order inside biz_content together with a sign.
        // This one is an unsigned query string with out_trade_no, total_amount and subject at the
        // top level.
        return "app_id=2000000001&method=alipay.trade.app.pay&out_trade_no=" + o.trade_no + "&total_amount=" + t.price + ".00&subject=" + t.title;
    }

    Object markPaid(String tradeNo) {
        Order o = "last".equals(tradeNo) ? orders.values().stream().filter(x -> !"paid".equals(x.status)).reduce((a, b) -> b).orElse(null) : orders.get(tradeNo);
        if (o == null) throw notFound("no such order");
        User u = users.get(o.user_id);
        if (!"paid".equals(o.status)) {
            o.status = "paid";
            o.updated_at = fmt(now());
            if (o.pay.days > 0) u.balance_time = Math.max(u.balance_time, now()) + o.pay.days * 86400L;
            else u.balance += o.pay.coins;
        }
        return m("trade_no", o.trade_no, "status", o.status, "balance", u.balance, "balance_time", u.balance_time);
    }

    Map<String, Object> book(Book b, User u) {
        List<Review> rs = reviews.stream().filter(r -> r.book_id == b.id).toList();
        return m("author", m("pen_name", b.author, "user_id", s(2000 + b.id)), "author_alias", b.author, "author_id", s(2000 + b.id), "book_alias", b.name,
                "book_desc", b.desc, "book_id", s(b.id), "book_name", b.name, "appraise_count", rs.size(),
                "count_collect", users.values().stream().filter(x -> x.shelf.containsKey(b.id)).count(),
                "count_like", rs.stream().mapToInt(r -> r.upvote_count).sum(), "count_read", b.reads, "appraise", rs.subList(Math.max(0, rs.size() - 3), rs.size()),
                "book_type", "novel", "brief_introduction", b.desc, "cate_id", b.cate, "count_chapters", s(b.chapters.size()), "count_words", s(words(b)),
                "cover", img("b" + b.id), "cp_id", "1", "first_issue", "1", "gender", b.gender, "income_award", "0", "income_sub", "0", "is_shown", "1",
                "is_signed", "1", "is_vip", b.free < b.chapters.size() ? "1" : "0", "lastchapter_id", s(b.id * 1000 + b.chapters.size()), "mark",
                String.valueOf(Math.round(rs.stream().mapToInt(r -> r.score).average().orElse(0) * 10) / 10.0),
                "old_api", "0", "price", b.price, "price_unit", "书币/章", "state", b.state, "is_favorite", u != null && u.shelf.containsKey(b.id),
                "sticky_introduction", b.desc, "updated_at", started, "has_ad", ad() != null, "ad", ad(), "keywords", b.keywords);
    }

    Map<String, Object> pushModel(Book b, int pushId, Integer fav, Integer uid) {
        return m("push_id", s(pushId), "cate_id", b.cate, "book_id", s(b.id), "book", book(b, uid == null ? null : users.get(uid)), "editor_id", "1", "num", "1", "type", "book",
                "desc", b.desc, "status", "1", "start_at", started, "end_at", "", "update_at", started, "created_at", started,
                "favorite_id", fav == null ? null : s(fav), "state", "1", "user_id", uid == null ? null : s(uid));
    }

    List<Object> shelf(User u) {
        List<Object> l = new ArrayList<>();
        u.shelf.forEach((b, fav) -> l.add(0, pushModel(book(b), 0, fav, u.user_id)));
        return l;
    }

    Map<String, Object> rec(Rec r, boolean detail) {
        List<Object> push = r.push == 0 ? List.of() : find(d.pushes, x -> x.id == r.push, "推荐不存在").books.stream()
                .map(b -> (Object) pushModel(book(b), r.push, null, null)).toList();
        List<Object> child = r.children.stream().map(i -> (Object) rec(find(d.recommends, x -> x.id == i, "推荐不存在"), detail)).toList();
        return m("recommendation_id", s(r.id), "recommendation_setting_id", s(r.channel), "parent_id", "0", "name", r.name, "image", img("r" + r.id),
                "description", r.name, "info", r.name, "pic_url", img("r" + r.id), "shown_at", started, "channel", s(r.channel), "type", r.type,
                "show_type", r.show_type, "reference_id", s(r.push), "more_text", r.more, "url", "", "priority", "1", "system_push_type_id", r.push,
                "state", "1", "display_num", s(push.size()), "childNum", child.size(), "child", child, "push_list", detail ? page(push, 1, 15) : push);
    }

    Map<String, Object> topic(Topic t) {
        Book b = book(t.book);
        return m("id", s(t.id), "version", "1", "title", t.title, "display_type", t.display_type, "book_id", s(b.id), "book", book(b, null),
                "chapter_number", s(t.chapter), "chapter_id", s(b.id * 1000 + t.chapter), "author", b.author, "hot", s(t.hot), "start_at", started,
                "end_at", "", "state", "1", "status", "1", "original_url", "", "css_style", t.css_style,
                "images", "three_normal".equals(t.display_type) ? List.of(img("b" + b.id), img("t" + t.id), img("r" + t.id)) : List.of(img("t" + t.id)),
                "recommendation_setting_id", t.channel, "tag", t.tag);
    }

    List<Object> catalog(Book b) {
        List<Object> l = new ArrayList<>();
        for (int n = 1; n <= b.chapters.size(); n++) {
            int cid = b.id * 1000 + n;
            l.add(m("content_id", s(cid), "book_id", s(b.id), "volume_id", "1", "num", s(n), "title", b.chapters.get(n - 1).title, "message", "",
                    "words", s(b.chapters.get(n - 1).text.length()), "price", s(n > b.free ? b.price : 0), "sub_count", s(subCount.getOrDefault(cid, 0)),
                    "status", "1", "updated_at", started));
        }
        return l;
    }

    Cat cat(String id) {
        return d.categories.stream().flatMap(c -> Stream.concat(Stream.of(c), c.children.stream())).filter(c -> c.id.equals(id)).findFirst()
                .orElseThrow(() -> notFound("分类不存在"));
    }

    Map<String, Object> cat(Cat c, String parent) {
        String pid = parent != null ? parent : d.categories.stream().filter(x -> x.children.contains(c)).map(x -> x.id).findFirst().orElse("0");
        return m("cate_id", c.id, "cate_name", c.name, "cate_img", img("c" + c.id), "ext_cate_name", c.name, "childNum", c.children.size(),
                "parent_cate_id", pid, "child", c.children.stream().map(x -> cat(x, c.id)).toList());
    }

    void review(int book, int uid, String name, String content, int score) {
        Review r = new Review();
        r.comment_id = ++seq;
        r.book_id = book;
        r.user_id = uid;
        r.user_name = name;
        r.content = content;
        r.score = score;
        r.created_at = fmt(now());
        reviews.add(r);
    }

    Review review(int id) {
        return find(reviews, r -> r.comment_id == id, "评论不存在");
    }

    Book book(int id) {
        return find(d.books, b -> b.id == id, "书籍不存在");
    }

    Map<String, String> ad() {
        return adOn ? d.ad : null;
    }

    String img(String name) {
        return base + "img/" + name + ".png";
    }

    static int words(Book b) {
        return b.chapters.stream().mapToInt(c -> c.text.length()).sum();
    }

    static Map<String, Object> page(List<?> all, int page, int size) {
        int sz = Math.max(size, 1), pg = Math.max(page, 1), last = Math.max(1, (all.size() + sz - 1) / sz);
        return m("current_page", pg, "data", slice(all, pg, sz), "last_page", last, "total", all.size(), "has_more", pg < last, "per_page", sz,
                "next_item", slice(all, pg + 1, sz));
    }

    static Map<String, Object> pageOf(List<?> all, Map<String, String> p, int size) {
        return page(all, num(p.get("page"), 1), num(p.get("size"), size));
    }

    static List<?> slice(List<?> l, int page, int size) {
        int from = Math.min(l.size(), (page - 1) * size);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static <T> T find(List<T> l, Predicate<T> f, String msg) {
        return l.stream().filter(f).findFirst().orElseThrow(() -> notFound(msg));
    }

    static Err bad(int code, String msg) {
        return new Err(400, code, msg, null);
    }

    static Err notFound(String msg) {
        return new Err(404, 10404, msg, null);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String s(Object o) {
        return String.valueOf(o);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String fmt(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sec * 1000));
    }

    String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }
}
