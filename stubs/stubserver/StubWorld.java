// Stand-in for the app's backend (the server behind Configs.HOST, .../api/fs/client/): the in-memory
// state that StubApiServer serves, seeded from stubs/stubserver/data.json, and the work behind each
// endpoint (logins, trading accounts, following signal sources, orders, rankings, payment requests).
package stubserver;

import java.net.URLEncoder;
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
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** The seed file, read by Gson; the fields below it are the live state. */
    static final class Data {
        Map<String, Object> version;
        Map<String, Map<String, Object>> symbols;
        Map<String, String> wechat, alipay, payTypes;
        String tips;
        long trialDays;
        List<Platform> platforms;
        List<String> users;
        List<Source> sources;
        List<Account> accounts;
        WeekStar weekStar;
    }

    static final class Platform {
        String name;
        List<String> servers;
    }

    static final class WeekStar {
        String name;
        List<Map<String, String>> qAndA;
        List<String> sources;
    }

    static final class Order {
        String symbol, type, source; // type "0" buy, "1" sell; source: the signal source it was copied from
        double lots, openPrice, closePrice, stopLoss, takeProfit, commission, swap, profit;
        long ticket, magic, openTime, closeTime, hoursAgo; // closeTime 0: still open

        double total() {
            return commission + swap + profit;
        }
    }

    static final class Source {
        String id, name, account, type, keywords, comment, infoComment, bossComment, money, gear, expectedProfit;
        double deposit, edge;
        long seed;
        int closed, days;
        List<String> symbols;
        List<Order> open;
        transient List<Order> history = new ArrayList<>();
    }

    static final class Follow {
        String source, factor, risk;
        long sinceDays, fromDays, toDays, startAt;
    }

    static final class Account {
        String account, password, server, from, owner;
        boolean joined;
        long remainDays, seed, expires;
        int manualClosed;
        double deposit;
        Follow follow; // the source followed now, or null
        List<Follow> pastFollows;
        List<Order> open = new ArrayList<>();
        transient List<Order> closed = new ArrayList<>();
    }

    /**
     * Trades here are synthetic, not recorded. Every order time is placed relative to this start
     * minute, so the histories, rankings and rates shift with the time the server was started.
     */
    final long now = System.currentTimeMillis() / 60000 * 60000;
    final Data data;
    final Map<String, Source> sources = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>(); // phone -> code, token -> phone
    final Map<String, Object[]> avatars = new HashMap<>(); // phone -> {content type, bytes}
    final List<String> phones;
    int versionCode;
    String base = "http://127.0.0.1/";
    private final SecureRandom random = new SecureRandom();
    private long nextTicket = 7000001, nextPayment = 1;
    private KeyPair alipayKeys;

    StubWorld(Data d) {
        data = d;
        phones = new ArrayList<>(d.users);
        versionCode = ((Number) d.version.get("versionCode")).intValue();
        for (Source s : d.sources) {
            // A source's closed history is not read from the data file. It is generated as
            // s.closed random orders from Random(s.seed) over the last s.days days, with s.edge
            // biasing them towards profit.
            Random r = new Random(s.seed);
            for (int i = 0; i < s.closed; i++) {
                s.history.add(generate(r, s.symbols.get(r.nextInt(s.symbols.size())), s.days, s.edge));
            }
            valueOpen(s.open);
            sources.put(s.id, s);
        }
        List<String> all = new ArrayList<>(d.symbols.keySet());
        for (Account a : d.accounts) {
            a.closed = new ArrayList<>();
            List<Order> own = a.open == null ? new ArrayList<>() : a.open;
            a.open = new ArrayList<>();
            a.expires = now + a.remainDays * DAY;
            for (Follow f : a.pastFollows == null ? new ArrayList<Follow>() : a.pastFollows) {
                copy(a, sources.get(f.source), f, now - f.fromDays * DAY, now - f.toDays * DAY, f.toDays == 0);
            }
            if (a.follow != null) {
                a.follow.startAt = now - a.follow.sinceDays * DAY;
                copy(a, sources.get(a.follow.source), a.follow, a.follow.startAt, now, true);
            }
            Random r = new Random(a.seed);
            for (int i = 0; i < a.manualClosed; i++) {
                a.closed.add(generate(r, all.get(r.nextInt(all.size())), 90, 0));
            }
            valueOpen(own);
            a.open.addAll(own);
            accounts.put(a.account, a);
        }
    }

    // ---------------------------------------------------------------- orders

    private double sym(String symbol, String key) {
        return ((Number) data.symbols.get(symbol).get(key)).doubleValue();
    }

    private double pnl(Order o, double close) {
        return round2((close - o.openPrice) * ("0".equals(o.type) ? 1 : -1) * o.lots * sym(o.symbol, "contract"));
    }

    private void stops(Order o) {
        int dir = "0".equals(o.type) ? 1 : -1;
        o.stopLoss = o.openPrice - dir * sym(o.symbol, "price") * 0.01;
        o.takeProfit = o.openPrice + dir * sym(o.symbol, "price") * 0.015;
        o.commission = round2(-o.lots * 7);
    }

    /** A closed order at a random time in the last {@code days} days; a positive edge biases it to profit. */
    private Order generate(Random r, String symbol, int days, double edge) {
        double price = sym(symbol, "price");
        Order o = new Order();
        o.ticket = nextTicket++;
        o.symbol = symbol;
        o.type = r.nextBoolean() ? "0" : "1";
        o.lots = (1 + r.nextInt(10)) / 10.0;
        o.openTime = now - days * DAY + (long) (r.nextDouble() * (days - 1) * DAY);
        long held = HOUR + (long) (r.nextDouble() * 3 * DAY);
        o.closeTime = Math.min(o.openTime + held, now - HOUR);
        o.openPrice = price * (1 + r.nextGaussian() * 0.01);
        o.closePrice = o.openPrice + ("0".equals(o.type) ? 1 : -1) * price * 0.004 * (r.nextGaussian() + edge);
        o.profit = pnl(o, o.closePrice);
        stops(o);
        o.swap = held > DAY ? round2(-o.lots * r.nextDouble() * 4) : 0;
        return o;
    }

    /** Open orders from the data file, valued at their symbol's current price. */
    private void valueOpen(List<Order> list) {
        for (Order o : list) {
            o.ticket = nextTicket++;
            o.openTime = now - o.hoursAgo * HOUR;
            o.closePrice = sym(o.symbol, "price");
            o.profit = pnl(o, o.closePrice);
            stops(o);
        }
    }

    /** Copies the source's closed orders opened between from and to (and its open ones, when open) into the account. */
    private void copy(Account a, Source s, Follow f, long from, long to, boolean open) {
        for (Order o : s.history) {
            if (o.openTime >= from && o.openTime < to) {
                a.closed.add(copy(o, Double.parseDouble(f.factor), s.id));
            }
        }
        if (open) {
            copyOpen(a, s, Double.parseDouble(f.factor));
        }
    }

    /** The copy a follower gets of a source's order: its lots times the follow factor, its magic number the source's ticket. */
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

    /** The totals of the open orders and of those closed since the given time. */
    static double sum(List<Order> orders, long closedSince) {
        double t = 0;
        for (Order o : orders) {
            t += o.closeTime == 0 || o.closeTime >= closedSince ? o.total() : 0;
        }
        return round2(t);
    }

    double balance(Account a) {
        return round2(a.deposit + sum(a.closed, 0));
    }

    double balance(Source s) {
        return round2(s.deposit + sum(s.history, 0));
    }

    int followers(String sourceId) {
        int n = 0;
        for (Account a : accounts.values()) {
            n += a.follow != null && a.follow.source.equals(sourceId) ? 1 : 0;
        }
        return n;
    }

    /** Stopped out: the floating loss passed the risk percentage of the balance. */
    boolean stopLoss(Account a) {
        return a.follow != null && sum(a.open, 0) < -Double.parseDouble(a.follow.risk) / 100 * balance(a);
    }

    /** Days left to the subscription; accounts with no origin do not expire (""). */
    String remainDay(Account a) {
        return a.from == null ? "" : String.valueOf(Math.max(0, (a.expires - now + DAY - 1) / DAY));
    }

    String image(String kind, String name) {
        return base + "images/" + kind + "/" + name.replaceAll("[^A-Za-z0-9]", "") + ".png";
    }

    String logo(String server) {
        for (Platform p : data.platforms) {
            if (p.servers.contains(server)) {
                return image("platform", p.name);
            }
        }
        return image("platform", server);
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
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, phone);
        return token;
    }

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
        Account a = accounts.get(account);
        boolean signalOrders = false;
        for (Order o : a == null ? new ArrayList<Order>() : a.open) {
            signalOrders |= o.magic > 0;
        }
        if (phone == null || !phone.equals(phoneOf(token))) {
            return map("success", "AUTH FAIL");
        } else if (a == null || !a.server.equals(server) || !a.password.equals(password)) {
            return map("success", "ERROR");
        } else if (a.owner != null) {
            return map("success", "ERROR_EXISTED");
        } else if (signalOrders) {
            return map("success", "ERROR_HAVE_ORDER"); // still holds positions a signal opened
        }
        a.owner = phone;
        a.joined = false;
        return map("success", "OK", "hasOrder", a.open.isEmpty() ? "0" : "1");
    }

    Map<String, Object> join(String account, String password, String token) {
        Account a = owned(account, token);
        if (a == null || !a.password.equals(password)) {
            return map("success", phoneOf(token) == null ? "AUTH FAIL" : "ERROR", "checkRes", "NONE");
        } else if (!a.open.isEmpty() && !"outter".equals(a.from)) {
            return map("success", "ERROR_HAVE_ORDER", "checkRes", "NONE");
        }
        if (!a.joined && a.from != null && a.expires <= now) {
            a.expires = now + data.trialDays * DAY;
        }
        a.joined = true;
        return map("success", "OK", "checkRes", a.open.isEmpty() ? "NONE" : "EXIST"); // outter accounts keep their own positions
    }

    String disjoin(String account, String token) {
        Account a = owned(account, token);
        if (a == null || !a.joined) {
            return phoneOf(token) == null ? "AUTH FAIL" : "ERROR";
        }
        a.joined = false;
        a.follow = null;
        return "OK";
    }

    /** Follows the source (or changes the factor of the one followed); cancels the follow when source is null. */
    String setSource(String account, String source, String token, String factor, String risk) {
        Account a = owned(account, token);
        if (a == null || source == null) {
            String r = a == null ? "AUTH FAIL" : a.follow == null ? "ERROR" : "OK";
            if (a != null) {
                a.follow = null;
            }
            return r;
        }
        Source s = sources.get(source);
        try {
            double f = Double.parseDouble(factor);
            int k = Integer.parseInt(risk);
            if (s == null || !a.joined || "0".equals(remainDay(a)) || f <= 0 || f > 30 || k < 5 || k > 100) {
                return "ERROR";
            }
        } catch (RuntimeException e) {
            return "ERROR";
        }
        if (a.follow != null && a.follow.source.equals(source)) {
            a.follow.factor = factor;
        } else {
            a.follow = new Follow();
            a.follow.source = source;
            a.follow.factor = factor;
            a.follow.risk = risk;
            a.follow.startAt = clock();
            copyOpen(a, s, Double.parseDouble(factor));
        }
        return "OK";
    }

    /** Closes all the account's open orders at the current price; they move to its history. */
    String closeAll(String phone, String account, String token) {
        Account a = owned(account, token);
        if (a == null || !a.owner.equals(phone)) {
            return "AUTH FAIL";
        } else if (a.open.isEmpty()) {
            return "NO_ORDER";
        }
        // Prices never move in this stub. The close price stays the fixed symbol price set when
        // the order was valued or copied, so closing only stamps the time and the profit stays as
        // first computed.
        for (Order o : a.open) {
            o.closeTime = clock();
            a.closed.add(o);
        }
        a.open.clear();
        return "OK";
    }

    /** Opens again the followed source's open orders that the account no longer holds. */
    Map<String, Object> resumeAll(String phone, String account, String token) {
        Account a = owned(account, token);
        if (a == null || !a.owner.equals(phone)) {
            return map("result", "ERROR", "msg", "AUTH FAIL");
        } else if (a.follow == null || stopLoss(a)) {
            return map("result", "ERROR", "msg", a.follow == null ? "NO_SOURCE" : "STOP_LOSS");
        }
        int n = copyOpen(a, sources.get(a.follow.source), Double.parseDouble(a.follow.factor));
        return n == 0 ? map("result", "NO_ORDER", "msg", "") : map("result", "OK", "msg", n + " orders opened");
    }

    private long clock() {
        return Math.max(now, System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- answers: maps in the models' field names

    Map<String, Object> profile(String phone) {
        List<Object> joined = new ArrayList<>(), candidates = new ArrayList<>(), idle = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (!phone.equals(a.owner)) {
                continue;
            }
            if (a.joined) {
                joined.add(map("account", a.account, "remainDay", remainDay(a), "from", a.from, "status", stopLoss(a) ? "止损退出" : "退出社区", "logo", logo(a.server)));
            } else {
                candidates.add(map("account", a.account, "from", a.from, "status", "加入社区", "logo", logo(a.server)));
            }
            if (a.follow == null) {
                String last = ""; // the source it followed last
                for (Order o : sorted(a.closed)) {
                    last = last.isEmpty() && o.source != null ? sources.get(o.source).name : last;
                }
                idle.add(map("account", a.account, "sourceName", last, "profit", money(sum(a.open, 0)), "equity", money(balance(a) + sum(a.open, 0))));
            }
        }
        return map("accounts", joined, "candidates", candidates, "noSourceAccount", idle);
    }

    private Map<String, Object> card(Source s, String... drop) {
        Map<String, Object> m = map("id", s.id, "avatar", image("source", s.id), "name", s.name, "keywords", s.keywords, "comment", s.comment,
                "gear", s.gear, "expectedProfit", s.expectedProfit, "followerNum", String.valueOf(followers(s.id)), "money", s.money);
        for (String key : drop) {
            m.remove(key);
        }
        return m;
    }

    List<Object> sigList(String type, String account) {
        Account a = account == null ? null : accounts.get(account);
        List<Object> out = new ArrayList<>();
        for (Source s : sources.values()) {
            TreeSet<String> days = new TreeSet<>();
            double lots = 0;
            for (Order o : s.history) {
                days.add(day(o.closeTime));
                lots += o.lots;
            }
            if (type.equals(s.type)) {
                Map<String, Object> m = card(s, "money");
                m.put("gear", Double.parseDouble(s.gear));
                m.put("profit", sum(s.open, 0));
                m.put("totalPercent", round2(sum(s.history, 0) / s.deposit * 100));
                m.put("avgLots", days.isEmpty() ? 0 : round2(lots / days.size()));
                m.put("isFollowed", a != null && a.follow != null && s.id.equals(a.follow.source));
                out.add(m);
            }
        }
        return out;
    }

    Map<String, Object> source(String id, String account, String token) {
        Source s = sources.get(id);
        Account a = owned(account, token);
        if (s == null) {
            return null;
        }
        boolean following = a != null && a.follow != null && id.equals(a.follow.source);
        Map<String, Object> m = card(s, "keywords", "expectedProfit");
        m.put("equity", money(balance(s) + sum(s.open, 0)));
        m.put("infoComment", s.infoComment);
        m.put("factor", following ? a.follow.factor : "1.0");
        m.put("risk", following ? a.follow.risk : "30");
        m.put("isFollowed", following);
        m.put("hasOrder", a == null ? "0" : String.valueOf(a.open.size()));
        m.put("clientFrom", a == null ? null : a.from);
        m.put("source", a == null || a.follow == null ? null : map("name", sources.get(a.follow.source).name));
        return m;
    }

    private Map<String, Object> header(Account a) {
        double floating = sum(a.open, 0);
        return map("account", a.account, "server", a.server, "equity", money(balance(a) + floating), "balance", money(balance(a)),
                "profit", money(sum(a.closed, 0) + floating));
    }

    Map<String, Object> asset(Account a, int page, int size) {
        Map<String, Object> m = header(a);
        m.remove("account");
        Source s = a.follow == null ? null : sources.get(a.follow.source);
        double history = 0;
        if (s != null) {
            Map<String, Object> src = card(s, "money");
            src.put("from", s.type);
            src.put("balance", money(balance(s)));
            src.put("profit", money(sum(s.open, 0)));
            m.put("source", src);
            for (Order o : a.closed) {
                history += s.id.equals(o.source) && o.closeTime >= a.follow.startAt ? o.total() : 0;
            }
        }
        m.put("factor", s == null ? "" : a.follow.factor);
        m.put("risk", s == null ? "" : a.follow.risk);
        m.put("startAt", s == null ? "" : time(a.follow.startAt));
        m.put("historyProfit", money(history));
        m.put("accountProfit", money(sum(a.open, 0)));
        m.put("SL", stopLoss(a));
        m.put("orders", orders(page(a.open, page, size), false, true));
        m.put("historyOrders", orders(page(a.closed, page, size), false, false));
        return m;
    }

    /** The sources the account follows or followed, with what each earned it. */
    Map<String, Object> assetHistory(Account a) {
        Map<String, Object> m = header(a);
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        if (a.follow != null) {
            ids.add(a.follow.source);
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
        List<Order> mine = new ArrayList<>();
        for (Order o : a.closed) {
            if (o.source != null && o.source.equals(source)) {
                mine.add(o);
            }
        }
        if (sources.containsKey(source)) {
            m.put("source", card(sources.get(source), "id", "followerNum", "money"));
        }
        List<Map<String, Object>> rows = orders(page(mine, page, size), false, false);
        for (Map<String, Object> r : rows) {
            r.remove("profit");
        }
        m.put("sourceHistory", rows);
        return m;
    }

    Map<String, Object> sourceHistory(Source s, String account, int page, int size) {
        Account a = account == null ? null : accounts.get(account);
        Map<String, Object> m = card(s, "id", "keywords", "comment");
        m.put("profit", money(sum(s.open, 0)));
        m.put("accountFrom", a == null ? null : a.from);
        m.put("orders", orders(page(s.open, page, size), true, false));
        m.put("historyOrders", orders(page(s.history, page, size), true, false));
        // Balance and equity (open orders at their final result) at the end of each day with a closed order, and now.
        TreeSet<String> days = new TreeSet<>();
        for (Order o : s.history) {
            days.add(day(o.closeTime));
        }
        days.add(day(now));
        List<Order> all = new ArrayList<>(s.history);
        all.addAll(s.open);
        List<Object> equitys = new ArrayList<>(), balances = new ArrayList<>();
        for (String d : days) {
            long end = Math.min(parseDay(d) + DAY, now + 1);
            double balance = s.deposit, floating = 0;
            for (Order o : all) {
                balance += o.closeTime != 0 && o.closeTime < end ? o.total() : 0;
                floating += o.openTime < end && (o.closeTime == 0 || o.closeTime >= end) ? o.total() : 0;
            }
            balances.add(money(balance));
            equitys.add(round2(balance + floating));
        }
        m.put("equitys", equitys);
        m.put("balances", balances);
        m.put("datetimes", new ArrayList<>(days));
        // Profit rates of each of the last 8 weeks and of each calendar month since the first order.
        List<Object> weekly = new ArrayList<>(), monthly = new ArrayList<>(), months = new ArrayList<>();
        for (int k = 7; k >= 0; k--) {
            weekly.add(rate(s, now - (k + 1) * 7 * DAY, now - k * 7 * DAY));
        }
        long first = now;
        for (Order o : s.history) {
            first = Math.min(first, o.closeTime);
        }
        Calendar c = Calendar.getInstance(UTC, Locale.ENGLISH);
        c.setTimeInMillis(parseDay(day(first).substring(0, 8) + "01"));
        // The format TransactionRecordFragment2 parses; the 15th at noon GMT is in the same month in every time zone.
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss z", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        while (c.getTimeInMillis() <= now) {
            long start = c.getTimeInMillis();
            c.add(Calendar.MONTH, 1);
            monthly.add(rate(s, start, c.getTimeInMillis()));
            months.add(f.format(new Date(start + 14 * DAY + 12 * HOUR)));
        }
        m.put("weeklyPercents", weekly);
        m.put("monthlyPercents", monthly);
        m.put("monthlyDates", months);
        return m;
    }

    /** Closed profit between from and to, as a percentage of the balance at from. */
    private double rate(Source s, long from, long to) {
        double before = s.deposit, p = 0;
        for (Order o : s.history) {
            before += o.closeTime < from ? o.total() : 0;
            p += o.closeTime >= from && o.closeTime < to ? o.total() : 0;
        }
        return round2(p / before * 100);
    }

    Map<String, Object> rank() {
        return map("weeklyList", rankList(now - 7 * DAY), "monthlyList", rankList(now - 30 * DAY), "totalList", rankList(0));
    }

    private List<Object> rankList(long since) {
        List<Source> list = new ArrayList<>(sources.values());
        Collections.sort(list, Comparator.comparingDouble((Source s) -> -sum(s.history, since)));
        List<Object> out = new ArrayList<>();
        for (Source s : list) {
            out.add(map("account", s.account, "name", s.name, "gear", s.gear, "profit", money(sum(s.history, since)),
                    "rate", money(rate(s, since, Long.MAX_VALUE)) + "%"));
        }
        return out;
    }

    /** The source with the highest total closed profit. */
    Map<String, Object> sigStar() {
        Source best = null;
        for (Source s : sources.values()) {
            best = best == null || sum(s.history, 0) > sum(best.history, 0) ? s : best;
        }
        Map<String, Object> m = card(best);
        m.put("profit", money(sum(best.history, 0)));
        m.put("from", best.type);
        m.put("bossComment", best.bossComment);
        m.put("equity", money(balance(best) + sum(best.open, 0)));
        m.put("balance", money(balance(best)));
        m.put("isFollowed", false);
        m.put("sigBG", image("sigbg", best.id));
        return m;
    }

    /** The week's star and the sources they followed, with last week's profit. */
    Map<String, Object> weekStar() {
        List<Object> list = new ArrayList<>();
        for (String id : data.weekStar.sources) {
            Map<String, Object> c = card(sources.get(id), "id");
            c.put("profit", money(sum(sources.get(id).history, now - 7 * DAY)));
            list.add(c);
        }
        return map("name", data.weekStar.name, "qAndA", data.weekStar.qAndA, "historySources", list);
    }

    /** Each platform with the number and total balance of the joined accounts on its servers. */
    List<Object> platformInfo() {
        List<Object> out = new ArrayList<>();
        for (Platform p : data.platforms) {
            int n = 0;
            double total = 0;
            for (Account a : accounts.values()) {
                if (a.joined && p.servers.contains(a.server)) {
                    n++;
                    total += balance(a);
                }
            }
            out.add(map("logo", image("platform", p.name), "name", p.name, "number", String.valueOf(n), "balance", money(total)));
        }
        return out;
    }

    List<String> serverSet() {
        List<String> out = new ArrayList<>();
        for (Platform p : data.platforms) {
            out.addAll(p.servers);
        }
        return out;
    }

    Map<String, Object> version() {
        Map<String, Object> v = data.version;
        String name = versionCode == ((Number) v.get("versionCode")).intValue() ? (String) v.get("version") : "1." + versionCode;
        // A version code set through setVersionCode gets an invented name of "1." plus the code.
        // For example, setVersionCode(2) reports version 1.2 with download URL base +
        // download/albenix-1.2.apk, and that path serves a few text bytes rather than an
        // installable package.
        return map("versionCode", versionCode, "version", name, "downloadUrl", base + "download/albenix-" + name + ".apk",
                "versionDesc", v.get("versionDesc"), "isForce", v.get("isForce"));
    }

    // ---------------------------------------------------------------- payment requests (the server's side; nothing is ever paid here)

    /** WeChat prepay fields, signed the WeChat way: MD5 over the sorted fields and the API key. */
    Map<String, Object> wxAppPay(String account, String payType) throws Exception {
        if (!accounts.containsKey(account) || !data.payTypes.containsKey(payType)) {
            return null;
        }
        TreeMap<String, String> f = new TreeMap<>();
        f.put("appid", data.wechat.get("appid"));
        f.put("partnerid", data.wechat.get("partnerid"));
        // In WeChat Pay a prepay id is issued by WeChat's unified order API. This one is made up
        // here from the time and a counter, so WeChat knows no such order.
        f.put("prepayid", String.format(Locale.US, "wx%d%06d", clock() / 1000, nextPayment++));
        f.put("noncestr", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        f.put("timestamp", String.valueOf(clock() / 1000));
        f.put("package", "Sign=WXPay");
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((join(f, false) + "&key=" + data.wechat.get("key")).getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        Map<String, Object> m = new LinkedHashMap<>(f);
        m.put("paySign", sign.toString());
        return m;
    }

    /** An Alipay app-pay order string for the account and pay type, signed SHA256withRSA with the server's own key. */
    String aliAppPay(String account, String payType) throws Exception {
        if (!accounts.containsKey(account) || !data.payTypes.containsKey(payType)) {
            return null;
        }
        // Alipay checks an order string's signature with the app key registered there. This key
        // pair is generated in memory once per StubWorld, so Alipay would reject the signature; it
        // only gives the field the right form.
        if (alipayKeys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            alipayKeys = g.generateKeyPair();
        }
        TreeMap<String, String> f = new TreeMap<>();
        f.put("app_id", data.alipay.get("appId"));
        f.put("biz_content", String.format(Locale.US, "{\"out_trade_no\":\"%s%06d\",\"total_amount\":\"%s\",\"subject\":\"%s %s\",\"product_code\":\"QUICK_MSECURITY_PAY\"}",
                account, nextPayment++, data.payTypes.get(payType), payType, account));
        f.put("charset", "utf-8");
        f.put("method", "alipay.trade.app.pay");
        f.put("sign_type", "RSA2");
        f.put("timestamp", time(clock()));
        f.put("version", "1.0");
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(alipayKeys.getPrivate());
        sig.update(join(f, false).getBytes(StandardCharsets.UTF_8));
        return join(f, true) + "&sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(sig.sign()), "UTF-8");
    }

    private static String join(Map<String, String> f, boolean encode) throws Exception {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            s.append(s.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
        }
        return s.toString();
    }

    // ---------------------------------------------------------------- helpers

    /** Page pageNum (from 1) of pageSize orders, newest first. */
    static List<Order> page(List<Order> list, int page, int size) {
        List<Order> s = sorted(list);
        int from = Math.max(0, (page - 1) * size);
        return from >= s.size() || size <= 0 ? new ArrayList<Order>() : s.subList(from, Math.min(s.size(), from + size));
    }

    /** Newest first: by close time, open orders by open time. */
    static List<Order> sorted(List<Order> list) {
        List<Order> s = new ArrayList<>(list);
        Collections.sort(s, Comparator.comparingLong((Order o) -> -(o.closeTime == 0 ? o.openTime : o.closeTime)));
        return s;
    }

    private List<Map<String, Object>> orders(List<Order> list, boolean fees, boolean magic) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Order o : list) {
            String p = "%." + (int) sym(o.symbol, "digits") + "f";
            Map<String, Object> m = map("symbol", o.symbol, "type", o.type, "lots", money(o.lots), "stopLoss", String.format(Locale.US, p, o.stopLoss),
                    "takeProfit", String.format(Locale.US, p, o.takeProfit), "openPrice", String.format(Locale.US, p, o.openPrice), "openTime", time(o.openTime),
                    "closePrice", String.format(Locale.US, p, o.closePrice), "closeTime", o.closeTime == 0 ? "" : time(o.closeTime));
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
