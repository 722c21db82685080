// Stand-in for the app's backend (the server behind Configs.HOST, .../api/fs/client/): the in-memory
// state that StubApiServer serves, seeded from stubs/stubserver/data.json, and the work behind each
// endpoint (logins, trading accounts, following signal sources, orders, rankings, payments).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

final class StubWorld {

    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    static final String JOINED = "退出社区", STOP_LOSS = "止损退出", CANDIDATE = "加入社区";
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    static final class Order {
        long ticket, magic, openTime, closeTime; // closeTime 0 = still open
        String symbol, type, source; // type "0" buy, "1" sell; source: id of the signal source it was copied from
        double lots, openPrice, closePrice, stopLoss, takeProfit, commission, swap, profit;

        double total() {
            return commission + swap + profit;
        }
    }

    static final class Source {
        JsonObject d;
        String id;
        double deposit;
        List<Order> open = new ArrayList<>(), closed = new ArrayList<>();
    }

    static final class Account {
        String id, password, server, from, owner, follow, factor, risk;
        boolean joined;
        long expires, startAt;
        double deposit;
        List<Order> open = new ArrayList<>(), closed = new ArrayList<>();
    }

    final long now = System.currentTimeMillis() / 60000 * 60000;
    final JsonObject data;
    final Map<String, Source> sources = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>(); // phone -> code, token -> phone
    final Map<String, Object[]> avatars = new HashMap<>(); // phone -> {content type, bytes}
    final List<String> phones = new ArrayList<>();
    int versionCode;
    String base = "http://127.0.0.1/";
    private final SecureRandom random = new SecureRandom();
    private long nextTicket = 7000001, nextPayment = 1;
    private KeyPair alipayKeys;

    StubWorld(JsonObject data) {
        this.data = data;
        versionCode = data.getAsJsonObject("version").get("versionCode").getAsInt();
        for (JsonElement e : data.getAsJsonArray("users")) {
            phones.add(e.getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("sources")) {
            Source s = new Source();
            s.d = e.getAsJsonObject();
            s.id = str(s.d, "id");
            s.deposit = s.d.get("deposit").getAsDouble();
            Random r = new Random(s.d.get("seed").getAsLong());
            JsonArray syms = s.d.getAsJsonArray("symbols");
            double edge = s.d.get("edge").getAsDouble();
            for (int i = 0; i < s.d.get("closed").getAsInt(); i++) {
                s.closed.add(generate(r, syms.get(r.nextInt(syms.size())).getAsString(), s.d.get("days").getAsInt(), edge));
            }
            s.open.addAll(explicitOrders(s.d.getAsJsonArray("open")));
            sources.put(s.id, s);
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.id = str(o, "account");
            a.password = str(o, "password");
            a.server = str(o, "server");
            a.from = str(o, "from");
            a.owner = str(o, "owner");
            a.joined = o.get("joined").getAsBoolean();
            a.deposit = o.get("deposit").getAsDouble();
            a.expires = now + (o.has("remainDays") ? o.get("remainDays").getAsLong() * DAY : 0);
            if (o.has("pastFollows")) {
                for (JsonElement p : o.getAsJsonArray("pastFollows")) {
                    JsonObject f = p.getAsJsonObject();
                    long to = now - f.get("toDays").getAsLong() * DAY;
                    copyClosed(a, sources.get(str(f, "source")), Double.parseDouble(str(f, "factor")), now - f.get("fromDays").getAsLong() * DAY, to);
                    if (f.get("toDays").getAsLong() == 0) {
                        copyOpen(a, sources.get(str(f, "source")), Double.parseDouble(str(f, "factor")));
                    }
                }
            }
            if (o.has("follow")) {
                JsonObject f = o.getAsJsonObject("follow");
                a.follow = str(f, "source");
                a.factor = str(f, "factor");
                a.risk = str(f, "risk");
                a.startAt = now - f.get("sinceDays").getAsLong() * DAY;
                copyClosed(a, sources.get(a.follow), Double.parseDouble(a.factor), a.startAt, now);
                copyOpen(a, sources.get(a.follow), Double.parseDouble(a.factor));
            }
            if (o.has("manualClosed")) {
                Random r = new Random(o.get("seed").getAsLong());
                List<String> syms = new ArrayList<>(data.getAsJsonObject("symbols").keySet());
                for (int i = 0; i < o.get("manualClosed").getAsInt(); i++) {
                    a.closed.add(generate(r, syms.get(r.nextInt(syms.size())), 90, 0));
                }
            }
            if (o.has("open")) {
                a.open.addAll(explicitOrders(o.getAsJsonArray("open")));
            }
            accounts.put(a.id, a);
        }
    }

    // ---------------------------------------------------------------- orders

    private JsonObject symbol(String name) {
        return data.getAsJsonObject("symbols").getAsJsonObject(name);
    }

    private double pnl(String sym, String type, double lots, double open, double close) {
        return round2((close - open) * ("0".equals(type) ? 1 : -1) * lots * symbol(sym).get("contract").getAsDouble());
    }

    /** A closed order at a random time in the last {@code days} days; a positive edge biases it to profit. */
    private Order generate(Random r, String sym, int days, double edge) {
        double price = symbol(sym).get("price").getAsDouble();
        Order o = new Order();
        o.ticket = nextTicket++;
        o.symbol = sym;
        o.type = r.nextBoolean() ? "0" : "1";
        o.lots = (1 + r.nextInt(10)) / 10.0;
        o.openTime = now - days * DAY + (long) (r.nextDouble() * (days - 1) * DAY);
        long held = HOUR + (long) (r.nextDouble() * 3 * DAY);
        o.closeTime = Math.min(o.openTime + held, now - HOUR);
        int dir = "0".equals(o.type) ? 1 : -1;
        o.openPrice = price * (1 + r.nextGaussian() * 0.01);
        o.closePrice = o.openPrice + dir * price * 0.004 * (r.nextGaussian() + edge);
        o.stopLoss = o.openPrice - dir * price * 0.01;
        o.takeProfit = o.openPrice + dir * price * 0.015;
        o.profit = pnl(sym, o.type, o.lots, o.openPrice, o.closePrice);
        o.commission = round2(-o.lots * 7);
        o.swap = held > DAY ? round2(-o.lots * r.nextDouble() * 4) : 0;
        return o;
    }

    /** Open orders as written in the data file, valued at the symbol's current price. */
    private List<Order> explicitOrders(JsonArray list) {
        List<Order> out = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject j = e.getAsJsonObject();
            Order o = new Order();
            o.ticket = nextTicket++;
            o.symbol = str(j, "symbol");
            o.type = str(j, "type");
            o.lots = j.get("lots").getAsDouble();
            o.openPrice = j.get("openPrice").getAsDouble();
            o.openTime = now - j.get("hoursAgo").getAsLong() * HOUR;
            double price = symbol(o.symbol).get("price").getAsDouble();
            int dir = "0".equals(o.type) ? 1 : -1;
            o.stopLoss = o.openPrice - dir * price * 0.01;
            o.takeProfit = o.openPrice + dir * price * 0.015;
            o.closePrice = price;
            o.profit = pnl(o.symbol, o.type, o.lots, o.openPrice, price);
            o.commission = round2(-o.lots * 7);
            out.add(o);
        }
        return out;
    }

    /** The copy a follower's account gets of a source's order: lots times the follow factor. */
    private Order copy(Order s, double factor, String sourceId) {
        Order o = new Order();
        o.ticket = nextTicket++;
        o.magic = s.ticket;
        o.source = sourceId;
        o.symbol = s.symbol;
        o.type = s.type;
        o.lots = Math.max(0.01, round2(s.lots * factor));
        double k = o.lots / s.lots;
        o.openTime = s.openTime;
        o.closeTime = s.closeTime;
        o.openPrice = s.openPrice;
        o.closePrice = s.closePrice;
        o.stopLoss = s.stopLoss;
        o.takeProfit = s.takeProfit;
        o.profit = round2(s.profit * k);
        o.commission = round2(s.commission * k);
        o.swap = round2(s.swap * k);
        return o;
    }

    private void copyClosed(Account a, Source s, double factor, long from, long to) {
        for (Order o : s.closed) {
            if (o.openTime >= from && o.openTime < to) {
                a.closed.add(copy(o, factor, s.id));
            }
        }
    }

    /** Copies the source's open orders that the account does not hold yet; answers how many. */
    private int copyOpen(Account a, Source s, double factor) {
        int n = 0;
        for (Order o : s.open) {
            boolean held = false;
            for (Order mine : a.open) {
                held |= mine.magic == o.ticket;
            }
            if (!held) {
                a.open.add(copy(o, factor, s.id));
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- figures

    static double sum(List<Order> orders, long closedSince) {
        double t = 0;
        for (Order o : orders) {
            if (o.closeTime == 0 || o.closeTime >= closedSince) {
                t += o.total();
            }
        }
        return round2(t);
    }

    double balance(Account a) {
        return round2(a.deposit + sum(a.closed, 0));
    }

    double balance(Source s) {
        return round2(s.deposit + sum(s.closed, 0));
    }

    int followers(String sourceId) {
        int n = 0;
        for (Account a : accounts.values()) {
            n += sourceId.equals(a.follow) ? 1 : 0;
        }
        return n;
    }

    boolean stopLoss(Account a) {
        return a.follow != null && sum(a.open, 0) < -Double.parseDouble(a.risk) / 100 * balance(a);
    }

    String remainDay(Account a) {
        return a.from == null ? "" : String.valueOf(Math.max(0, (a.expires - now + DAY - 1) / DAY));
    }

    String logo(String server) {
        for (JsonElement e : data.getAsJsonArray("platforms")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("servers")) {
                if (s.getAsString().equals(server)) {
                    return image("platform", str(e.getAsJsonObject(), "name"));
                }
            }
        }
        return image("platform", server);
    }

    String image(String kind, String name) {
        return base + "images/" + kind + "/" + name.replaceAll("[^A-Za-z0-9]", "") + ".png";
    }

    // ---------------------------------------------------------------- logins

    boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    String newCode(String phone) {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        codes.put(phone, code);
        return code;
    }

    /** Checks and uses up the phone's code; answers a new token, or null. */
    String login(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return null;
        }
        codes.remove(phone);
        if (!phones.contains(phone)) {
            phones.add(phone);
        }
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        tokens.put(token.toString(), phone);
        return token.toString();
    }

    /** The phone a token was issued to, or null. */
    String phoneOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The account when the token's phone owns it, else null. */
    Account owned(String account, String token) {
        Account a = account == null ? null : accounts.get(account);
        String phone = phoneOf(token);
        return a != null && phone != null && phone.equals(a.owner) ? a : null;
    }

    // ---------------------------------------------------------------- account actions

    Map<String, Object> addCustomer(String phone, String account, String server, String password, String token) {
        Map<String, Object> r = new LinkedHashMap<>();
        Account a = accounts.get(account);
        String result;
        if (phone == null || !phone.equals(phoneOf(token))) {
            result = "AUTH FAIL";
        } else if (a == null || !a.server.equals(server) || !a.password.equals(password)) {
            result = "ERROR";
        } else if (a.owner != null) {
            result = "ERROR_EXISTED";
        } else if (hasSignalOrders(a)) {
            result = "ERROR_HAVE_ORDER"; // still holds positions a signal opened
        } else {
            a.owner = phone;
            a.joined = false;
            result = "OK";
            r.put("hasOrder", a.open.isEmpty() ? "0" : "1");
        }
        r.put("success", result);
        return r;
    }

    private boolean hasSignalOrders(Account a) {
        for (Order o : a.open) {
            if (o.magic > 0) {
                return true;
            }
        }
        return false;
    }

    Map<String, Object> join(String account, String password, String token) {
        Account a = owned(account, token);
        String result, check = "NONE";
        if (a == null) {
            result = phoneOf(token) == null ? "AUTH FAIL" : "ERROR";
        } else if (!a.password.equals(password)) {
            result = "ERROR";
        } else if (!a.open.isEmpty() && !"outter".equals(a.from)) {
            result = "ERROR_HAVE_ORDER";
        } else {
            check = a.open.isEmpty() ? "NONE" : "EXIST"; // outter accounts keep their own positions
            if (!a.joined && a.from != null && a.expires <= now) {
                a.expires = now + data.get("trialDays").getAsLong() * DAY;
            }
            a.joined = true;
            result = "OK";
        }
        return map("success", result, "checkRes", check);
    }

    String disjoin(String account, String token) {
        Account a = owned(account, token);
        if (a == null) {
            return phoneOf(token) == null ? "AUTH FAIL" : "ERROR";
        }
        if (!a.joined) {
            return "ERROR";
        }
        a.joined = false;
        a.follow = null;
        return "OK";
    }

    /** Follows (source given) or cancels (source null). */
    String setSource(String account, String source, String token, String factor, String risk) {
        Account a = owned(account, token);
        if (a == null) {
            return "AUTH FAIL";
        }
        if (source == null) {
            if (a.follow == null) {
                return "ERROR";
            }
            a.follow = null;
            return "OK";
        }
        Source s = sources.get(source);
        double f;
        int k;
        try {
            f = Double.parseDouble(factor);
            k = Integer.parseInt(risk);
        } catch (RuntimeException e) {
            return "ERROR";
        }
        if (s == null || !a.joined || "0".equals(remainDay(a)) || f <= 0 || f > 30 || k < 5 || k > 100) {
            return "ERROR";
        }
        a.factor = factor;
        if (!source.equals(a.follow)) {
            a.follow = source;
            a.risk = risk;
            a.startAt = now();
            copyOpen(a, s, f);
        }
        return "OK";
    }

    String closeAll(String phone, String account, String token) {
        Account a = owned(account, token);
        if (a == null || !a.owner.equals(phone)) {
            return "AUTH FAIL";
        }
        if (a.open.isEmpty()) {
            return "NO_ORDER";
        }
        long t = now();
        for (Order o : a.open) {
            o.closeTime = t;
            a.closed.add(o);
        }
        a.open.clear();
        return "OK";
    }

    Map<String, Object> resumeAll(String phone, String account, String token) {
        Account a = owned(account, token);
        if (a == null || !a.owner.equals(phone)) {
            return map("result", "ERROR", "msg", "AUTH FAIL");
        }
        if (a.follow == null) {
            return map("result", "ERROR", "msg", "NO_SOURCE");
        }
        if (stopLoss(a)) {
            return map("result", "ERROR", "msg", "STOP_LOSS");
        }
        int n = copyOpen(a, sources.get(a.follow), Double.parseDouble(a.factor));
        return n == 0 ? map("result", "NO_ORDER", "msg", "") : map("result", "OK", "msg", n + " orders opened");
    }

    private long now() {
        return Math.max(now, System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- answers (maps in the models' field names)

    Map<String, Object> profile(String phone) {
        List<Object> joined = new ArrayList<>(), candidates = new ArrayList<>(), idle = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (!phone.equals(a.owner)) {
                continue;
            }
            if (a.joined) {
                joined.add(map("account", a.id, "remainDay", remainDay(a), "from", a.from, "status", stopLoss(a) ? STOP_LOSS : JOINED, "logo", logo(a.server)));
            } else {
                candidates.add(map("account", a.id, "from", a.from, "status", CANDIDATE, "logo", logo(a.server)));
            }
            if (a.follow == null) {
                String last = "";
                for (Order o : sorted(a.closed)) {
                    if (o.source != null && last.isEmpty()) {
                        last = str(sources.get(o.source).d, "name"); // the source it followed last
                    }
                }
                idle.add(map("account", a.id, "sourceName", last, "profit", money(sum(a.open, 0)), "equity", money(balance(a) + sum(a.open, 0))));
            }
        }
        return map("accounts", joined, "candidates", candidates, "noSourceAccount", idle);
    }

    private Map<String, Object> card(Source s) {
        JsonObject d = s.d;
        return map("id", s.id, "avatar", image("source", s.id), "name", str(d, "name"), "keywords", str(d, "keywords"), "comment", str(d, "comment"),
                "gear", str(d, "gear"), "expectedProfit", str(d, "expectedProfit"), "followerNum", String.valueOf(followers(s.id)), "money", str(d, "money"));
    }

    List<Object> sigList(String type, String account) {
        Account a = account == null ? null : accounts.get(account);
        List<Object> out = new ArrayList<>();
        for (Source s : sources.values()) {
            if (!type.equals(str(s.d, "type"))) {
                continue;
            }
            Map<String, Object> m = card(s);
            m.remove("money");
            m.put("gear", Double.parseDouble(str(s.d, "gear")));
            m.put("profit", sum(s.open, 0));
            m.put("totalPercent", round2(sum(s.closed, 0) / s.deposit * 100));
            TreeSet<String> days = new TreeSet<>();
            double lots = 0;
            for (Order o : s.closed) {
                days.add(day(o.closeTime));
                lots += o.lots;
            }
            m.put("avgLots", days.isEmpty() ? 0 : round2(lots / days.size()));
            m.put("isFollowed", a != null && s.id.equals(a.follow));
            out.add(m);
        }
        return out;
    }

    Map<String, Object> source(String id, String account, String token) {
        Source s = sources.get(id);
        if (s == null) {
            return null;
        }
        Account a = owned(account, token);
        boolean following = a != null && id.equals(a.follow);
        Map<String, Object> m = card(s);
        m.remove("keywords");
        m.remove("expectedProfit");
        m.put("equity", money(balance(s) + sum(s.open, 0)));
        m.put("infoComment", str(s.d, "infoComment"));
        m.put("factor", following ? a.factor : "1.0");
        m.put("risk", following ? a.risk : "30");
        m.put("isFollowed", following);
        m.put("hasOrder", a == null ? "0" : String.valueOf(a.open.size()));
        m.put("clientFrom", a == null ? null : a.from);
        m.put("source", a == null || a.follow == null ? null : map("name", str(sources.get(a.follow).d, "name")));
        return m;
    }

    private Map<String, Object> header(Account a) {
        double floating = sum(a.open, 0);
        return map("account", a.id, "server", a.server, "equity", money(balance(a) + floating), "balance", money(balance(a)),
                "profit", money(sum(a.closed, 0) + floating));
    }

    Map<String, Object> asset(Account a, int page, int size) {
        Map<String, Object> m = header(a);
        m.remove("account");
        Source s = a.follow == null ? null : sources.get(a.follow);
        if (s != null) {
            Map<String, Object> src = card(s);
            src.remove("money");
            src.put("from", str(s.d, "type"));
            src.put("balance", money(balance(s)));
            src.put("profit", money(sum(s.open, 0)));
            m.put("source", src);
        }
        double history = 0;
        for (Order o : a.closed) {
            history += s != null && s.id.equals(o.source) && o.closeTime >= a.startAt ? o.total() : 0;
        }
        m.put("factor", s == null ? "" : a.factor);
        m.put("risk", s == null ? "" : a.risk);
        m.put("startAt", s == null ? "" : time(a.startAt));
        m.put("historyProfit", money(history));
        m.put("accountProfit", money(sum(a.open, 0)));
        m.put("SL", stopLoss(a));
        m.put("orders", orders(page(a.open, page, size), false, true, true));
        m.put("historyOrders", orders(page(a.closed, page, size), false, false, false));
        return m;
    }

    Map<String, Object> assetHistory(Account a) {
        Map<String, Object> m = header(a);
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        if (a.follow != null) {
            ids.add(a.follow);
        }
        for (Order o : sorted(a.closed)) {
            if (o.source != null) {
                ids.add(o.source);
            }
        }
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> c = card(sources.get(id));
            double p = 0;
            for (Order o : a.closed) {
                p += id.equals(o.source) ? o.total() : 0;
            }
            c.put("profit", money(p));
            list.add(c);
        }
        m.put("historySources", list);
        return m;
    }

    Map<String, Object> assetOrderHistory(Account a, String source, int page, int size) {
        Map<String, Object> m = header(a);
        Source s = sources.get(source);
        List<Order> mine = new ArrayList<>();
        if (s != null) {
            Map<String, Object> c = card(s);
            c.remove("id");
            c.remove("followerNum");
            c.remove("money");
            m.put("source", c);
            for (Order o : a.closed) {
                if (source.equals(o.source)) {
                    mine.add(o);
                }
            }
        }
        List<Map<String, Object>> rows = orders(page(mine, page, size), false, false, false);
        for (Map<String, Object> r : rows) {
            r.remove("profit");
        }
        m.put("sourceHistory", rows);
        return m;
    }

    Map<String, Object> sourceHistory(Source s, String account, int page, int size) {
        Account a = account == null ? null : accounts.get(account);
        Map<String, Object> m = card(s);
        m.remove("id");
        m.remove("keywords");
        m.remove("comment");
        m.put("profit", money(sum(s.open, 0)));
        m.put("accountFrom", a == null ? null : a.from);
        m.put("orders", orders(page(s.open, page, size), true, false, true));
        m.put("historyOrders", orders(page(s.closed, page, size), true, false, false));
        // Equity and balance at the end of each day with a closed order, and now.
        TreeSet<String> days = new TreeSet<>();
        for (Order o : s.closed) {
            days.add(day(o.closeTime));
        }
        days.add(day(now));
        List<Double> equitys = new ArrayList<>();
        List<String> balances = new ArrayList<>(), datetimes = new ArrayList<>();
        List<Order> all = new ArrayList<>(s.closed);
        all.addAll(s.open);
        for (String d : days) {
            long end = Math.min(parseDay(d) + DAY, now + 1);
            double bal = s.deposit, floating = 0;
            for (Order o : all) {
                if (o.closeTime != 0 && o.closeTime < end) {
                    bal += o.total();
                } else if (o.openTime < end) {
                    floating += o.total();
                }
            }
            balances.add(money(bal));
            equitys.add(round2(bal + floating));
            datetimes.add(d);
        }
        m.put("equitys", equitys);
        m.put("balances", balances);
        m.put("datetimes", datetimes);
        // Profit rate of each of the last 8 weeks and of each calendar month since the first order.
        List<Double> weekly = new ArrayList<>();
        for (int k = 7; k >= 0; k--) {
            weekly.add(rate(s, now - (k + 1) * 7 * DAY, now - k * 7 * DAY));
        }
        m.put("weeklyPercents", weekly);
        List<Double> monthly = new ArrayList<>();
        List<String> months = new ArrayList<>();
        long first = now;
        for (Order o : s.closed) {
            first = Math.min(first, o.closeTime);
        }
        Calendar c = Calendar.getInstance(UTC, Locale.ENGLISH);
        c.setTimeInMillis(first);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The format TransactionRecordFragment2 parses; the 15th at noon GMT stays in its month in every time zone.
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss z", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        while (c.getTimeInMillis() <= now) {
            long start = c.getTimeInMillis();
            c.add(Calendar.MONTH, 1);
            monthly.add(rate(s, start, c.getTimeInMillis()));
            months.add(f.format(new Date(start + 14 * DAY + 12 * HOUR)));
        }
        m.put("monthlyPercents", monthly);
        m.put("monthlyDates", months);
        return m;
    }

    /** Closed profit between from and to as a percentage of the balance at from. */
    private double rate(Source s, long from, long to) {
        double before = s.deposit, p = 0;
        for (Order o : s.closed) {
            if (o.closeTime < from) {
                before += o.total();
            } else if (o.closeTime < to) {
                p += o.total();
            }
        }
        return round2(p / before * 100);
    }

    Map<String, Object> rank() {
        return map("weeklyList", rankList(now - 7 * DAY), "monthlyList", rankList(now - 30 * DAY), "totalList", rankList(0));
    }

    private List<Object> rankList(long since) {
        List<Source> list = new ArrayList<>(sources.values());
        Collections.sort(list, Comparator.comparingDouble((Source s) -> -sum(s.closed, since)));
        List<Object> out = new ArrayList<>();
        for (Source s : list) {
            out.add(map("account", str(s.d, "account"), "name", str(s.d, "name"), "gear", str(s.d, "gear"),
                    "profit", money(sum(s.closed, since)), "rate", money(rate(s, since, Long.MAX_VALUE)) + "%"));
        }
        return out;
    }

    Map<String, Object> sigStar() {
        Source best = null;
        for (Source s : sources.values()) {
            best = best == null || sum(s.closed, 0) > sum(best.closed, 0) ? s : best;
        }
        Map<String, Object> m = card(best);
        m.put("profit", money(sum(best.closed, 0)));
        m.put("from", str(best.d, "type"));
        m.put("bossComment", str(best.d, "bossComment"));
        m.put("equity", money(balance(best) + sum(best.open, 0)));
        m.put("balance", money(balance(best)));
        m.put("isFollowed", false);
        m.put("sigBG", image("sigbg", best.id));
        return m;
    }

    Map<String, Object> weekStar() {
        JsonObject w = data.getAsJsonObject("weekStar");
        List<Object> list = new ArrayList<>();
        for (JsonElement e : w.getAsJsonArray("sources")) {
            Source s = sources.get(e.getAsString());
            Map<String, Object> c = card(s);
            c.remove("id");
            c.put("profit", money(sum(s.closed, now - 7 * DAY)));
            list.add(c);
        }
        return map("name", str(w, "name"), "qAndA", w.get("qAndA"), "historySources", list);
    }

    List<Object> platformInfo() {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("platforms")) {
            JsonObject p = e.getAsJsonObject();
            int n = 0;
            double total = 0;
            for (Account a : accounts.values()) {
                if (a.joined && p.getAsJsonArray("servers").toString().contains("\"" + a.server + "\"")) {
                    n++;
                    total += balance(a);
                }
            }
            out.add(map("logo", image("platform", str(p, "name")), "name", str(p, "name"), "number", String.valueOf(n), "balance", money(total)));
        }
        return out;
    }

    List<String> serverSet() {
        List<String> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("platforms")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("servers")) {
                out.add(s.getAsString());
            }
        }
        return out;
    }

    Map<String, Object> version() {
        JsonObject v = data.getAsJsonObject("version");
        String name = versionCode == v.get("versionCode").getAsInt() ? str(v, "version") : "1." + versionCode;
        return map("versionCode", versionCode, "version", name, "downloadUrl", base + "download/albenix-" + name + ".apk",
                "versionDesc", str(v, "versionDesc"), "isForce", v.get("isForce").getAsBoolean());
    }

    // ---------------------------------------------------------------- payments (the server's side; nothing is ever paid)

    private String price(String payType) {
        JsonObject p = data.getAsJsonObject("payTypes");
        return payType != null && p.has(payType) ? str(p, payType) : null;
    }

    /** WeChat prepay fields for the account and pay type, signed with MD5 over the sorted fields and the API key. */
    Map<String, Object> wxAppPay(String account, String payType) throws Exception {
        if (!accounts.containsKey(account) || price(payType) == null) {
            return null;
        }
        JsonObject w = data.getAsJsonObject("wechat");
        TreeMap<String, String> f = new TreeMap<>();
        f.put("appid", str(w, "appid"));
        f.put("partnerid", str(w, "partnerid"));
        f.put("prepayid", String.format(Locale.US, "wx%d%06d", now() / 1000, nextPayment++));
        f.put("noncestr", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        f.put("timestamp", String.valueOf(now() / 1000));
        f.put("package", "Sign=WXPay");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        s.append("key=").append(str(w, "key"));
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        Map<String, Object> m = new LinkedHashMap<>(f);
        m.put("paySign", sign.toString());
        return m;
    }

    /** An Alipay app-pay order string for the account and pay type, signed SHA256withRSA with the server's key. */
    String aliAppPay(String account, String payType) throws Exception {
        if (!accounts.containsKey(account) || price(payType) == null) {
            return null;
        }
        if (alipayKeys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            alipayKeys = g.generateKeyPair();
        }
        String biz = String.format(Locale.US, "{\"out_trade_no\":\"%s%06d\",\"total_amount\":\"%s\",\"subject\":\"%s %s\",\"product_code\":\"QUICK_MSECURITY_PAY\"}",
                account, nextPayment++, price(payType), payType, account);
        TreeMap<String, String> f = new TreeMap<>();
        f.put("app_id", str(data.getAsJsonObject("alipay"), "appId"));
        f.put("biz_content", biz);
        f.put("charset", "utf-8");
        f.put("method", "alipay.trade.app.pay");
        f.put("sign_type", "RSA2");
        f.put("timestamp", time(now()));
        f.put("version", "1.0");
        StringBuilder plain = new StringBuilder(), encoded = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            plain.append(plain.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            encoded.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(alipayKeys.getPrivate());
        sig.update(plain.toString().getBytes(StandardCharsets.UTF_8));
        return encoded + "sign=" + java.net.URLEncoder.encode(Base64.getEncoder().encodeToString(sig.sign()), "UTF-8");
    }

    // ---------------------------------------------------------------- helpers

    static List<Order> page(List<Order> list, int page, int size) {
        List<Order> s = sorted(list);
        int from = Math.max(0, (page - 1) * size);
        return from >= s.size() || size <= 0 ? new ArrayList<>() : s.subList(from, Math.min(s.size(), from + size));
    }

    /** Newest first: by close time, open orders by open time. */
    static List<Order> sorted(List<Order> list) {
        List<Order> s = new ArrayList<>(list);
        Collections.sort(s, Comparator.comparingLong((Order o) -> -(o.closeTime == 0 ? o.openTime : o.closeTime)));
        return s;
    }

    private List<Map<String, Object>> orders(List<Order> list, boolean fees, boolean magic, boolean open) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Order o : list) {
            String p = "%." + symbol(o.symbol).get("digits").getAsInt() + "f";
            Map<String, Object> m = map("symbol", o.symbol, "type", o.type, "lots", money(o.lots), "stopLoss", String.format(Locale.US, p, o.stopLoss),
                    "takeProfit", String.format(Locale.US, p, o.takeProfit), "openPrice", String.format(Locale.US, p, o.openPrice), "openTime", time(o.openTime),
                    "closePrice", String.format(Locale.US, p, o.closePrice), "closeTime", open ? "" : time(o.closeTime));
            if (fees) {
                m.put("commission", money(o.commission));
                m.put("swap", money(o.swap));
            }
            m.put("profit", money(o.profit));
            m.put("total", money(o.total()));
            if (magic) {
                m.put("magicNumber", String.valueOf(o.magic));
            }
            out.add(m);
        }
        return out;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String time(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(UTC);
        return f.format(new Date(t));
    }

    static String day(long t) {
        return time(t).substring(0, 10);
    }

    static long parseDay(String d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(UTC);
        try {
            return f.parse(d).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(d);
        }
    }
}
