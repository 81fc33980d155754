// Part of the stand-in for the app's server (see StubServer.java): the app API's methods and their in-memory state.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * The API methods of the stand-in server. All state lives in memory; every method runs under the
 * object's lock. List rows always carry the eight keys the app reads (video_id, video_title,
 * video_thumbnail, user_id, activity_type, points, date, time); what each key holds per method is
 * written at the method. Dates in rows are "yyyy-MM-dd HH:mm:ss" in IST, as the adapters parse them.
 */
class Api {
    static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    /** app_settings keys answered from settings.json (the rest of the reply is the user's record). */
    static final String[] SETTING_KEYS = {"package_name", "app_version", "link", "refertext", "sharetext",
            "app_description", "vid_date", "ad_status", "ad_id", "ad_url", "ad_img", "ad_title", "ad_des", "ad_btn",
            "ad_review", "ad_coins", "interstitialAd", "rewardedAd", "bannerAd", "bonuslink", "telegram", "insta",
            "youtube", "whtppz", "ads_point", "hash", "msg", "spin", "tad", "task", "slink", "info", "adjoe", "ad",
            "backpress", "quizlink", "backcount", "campview", "ap_token", "ps_id", "scratchs", "whatsappz", "odgt",
            "srvys", "tsk"};
    /** Coins of check-in day 1..15, as the app's grid shows them. */
    static final int[] CHECKIN_COINS = {10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 70, 80, 90, 100};
    /** Keys a caller reads besides success/msg; a refusal carries them too (empty) so it still parses. */
    static final Map<String, String[]> REPLY_KEYS = Map.of(
            "email_v1", new String[]{"name", "link", "email", "phone", "token"},
            "send_otp_v1", new String[]{"number", "link"},
            "verify_otp", new String[]{"token"},
            "non_truecaller_v1", new String[]{"phone", "link"},
            "user_redeem_request_786", new String[]{"points", "code"},
            "checkin", new String[]{"checks", "chk_done"});
    static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static class User {
        String token, uid = "", name = "", email = "", phone = "", pic = "", referCode, referredBy;
        String pnumber = "1", upiid = "1", status = "1", lastCheck = "";
        int points, checks;
        Instant joined;
        final List<Entry> history = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
    }

    /** One coin change: kind "coin" (credits) or "redeem" (redeem requests, debits). */
    static class Entry {
        String kind, title, code = "UUID", status, type, detail = "";
        int points;
        Instant at;
    }

    static class Card {
        String id;
        int coins;
        boolean claimed;
        Instant at;
    }

    static class Otp {
        String code, mobile = "", day = "";
        Instant expires = Instant.EPOCH;
        int sends;
    }

    final JsonObject settings;
    final JsonArray offers, redeem;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Otp> otps = new HashMap<>();
    final Map<String, Integer> stockUsed = new HashMap<>();
    final SecureRandom rnd = new SecureRandom();
    volatile Clock clock = Clock.systemDefaultZone();
    String base = "";
    int cardSeq = 1000;

    Api(JsonObject settings, JsonArray offers, JsonArray redeem, JsonArray seedUsers) {
        this.settings = settings;
        this.offers = offers;
        this.redeem = redeem;
        if (seedUsers != null) {
            for (JsonElement e : seedUsers) {
                JsonObject o = e.getAsJsonObject();
                User u = newUser(s(o, "name"), s(o, "email"), s(o, "pic"));
                users.remove(u.token);
                u.token = s(o, "token");
                u.phone = digits(s(o, "phone"));
                if (!s(o, "refer_code").isEmpty()) u.referCode = s(o, "refer_code");
                User ref = byReferCode(s(o, "referrer"));
                if (ref != null) u.referredBy = ref.token;
                users.put(u.token, u);
                credit(u, num(s(o, "points")), "Signup Bonus Reward");
                addCard(u);
            }
        }
    }

    synchronized JsonObject handle(JsonObject req) {
        String m = s(req, "method_name");
        JsonObject r;
        if (m.equals("app_settings")) r = appSettings(req);
        else if (m.equals("email_v1")) r = emailLogin(req);
        else if (m.equals("send_otp_v1") || m.equals("verify_otp") || m.equals("non_truecaller_v1")
                || m.equals("checkin")) r = phoneOrCheckin(m, req);
        else {
            User u = users.get(s(req, "token"));
            if (u == null) r = fail(isKnown(m) ? "Session expired, please login again." : "Unknown method " + m);
            else r = switch (m) {
                case "offer_list" -> offerList(req);
                case "reward_list" -> rewardList(u);
                case "reward_list2" -> rewardOptions(u, s(req, "type"));
                case "add_pnumber" -> addPayout(u, s(req, "type"), s(req, "pnumber").trim());
                case "user_redeem_request_786" -> redeemRequest(u, num(s(req, "user_points")),
                        s(req, "payment_mode"), s(req, "bank_details").trim());
                case "user_rewads_point" -> history(u, "coin");
                case "user_rewads_point2" -> history(u, "redeem");
                case "scratch_list" -> scratchList(u);
                case "scratch_clam" -> scratchClaim(u, s(req, "card"));
                case "leaderbord" -> dailyBoard();
                case "user_refer_win" -> weeklyBoard();
                case "user_refer_list" -> referList(u);
                default -> fail("Unknown method " + m);
            };
        }
        for (String k : REPLY_KEYS.getOrDefault(m, new String[0])) if (!r.has(k)) r.addProperty(k, "");
        return wrap(r);
    }

    static boolean isKnown(String m) {
        return List.of("offer_list", "reward_list", "reward_list2", "add_pnumber", "user_redeem_request_786",
                "user_rewads_point", "user_rewads_point2", "scratch_list", "scratch_clam", "leaderbord",
                "user_refer_win", "user_refer_list").contains(m);
    }

    // ---- login ---------------------------------------------------------------------------------

    /** Splash: the settings plus the record of the user the token names; token "" = unknown user. ps_id = the user's invite count. */
    JsonObject appSettings(JsonObject req) {
        User u = users.get(s(req, "token"));
        JsonObject r = new JsonObject();
        for (String k : SETTING_KEYS) r.addProperty(k, url(setting(k, k.equals("ad_status") ? "false" : "")));
        boolean known = u != null;
        String status = !known ? "1" : "yes".equals(s(req, "sus")) ? "0" : u.status;
        put(r, "name", known ? u.name : "", "email", known ? u.email : "", "phone", known ? u.phone : "",
                "pic", known ? pic(u) : "", "points", known ? "" + u.points : "0",
                "refer_code", known ? u.referCode : "", "token", known ? u.token : "", "status", status,
                "video", "0", "checks", known ? "" + checksNow(u) : "0", "chk_done", known ? u.lastCheck : "",
                "pytm", known && !u.phone.isEmpty() ? "1" : "0");
        if (known) r.addProperty("ps_id", "" + users.values().stream().filter(f -> u.token.equals(f.referredBy)).count());
        if (!known) r.addProperty("msg", "Session expired, please login again.");
        return r;
    }

    /** Login (email_v1): finds the user by e-mail or registers one (signup bonus, referral credit). */
    JsonObject emailLogin(JsonObject req) {
        if (tooOld(req)) return kv("success", "5", "msg", "Please update the app.", "link", setting("link", ""));
        String email = s(req, "email").trim().toLowerCase(Locale.ROOT);
        if (!email.contains("@")) return fail("A Google account with an e-mail address is needed.");
        User u = users.values().stream().filter(x -> x.email.equals(email)).findFirst().orElse(null);
        boolean fresh = u == null;
        if (fresh) {
            u = newUser(s(req, "name"), email, s(req, "img"));
            u.uid = s(req, "token");
            String phone = digits(s(req, "phone"));
            if (phone.length() >= 7 && byPhone(phone) == null) u.phone = phone;
            User ref = byReferCode(s(req, "referrer"));
            if (ref == null) ref = byReferCode(s(req, "referrer2"));
            credit(u, intSetting("signup_bonus", 100), "Signup Bonus Reward");
            addCard(u);
            if (ref != null) {
                u.referredBy = ref.token;
                credit(ref, intSetting("refer_bonus", 50), "Refer Bonus Reward");
                addCard(ref);
            }
        } else if (!u.status.equals("1")) {
            return kv("success", "2", "msg", "Account blocked.");
        }
        return kv("success", "1", "msg", fresh ? "Account created" : "Welcome back", "name", u.name,
                "link", setting("link", ""), "email", u.email, "phone", u.phone, "token", u.token);
    }

    JsonObject phoneOrCheckin(String m, JsonObject req) {
        User u = users.get(s(req, "token"));
        if (u == null) return fail("Session expired, please login again.");
        String phone = digits(s(req, "phone"));
        switch (m) {
            case "send_otp_v1": {
                if (tooOld(req)) return kv("success", "5", "msg", "Please update the app.", "link", setting("link", ""));
                String mobile = digits(s(req, "mobile"));
                if (mobile.length() < 7 || mobile.length() > 12 || phone.length() > 15 || !phone.endsWith(mobile))
                    return kv("success", "2", "number", mobile, "msg", "Invalid number");
                if (phone.equals(u.phone)) return kv("success", "10", "number", mobile, "msg", "Already verified");
                User other = byPhone(phone);
                if (other != null && other != u) return kv("success", "3", "number", mobile, "msg", "Number already used");
                Otp o = otps.computeIfAbsent(phone, k -> new Otp());
                if (!o.day.equals(today())) {
                    o.day = today();
                    o.sends = 0;
                }
                if (o.sends >= intSetting("otp_limit", 5)) return kv("success", "4", "number", mobile, "msg", "Limit reached");
                o.sends++;
                StringBuilder code = new StringBuilder();
                for (int i = Math.max(1, intSetting("odgt", 4)); i > 0; i--) code.append(rnd.nextInt(10));
                o.code = code.toString();
                o.mobile = mobile;
                o.expires = clock.instant().plus(Duration.ofMinutes(10));
                System.out.println("[sms] +" + phone + ": " + o.code + " is your verification code");
                return kv("success", "1", "number", mobile, "msg", "OTP sent", "link", setting("link", ""));
            }
            case "verify_otp": {
                Otp o = otps.get(phone);
                String otp = s(req, "otp").trim();
                if (o == null || o.code == null || clock.instant().isAfter(o.expires) || !o.code.equals(otp))
                    return kv("success", "2", "msg", "Incorrect OTP");
                User other = byPhone(phone);
                if (other != null && other != u) return kv("success", "3", "msg", "Number already used");
                o.code = null;
                u.phone = phone;
                return kv("success", "1", "msg", "Number verified", "token", u.token);
            }
            case "non_truecaller_v1": {
                if (tooOld(req)) return kv("success", "5", "msg", "Please update the app.", "link", setting("link", ""));
                if (phone.length() < 7 || phone.length() > 15) return kv("success", "0", "msg", "Invalid number", "phone", phone);
                User other = byPhone(phone);
                if (other != null && other != u) return kv("success", "3", "msg", "Number already used", "phone", phone);
                u.phone = phone;
                return kv("success", "1", "msg", "Number saved", "phone", phone, "link", setting("link", ""));
            }
            default:
                return checkin(u);
        }
    }

    /** CheckinFragment: one check-in a (server-local) day; day n of the 15-day round pays CHECKIN_COINS[n-1]. */
    JsonObject checkin(User u) {
        if (u.lastCheck.equals(today()))
            return kv("success", "0", "msg", "Already checked in today, come back tomorrow.",
                    "checks", "" + u.checks, "chk_done", u.lastCheck);
        int day = checksNow(u);
        int coins = CHECKIN_COINS[day];
        u.checks = day + 1;
        u.lastCheck = today();
        credit(u, coins, "Daily Checkin Reward");
        return kv("success", "1", "msg", "Day " + u.checks + " check-in done: +" + coins + " coins",
                "checks", "" + u.checks, "chk_done", u.lastCheck);
    }

    /** After a full 15-day round the count starts again on the next day. */
    int checksNow(User u) {
        return u.checks >= CHECKIN_COINS.length && !u.lastCheck.equals(today()) ? 0 : u.checks;
    }

    // ---- catalogs and redeem -------------------------------------------------------------------

    /** Offers: video_id=url, video_title=title, video_thumbnail=image, user_id=subtitle, points=amount. */
    JsonObject offerList(JsonObject req) {
        String geo = s(req, "geo");
        JsonArray rows = new JsonArray();
        for (JsonElement e : offers) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("geo") && !geo.isEmpty() && !o.getAsJsonArray("geo").toString().toUpperCase(Locale.ROOT)
                    .contains("\"" + geo.toUpperCase(Locale.ROOT) + "\"")) continue;
            rows.add(row(s(o, "url"), s(o, "title"), url(s(o, "img")), s(o, "sub"), "offer", s(o, "amount"),
                    stamp(clock.instant()), ""));
        }
        JsonObject r = new JsonObject();
        r.add("user_rewads_point", rows);
        return r;
    }

    /**
     * Redeem categories: video_id=category id, video_title=title, video_thumbnail=image,
     * user_id=subtitle, activity_type=method, points=cheapest option, date=input hint, time=stock left.
     */
    JsonObject rewardList(User u) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : redeem) {
            JsonObject c = e.getAsJsonObject();
            int min = Integer.MAX_VALUE, stock = 0;
            for (JsonElement oe : c.getAsJsonArray("options")) {
                min = Math.min(min, num(s(oe.getAsJsonObject(), "points")));
                stock += stockLeft(oe.getAsJsonObject());
            }
            rows.add(row(s(c, "id"), s(c, "title"), url(s(c, "img")), s(c, "sub"), s(c, "method"),
                    "" + (min == Integer.MAX_VALUE ? 0 : min), s(c, "hint"), "" + stock));
        }
        return payout(u, rows);
    }

    /** Options of the category named by type (its title, method or id); same columns, one row per option. */
    JsonObject rewardOptions(User u, String type) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : redeem) {
            JsonObject c = e.getAsJsonObject();
            if (!type.equals(s(c, "title")) && !type.equals(s(c, "method")) && !type.equals(s(c, "id"))) continue;
            for (JsonElement oe : c.getAsJsonArray("options")) {
                JsonObject o = oe.getAsJsonObject();
                rows.add(row(s(o, "id"), s(o, "title"), url(o.has("img") ? s(o, "img") : s(c, "img")), s(c, "sub"),
                        s(c, "method"), s(o, "points"), s(c, "hint"), "" + stockLeft(o)));
            }
        }
        return payout(u, rows);
    }

    JsonObject payout(User u, JsonArray rows) {
        JsonObject r = kv("total_point", "" + u.points, "pnumber", u.pnumber, "upiid", u.upiid);
        r.add("articals_rec", rows);
        return r;
    }

    /** Binds the payout detail: a UPI ID for "UPI Cash", a 10-digit number for every other method. */
    JsonObject addPayout(User u, String type, String value) {
        if (type.equals("UPI Cash")) {
            if (!value.matches("[\\w.\\-]{2,}@[A-Za-z]{2,}")) return fail("Enter a valid UPI ID (name@bank).");
            u.upiid = value;
        } else {
            String d = digits(value);
            if (d.length() != 10 || d.length() != value.length()) return fail("Enter a valid 10 digit number.");
            u.pnumber = d;
        }
        return kv("success", "1", "msg", "Added successfully");
    }

    /** Takes the price of the option matching (method, price), records a pending request. */
    JsonObject redeemRequest(User u, int price, String mode, String details) {
        JsonObject option = null;
        for (JsonElement e : redeem) {
            JsonObject c = e.getAsJsonObject();
            if (!mode.equals(s(c, "method"))) continue;
            for (JsonElement oe : c.getAsJsonArray("options"))
                if (num(s(oe.getAsJsonObject(), "points")) == price) option = oe.getAsJsonObject();
        }
        if (option == null || price <= 0) return fail("This reward is not available.");
        if (details.isEmpty()) return fail("Please enter your payout details.");
        if (stockLeft(option) <= 0) return fail("Out of stock please come back next day");
        if (u.points < price) return fail("Insufficient coins.");
        stockUsed.merge(today() + "|" + s(option, "id"), 1, Integer::sum);
        u.points -= price;
        Entry e = entry(u, "redeem", "Redeem Request " + mode, price);
        e.status = "0";
        e.type = "0";
        e.detail = s(option, "title") + " to " + details;
        return kv("success", "1", "msg", "Your " + s(option, "title") + " " + mode
                + " request is submitted and will be processed within 24 hours.", "points", "" + u.points, "code", "yes");
    }

    int stockLeft(JsonObject option) {
        return num(s(option, "stock")) - stockUsed.getOrDefault(today() + "|" + s(option, "id"), 0);
    }

    // ---- history, scratch cards ----------------------------------------------------------------

    /**
     * History, newest first: video_id=code ("UUID" = none), video_title=title, video_thumbnail=icon,
     * user_id=status ("1" done, "0" pending, "3" refunded), activity_type="1" credit / "0" debit.
     */
    JsonObject history(User u, String kind) {
        JsonArray rows = new JsonArray();
        for (int i = u.history.size() - 1; i >= 0; i--) {
            Entry e = u.history.get(i);
            if (e.kind.equals(kind)) rows.add(row(e.code, e.title, url("/img/" + slug(e.title) + ".png"),
                    e.status, e.type, "" + e.points, stamp(e.at), time(e.at)));
        }
        JsonObject r = new JsonObject();
        r.add("user_rewads_point", rows);
        return r;
    }

    /** Cards, newest first: video_id=card id, video_title=coins, user_id="1" unscratched / "0" claimed. */
    JsonObject scratchList(User u) {
        JsonArray rows = new JsonArray();
        for (int i = u.cards.size() - 1; i >= 0; i--) {
            Card c = u.cards.get(i);
            rows.add(row(c.id, "" + c.coins, url("/img/scratch.png"), c.claimed ? "0" : "1", "scratch",
                    "" + c.coins, stamp(c.at), time(c.at)));
        }
        return payout(u, rows);
    }

    JsonObject scratchClaim(User u, String id) {
        Card c = u.cards.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
        if (c == null) return fail("Card not found.");
        if (c.claimed) return fail("Card already claimed.");
        c.claimed = true;
        credit(u, c.coins, "Scratch Card Reward");
        return kv("success", "1", "msg", "You won " + c.coins + " coins");
    }

    // ---- leaderboards, referrals ---------------------------------------------------------------

    /** Daily board: coins credited since 00:00 IST; countdown to the next 12:00 IST. */
    JsonObject dailyBoard() {
        Instant since = ZonedDateTime.now(clock.withZone(IST)).toLocalDate().atStartOfDay(IST).toInstant();
        ZonedDateTime noon = ZonedDateTime.now(clock.withZone(IST)).toLocalDate().atTime(12, 0).atZone(IST);
        if (!noon.toInstant().isAfter(clock.instant())) noon = noon.plusDays(1);
        ToIntFunction<User> score = u -> u.history.stream()
                .filter(e -> e.type.equals("1") && !e.at.isBefore(since)).mapToInt(e -> e.points).sum();
        return board("Daily Leaderboard", STAMP.format(noon.withZoneSameInstant(clock.getZone())),
                setting("daily_prize", "500"), score, score);
    }

    /** Weekly board: users joined with each user's refer code since Monday 00:00 IST; countdown to next Monday. */
    JsonObject weeklyBoard() {
        LocalDate monday = LocalDate.now(clock.withZone(IST)).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        Instant since = monday.atStartOfDay(IST).toInstant();
        ToIntFunction<User> refs = u -> (int) users.values().stream()
                .filter(f -> u.token.equals(f.referredBy) && !f.joined.isBefore(since)).count();
        return board("Weekly Leaderboard", monday.plusWeeks(1).toString(), setting("weekly_prize", "1000"), refs,
                u -> refs.applyAsInt(u) * intSetting("refer_bonus", 50));
    }

    /** Rows: video_id=rank, video_title=name, video_thumbnail=picture, user_id=referrals counted, points=coins. */
    JsonObject board(String name, String end, String prize, ToIntFunction<User> rank, ToIntFunction<User> coins) {
        List<User> list = new ArrayList<>(users.values());
        list.sort(Comparator.comparingInt(rank).reversed().thenComparing(Comparator.comparingInt((User u) -> u.points).reversed()));
        JsonArray rows = new JsonArray();
        ToIntFunction<User> allRefs = u -> (int) users.values().stream().filter(f -> u.token.equals(f.referredBy)).count();
        for (int i = 0; i < list.size() && i < 50; i++) {
            User u = list.get(i);
            int refs = name.startsWith("Weekly") ? rank.applyAsInt(u) : allRefs.applyAsInt(u);
            rows.add(row("" + (i + 1), u.name, pic(u), "" + refs, name.startsWith("Weekly") ? "weekly" : "daily",
                    "" + coins.applyAsInt(u), stamp(clock.instant()), ""));
        }
        JsonObject r = kv("name", name, "time", end, "coin", prize);
        r.add("user_rewads_point", rows);
        return r;
    }

    /**
     * Friends who joined with this user's code, newest first: video_title=name, video_thumbnail=picture,
     * user_id="1" phone verified / "0" not yet (video_id then says so, else the friend's code),
     * activity_type="Joined <day>", points=referral coins.
     */
    JsonObject referList(User me) {
        JsonArray rows = new JsonArray();
        List<User> all = new ArrayList<>(users.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            User f = all.get(i);
            if (!me.token.equals(f.referredBy)) continue;
            boolean ok = !f.phone.isEmpty();
            rows.add(row(ok ? f.referCode : "Phone not verified", f.name, pic(f), ok ? "1" : "0",
                    "Joined " + f.joined.atZone(IST).toLocalDate(), "" + intSetting("refer_bonus", 50),
                    stamp(f.joined), time(f.joined)));
        }
        JsonObject r = new JsonObject();
        r.add("user_rewads_point", rows);
        return r;
    }

    // ---- state helpers -------------------------------------------------------------------------

    User newUser(String name, String email, String pic) {
        User u = new User();
        do u.token = hex(16); while (users.containsKey(u.token));
        do u.referCode = "SK" + randomCode(6); while (byReferCode(u.referCode) != null);
        u.name = name.isEmpty() ? email.replaceAll("@.*", "") : name;
        u.email = email.toLowerCase(Locale.ROOT);
        u.pic = pic;
        u.joined = clock.instant();
        users.put(u.token, u);
        return u;
    }

    void credit(User u, int coins, String title) {
        if (coins <= 0) return;
        u.points += coins;
        Entry e = entry(u, "coin", title, coins);
        e.status = "1";
        e.type = "1";
    }

    Entry entry(User u, String kind, String title, int points) {
        Entry e = new Entry();
        e.kind = kind;
        e.title = title;
        e.points = points;
        e.at = clock.instant();
        u.history.add(e);
        return e;
    }

    void addCard(User u) {
        int lo = intSetting("scratch_min", 5), hi = Math.max(lo, intSetting("scratch_max", 50));
        Card c = new Card();
        c.id = "C" + (++cardSeq);
        c.coins = lo + rnd.nextInt(hi - lo + 1);
        c.at = clock.instant();
        u.cards.add(c);
    }

    /** Matches a referral value: a bare code, or a referrer URL/query ending in "=CODE". */
    User byReferCode(String value) {
        String code = value.substring(value.lastIndexOf('=') + 1).trim();
        if (code.length() < 4) return null;
        return users.values().stream().filter(u -> u.referCode.equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    User byPhone(String phone) {
        return phone.isEmpty() ? null : users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    synchronized String lastOtp(String phone) {
        String d = digits(phone);
        Otp o = otps.get(d);
        if (o == null) o = otps.values().stream().filter(x -> x.mobile.equals(d)).findFirst().orElse(null);
        return o == null ? null : o.code;
    }

    boolean tooOld(JsonObject req) {
        return req.has("version") && num(s(req, "version")) < intSetting("min_version", 1);
    }

    String today() {
        return LocalDate.now(clock).toString();
    }

    String pic(User u) {
        return u.pic.startsWith("http") ? u.pic : url("/img/user-" + u.referCode + ".png");
    }

    String url(String v) {
        return v.startsWith("/img/") ? base + v : v;
    }

    String setting(String k, String def) {
        return settings.has(k) && !settings.get(k).isJsonNull() ? settings.get(k).getAsString() : def;
    }

    int intSetting(String k, int def) {
        return settings.has(k) ? num(setting(k, "")) : def;
    }

    String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    String randomCode(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(CODE_CHARS.charAt(rnd.nextInt(CODE_CHARS.length())));
        return b.toString();
    }

    static String stamp(Instant t) {
        return STAMP.format(t.atZone(IST));
    }

    static String time(Instant t) {
        return CLOCK.format(t.atZone(IST));
    }

    static String slug(String title) {
        return title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A field as text: missing or null gives "", numbers and booleans their plain text. */
    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // ---- reply helpers -------------------------------------------------------------------------

    static JsonObject row(String id, String title, String thumb, String userId, String type, String points,
                          String date, String time) {
        return kv("video_id", id, "video_title", title, "video_thumbnail", thumb, "user_id", userId,
                "activity_type", type, "points", points, "date", date, "time", time);
    }

    static JsonObject kv(String... kv) {
        JsonObject o = new JsonObject();
        put(o, kv);
        return o;
    }

    static void put(JsonObject o, String... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
    }

    static JsonObject fail(String msg) {
        return kv("success", "0", "msg", msg);
    }

    static JsonObject wrap(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        JsonObject r = new JsonObject();
        r.add("ANDROID_REWARDS_APP", a);
        return r;
    }
}
