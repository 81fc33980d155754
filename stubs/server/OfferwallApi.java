/*
 * Stand-in for the offerwall module's service (com.fentavio.tellalio; the real one can't be had),
 * on the same loopback server as the app's API: JSON over HTTP under /playtime/sdk/v2.0/ (user,
 * campaigns, apps, tasks, reward, daily-quest, notifications, localization) and
 * /playtime-traffic/sdk/v2.0/analytic. Users are keyed by the module's Authorization header (the
 * host app gives its user's token). Campaigns, reward-app ids, notifications, theme and texts come
 * from data/playtime.json. Time rewards are approved from the reported play time and the campaign's
 * levels, task rewards from the advertiser's events (recordEvent), scaled by the user's multiplier
 * as the module scales them; approved points wait until the host app claims them with the app API
 * method "playtime_reward" (token, points), which credits them as coins. The user's multiplier is
 * that of the rank its approved points reach (data "ranks") times the factor of the promotion
 * (data "promotion"), which is sent while one of its repeating rounds runs.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class OfferwallApi {
    static final String PREFIX = "/playtime/sdk/v2.0/";

    /**
     * One module user: the levels approved so far, points approved but not yet credited, all points
     * approved, the multiplier last sent (rank times promotion), task events.
     */
    static class PlayUser {
        String id;
        final Set<String> approvedLevels = new HashSet<>();
        int pending;
        int approved;
        float multiplier = 1f;
        final Map<Integer, Map<String, Long>> events = new HashMap<>();
    }

    final Api api;
    final JsonObject data;
    final Map<String, PlayUser> users = new LinkedHashMap<>();
    final List<JsonObject> analytics = new ArrayList<>();
    int userSeq = 1;

    OfferwallApi(Api api, JsonObject data) {
        this.api = api;
        this.data = data;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        int code = 200;
        JsonElement reply;
        try {
            synchronized (api) {
                if (path.startsWith(PREFIX + "localization/")) {
                    reply = localization();
                } else if (path.equals("/playtime-traffic/sdk/v2.0/analytic")) {
                    JsonObject event = JsonParser.parseString(body).getAsJsonObject();
                    analytics.add(event);
                    reply = new JsonObject();
                } else if (auth == null || auth.isEmpty()) {
                    code = 401;
                    reply = error("Missing Authorization");
                } else {
                    PlayUser u = user(auth);
                    JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                    switch (path.substring(Math.min(path.length(), PREFIX.length()))) {
                        case "user" -> reply = userInfo(u);
                        case "campaigns" -> reply = campaigns(ex);
                        case "apps" -> reply = rewardApps();
                        case "tasks" -> reply = tasks(u, req);
                        case "reward" -> reply = reward(u, req);
                        case "daily-quest" -> reply = dailyQuests(req);
                        case "notifications" -> reply = notifications();
                        default -> {
                            code = 404;
                            reply = error("Unknown path " + path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            code = 400;
            reply = error("Bad request: " + e.getClass().getSimpleName());
        }
        StubServer.send(ex, code, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    static boolean isHostMethod(JsonObject req) {
        return "playtime_reward".equals(Api.s(req, "method_name"));
    }

    /** The app API's reply to "playtime_reward" (token, points). */
    JsonObject hostClaim(JsonObject req) {
        synchronized (api) {
            Api.User u = api.users.get(Api.s(req, "token"));
            return Api.wrap(u == null ? Api.fail("Session expired, please login again.") : claim(u, Api.num(Api.s(req, "points"))));
        }
    }

    /** Approved points of this module user (Authorization value) not yet credited by the host app. */
    public int pendingPoints(String auth) {
        synchronized (api) {
            PlayUser u = users.get(auth);
            return u == null ? 0 : u.pending;
        }
    }

    /** Coins of the app user with this token. */
    public int appCoins(String token) {
        synchronized (api) {
            Api.User u = api.users.get(token);
            return u == null ? -1 : u.points;
        }
    }

    /** The analytics events received, oldest first. */
    public List<JsonObject> analytics() {
        synchronized (api) {
            return new ArrayList<>(analytics);
        }
    }

    /** App API method "playtime_reward": credits up to the user's approved, unclaimed points. */
    JsonObject claim(Api.User appUser, int points) {
        PlayUser u = users.get(appUser.token);
        int coins = u == null ? 0 : Math.min(Math.max(points, 0), u.pending);
        if (coins == 0) return Api.fail("No playtime reward to claim.");
        u.pending -= coins;
        api.credit(appUser, coins, "Playtime Reward");
        return Api.kv("success", "1", "msg", "+" + coins + " coins", "points", "" + appUser.points);
    }

    /** Records an advertiser's event for a task campaign (the advertiser's postback). */
    public void recordEvent(String auth, int campaignId, String event, long count) {
        synchronized (api) {
            user(auth).events.computeIfAbsent(campaignId, k -> new LinkedHashMap<>()).merge(event, count, Long::sum);
        }
    }

    PlayUser user(String auth) {
        return users.computeIfAbsent(auth, k -> {
            PlayUser u = new PlayUser();
            u.id = "pt-" + (userSeq++);
            return u;
        });
    }

    JsonObject userInfo(PlayUser u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        JsonElement rank = rankMultiplier(u);
        o.add("multiplier", rank);
        JsonObject promotion = runningPromotion(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        if (promotion != null) o.add("promotion", promotion);
        u.multiplier = rank.getAsFloat() * (promotion == null ? 1f : promotion.get("p_factor").getAsFloat());
        return o;
    }

    /** The multiplier of the highest rank (data "ranks", lowest first) the user's approved points reach; 1.0 below them. */
    JsonElement rankMultiplier(PlayUser u) {
        JsonElement multiplier = new JsonPrimitive(1.0);
        for (JsonElement r : arr(data, "ranks")) {
            JsonObject rank = r.getAsJsonObject();
            if (u.approved >= rank.get("points").getAsInt()) multiplier = rank.get("multiplier");
        }
        return multiplier;
    }

    /**
     * The data's promotion in its current round, or null when none runs: rounds start at
     * first_start_ts and again every period_days, and each lasts days.
     */
    JsonObject runningPromotion(long now) {
        if (!data.has("promotion")) return null;
        JsonObject p = data.getAsJsonObject("promotion");
        long first = p.get("first_start_ts").getAsLong();
        long period = TimeUnit.DAYS.toSeconds(p.get("period_days").getAsLong());
        if (now < first) return null;
        long start = first + (now - first) / period * period;
        long end = start + TimeUnit.DAYS.toSeconds(p.get("days").getAsLong());
        if (now >= end) return null;
        JsonObject o = new JsonObject();
        o.add("banner", withBase(p.get("banner")));
        o.add("p_factor", p.get("p_factor"));
        o.addProperty("start_ts", start);
        o.addProperty("end_ts", end);
        return o;
    }

    JsonObject campaigns(HttpExchange ex) {
        JsonObject o = new JsonObject();
        o.add("campaigns", withBase(data.getAsJsonArray("campaigns")));
        o.addProperty("localization_url", api.base + PREFIX + "localization/en.json");
        if (data.has("theme")) o.add("theme", data.get("theme"));
        if (data.has("ab_sets")) o.add("ab_sets", data.get("ab_sets"));
        return o;
    }

    JsonObject rewardApps() {
        JsonObject o = new JsonObject();
        o.add("apps", data.getAsJsonArray("reward_apps"));
        return o;
    }

    JsonObject notifications() {
        JsonObject o = new JsonObject();
        o.add("notifications", withBase(data.getAsJsonArray("notifications")));
        return o;
    }

    JsonObject localization() {
        JsonObject o = new JsonObject();
        o.add("resource", data.has("localization") ? data.get("localization") : new JsonObject());
        return o;
    }

    /**
     * Task events of the asked task campaigns this user has events for (event_names = events whose
     * count reached the task's event_count).
     */
    JsonObject tasks(PlayUser u, JsonObject req) {
        JsonArray levels = new JsonArray();
        for (JsonElement idEl : req.getAsJsonArray("campaign_ids")) {
            JsonObject campaign = campaign(idEl.getAsInt());
            if (campaign == null || !"TASK".equals(str(campaign, "type"))) continue;
            Map<String, Long> counts = u.events.get(campaign.get("id").getAsInt());
            if (counts == null) continue; // no event of this user for it: not attributed here
            JsonArray names = new JsonArray(), progress = new JsonArray();
            for (JsonElement t : arr(campaign, "task_config")) {
                JsonObject task = t.getAsJsonObject();
                String event = str(task, "event_id");
                long count = counts.getOrDefault(event, 0L);
                long needed = task.has("event_count") ? task.get("event_count").getAsLong() : 1;
                if (count >= needed) {
                    names.add(event);
                    // a task's points are approved once, when its event count is first reached,
                    // scaled by the user's multiplier and rounded up
                    if (u.approvedLevels.add(campaign.get("id").getAsInt() + ":" + event)) {
                        int points = (int) Math.ceil(task.get("points").getAsInt() * u.multiplier);
                        u.pending += points;
                        u.approved += points;
                    }
                }
                JsonObject p = new JsonObject();
                p.addProperty("event_name", event);
                p.addProperty("count", count);
                progress.add(p);
            }
            JsonObject level = new JsonObject();
            level.addProperty("campaign_id", campaign.get("id").getAsInt());
            level.add("event_names", names);
            level.add("event_progress", progress);
            levels.add(level);
        }
        JsonObject o = new JsonObject();
        o.add("campaign_levels", levels);
        return o;
    }

    /**
     * Time rewards: a reward is approved when its campaign is a play campaign of that package and the
     * reported total time covers every level it claims (levels in order, cumulative seconds); each
     * level's points count once per user. Anything else is blocked.
     */
    JsonObject reward(PlayUser u, JsonObject req) {
        JsonArray approve = new JsonArray(), blocked = new JsonArray();
        for (JsonElement r : req.getAsJsonArray("rewards")) {
            JsonObject reward = r.getAsJsonObject();
            String pkg = str(reward, "package_name");
            JsonObject campaign = campaign(reward.get("campaign_id").getAsInt());
            if (campaign == null || !"PLAY".equals(str(campaign, "type")) || !pkg.equals(str(campaign, "app_id"))) {
                blocked.add(pkg);
                continue;
            }
            long total = reward.get("total_time").getAsLong();
            Map<Integer, Long> reach = new HashMap<>();
            Map<Integer, Integer> points = new HashMap<>();
            long cumulative = 0;
            for (JsonElement l : arr(campaign, "reward_config")) {
                JsonObject level = l.getAsJsonObject();
                cumulative += level.get("seconds").getAsLong();
                reach.put(level.get("id").getAsInt(), cumulative);
                points.put(level.get("id").getAsInt(), level.get("points").getAsInt());
            }
            boolean ok = true;
            int earned = 0;
            List<String> keys = new ArrayList<>();
            for (JsonElement l : arr(reward, "completed_levels")) {
                int id = l.getAsJsonObject().get("id").getAsInt();
                Long needed = reach.get(id);
                if (needed == null || needed > total) {
                    ok = false;
                    break;
                }
                String key = campaign.get("id").getAsInt() + ":" + id;
                if (!u.approvedLevels.contains(key)) {
                    keys.add(key);
                    earned += points.get(id);
                }
            }
            if (!ok) {
                blocked.add(pkg);
                continue;
            }
            u.approvedLevels.addAll(keys);
            u.pending += earned;
            u.approved += earned;
            approve.add(pkg);
        }
        JsonObject o = new JsonObject();
        o.add("approve_ids", approve);
        o.add("blocked_ids", blocked);
        return o;
    }

    /** Daily quests of the asked campaigns; a quest is completed once the day's play time covers it. */
    JsonObject dailyQuests(JsonObject req) {
        JsonArray out = new JsonArray();
        for (JsonElement c : req.getAsJsonArray("campaigns")) {
            JsonObject ask = c.getAsJsonObject();
            JsonObject campaign = campaign(ask.get("campaign_id").getAsInt());
            if (campaign == null || !campaign.has("daily_config")) continue;
            long dailyTime = ask.has("daily_time") && !ask.get("daily_time").isJsonNull() ? ask.get("daily_time").getAsLong() : 0;
            JsonArray quests = new JsonArray();
            for (JsonElement q : arr(campaign, "daily_config")) {
                JsonObject quest = q.getAsJsonObject().deepCopy();
                quest.addProperty("completed", dailyTime >= quest.get("seconds").getAsLong());
                quests.add(quest);
            }
            JsonObject o = new JsonObject();
            o.addProperty("campaign_id", campaign.get("id").getAsInt());
            o.add("daily_config", quests);
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("campaigns", out);
        return o;
    }

    JsonObject campaign(int id) {
        for (JsonElement c : data.getAsJsonArray("campaigns"))
            if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject();
        return null;
    }

    JsonElement withBase(JsonElement a) {
        return JsonParser.parseString(a.toString().replace("{base}", api.base));
    }

    static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o;
    }

    /** Adds a campaign (JSON in the form of data/playtime.json's) to what this run serves. */
    public void addCampaign(String json) {
        synchronized (api) {
            data.getAsJsonArray("campaigns").add(JsonParser.parseString(json));
        }
    }
}
