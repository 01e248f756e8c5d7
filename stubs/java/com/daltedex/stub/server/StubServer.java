/*
 * Stand-in for the app's server (CatService and CallerService), which can't be had here: a small
 * JDK HTTP server on this machine answering from stubs/resources/stub-server/data.json.
 */
package com.daltedex.stub.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * start() serves on 127.0.0.1:PORT until the process ends; reset() forgets the game state, play
 * counts and phrase turns. Answers are BaseResponse JSON: result_code CODE_OK with a result, or
 * CODE_REFUSED without one when the game rules do not allow the call.
 */
public class StubServer {

    /** Same port as the manifest meta-data server_base_url (http://127.0.0.1:18321/). */
    private static final int PORT = 18321;
    /** What ResponseUtil.isFine accepts. */
    static final int CODE_OK = 2000;
    static final int CODE_REFUSED = 4001;
    private static final String FILES = "/stub/files/";
    private static final String CAT = "/yellowpage_v3/matrix_general/tease_cat/";
    private static final String SHOW = "/yellowpage_v3/matrix_general/callershow/";
    /**
     * Under Robolectric each test sandbox loads this class anew, so the running server (its reset)
     * is kept in the system properties, which all class loaders share.
     */
    private static final String KEY_RESET = "com.daltedex.stub.server.reset";

    public static synchronized void start() {
        Properties props = System.getProperties();
        synchronized (props) {
            if (props.get(KEY_RESET) != null) {
                return;
            }
            final Api api = new Api();
            try {
                final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                server.createContext("/", api);
                // Started from a daemon thread, so its dispatcher thread is a daemon too and does
                // not keep the process alive.
                Thread starter = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        server.start();
                    }
                });
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (BindException e) {
                System.err.println("StubServer: port " + PORT + " is taken, another stub server answers there");
                return;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            props.put(KEY_RESET, api);
        }
    }

    public static synchronized void reset() {
        Object api = System.getProperties().get(KEY_RESET);
        if (api != null) {
            ((Runnable) api).run();
        }
    }

    /** The file of data.json under stub-server/files, as a URL of this server. */
    static String fileUrl(String name) {
        return "http://127.0.0.1:" + PORT + FILES + name;
    }

    static class Data {
        String sound;
        int homeCount;
        int pageSize;
        int showPageSize;
        int rewardEvery;
        List<Category> catCategories;
        List<Category> dogCategories;
        List<String> catPhrases;
        List<String> dogPhrases;
        List<ShowCategory> showCategories;
        Rules backyard;
    }

    static class Category {
        int catId;
        String catName;
        String img;
        List<Sound> sounds;
    }

    static class Sound {
        String title;
        int playCount;
    }

    static class ShowCategory {
        int catId;
        String catName;
        List<String> shows;
    }

    /** Backyard rules; times in seconds. */
    static class Rules {
        int startFood;
        int feedAmount;
        int feedExp;
        int feedTime;
        int feedMaxTimes;
        int feedBonusEvery;
        int feedBonusExp;
        int workTime;
        int workTimeSpeedUp;
        int workFoodAmount;
        int quickFoodAmount;
        int bonusTime;
        int bonusMaxTimes;
        int bonusFoodAmount;
        int[] levelExp;
    }

    /** One token's cat. Timer ends are wall-clock milliseconds; workUntil 0 means idle. */
    static class Cat {
        String userId;
        int catType;
        String catName;
        int level;
        int exp;
        int food;
        long adoptedDay;
        long day;
        int feedTimes;
        int feedsTotal;
        int bonusTimes;
        long fedUntil;
        long workUntil;
        long bonusUntil;
        boolean bonusPending;
    }

    static class Api implements HttpHandler, Runnable {
        private final Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        private final Data data;
        private final Map<String, Cat> cats = new HashMap<>();
        private final Map<Integer, Integer> plays = new HashMap<>();
        private final Map<String, Integer> turns = new HashMap<>();
        private int users;

        Api() {
            InputStream in = StubServer.class.getResourceAsStream("/stub-server/data.json");
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }

        @Override
        public synchronized void run() {
            cats.clear();
            plays.clear();
            turns.clear();
        }

        @Override
        public synchronized void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(FILES)) {
                sendFile(exchange, path.substring(FILES.length()));
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonObject body = gson.fromJson(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
            if (body == null) {
                body = new JsonObject();
            }
            String token = query.containsKey("_token") ? query.get("_token") : "";
            Object result;
            if (path.startsWith(CAT + "backyard/")) {
                result = backyard(path.substring(CAT.length() + "backyard/".length()), token, query, body);
            } else if (path.startsWith(CAT)) {
                result = teaseCat(path.substring(CAT.length()), token, query, body);
            } else if (path.startsWith(SHOW)) {
                result = callerShow(path.substring(SHOW.length()), query);
            } else {
                result = NOT_FOUND;
            }
            if (result == NOT_FOUND) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("result_code", result == null ? CODE_REFUSED : CODE_OK);
            answer.put("result", result);
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }

        private static final Object NOT_FOUND = new Object();

        private Object teaseCat(String name, String token, Map<String, String> query, JsonObject body) {
            switch (name) {
                case "get_homepage_data":
                    return home(data.catCategories);
                case "get_dog_homepage_data":
                    return home(data.dogCategories);
                case "get_cat_sound_list":
                    return soundPage(data.catCategories, "cat_sound_list", query);
                case "get_dog_sound_list":
                    return soundPage(data.dogCategories, "dog_sound_list", query);
                case "play_sound":
                    return play(data.catCategories, token, body);
                case "play_dog_sound":
                    return play(data.dogCategories, token, body);
                case "get_cat_trans":
                    return one("cat_trans", phrase(token, "cat", data.catPhrases));
                case "get_dog_trans":
                    return one("dog_trans", phrase(token, "dog", data.dogPhrases));
                case "get_people_trans":
                case "get_dog_people_trans":
                    return one("people_trans", fileUrl(data.sound));
                default:
                    return NOT_FOUND;
            }
        }

        private Map<String, Object> home(List<Category> categories) {
            List<Object> list = new ArrayList<>();
            for (Category category : categories) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("cat_id", category.catId);
                item.put("cat_name", category.catName);
                item.put("data", sounds(category, 0, data.homeCount));
                list.add(item);
            }
            return one("homepage_data", list);
        }

        private Map<String, Object> soundPage(List<Category> categories, String key, Map<String, String> query) {
            Category category = null;
            for (Category c : categories) {
                if (c.catId == intParam(query, "cat_id")) {
                    category = c;
                }
            }
            int size = category == null ? 0 : category.sounds.size();
            int from = (intParam(query, "page_num") - 1) * data.pageSize;
            Map<String, Object> page = one(key, from < 0 ? new ArrayList<Object>() : sounds(category, from, from + data.pageSize));
            page.put("has_next", from >= 0 && from + data.pageSize < size);
            return page;
        }

        /** Items from..to (clipped) of a category, each with its current play count. */
        private List<Object> sounds(Category category, int from, int to) {
            List<Object> list = new ArrayList<>();
            for (int i = from; category != null && i < Math.min(to, category.sounds.size()); i++) {
                Sound sound = category.sounds.get(i);
                int id = soundId(category, i);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("cat_id", category.catId);
                item.put("sound_id", id);
                item.put("title", sound.title);
                item.put("play_count", sound.playCount + (plays.containsKey(id) ? plays.get(id) : 0));
                item.put("img_url", fileUrl(category.img));
                item.put("sound_url", fileUrl(data.sound));
                list.add(item);
            }
            return list;
        }

        private static int soundId(Category category, int index) {
            return category.catId * 100 + index + 1;
        }

        /**
         * Counts a play of a known sound. res is "0" (no reward sound), or every rewardEvery-th
         * play of a token 1, 2, 3 in turn (the reward sound to play).
         */
        private Map<String, Object> play(List<Category> categories, String token, JsonObject body) {
            JsonElement idElement = body.get("sound_id");
            int id = idElement == null ? -1 : idElement.getAsInt();
            for (Category category : categories) {
                for (int i = 0; i < category.sounds.size(); i++) {
                    if (soundId(category, i) == id) {
                        plays.put(id, (plays.containsKey(id) ? plays.get(id) : 0) + 1);
                        int n = turn(token + "/play");
                        String res = n % data.rewardEvery == 0 ? String.valueOf((n / data.rewardEvery - 1) % 3 + 1) : "0";
                        return one("res", res);
                    }
                }
            }
            return null;
        }

        /** The phrases in turn, per token. */
        private String phrase(String token, String kind, List<String> phrases) {
            return phrases.get((turn(token + "/" + kind) - 1) % phrases.size());
        }

        /** Counts calls under key; returns the count including this call. */
        private int turn(String key) {
            int n = (turns.containsKey(key) ? turns.get(key) : 0) + 1;
            turns.put(key, n);
            return n;
        }

        private Object callerShow(String name, Map<String, String> query) {
            if (name.equals("show_categories")) {
                List<Object> list = new ArrayList<>();
                for (ShowCategory category : data.showCategories) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("cat_id", category.catId);
                    item.put("cat_name", category.catName);
                    list.add(item);
                }
                return one("list", list);
            }
            if (!name.equals("show_list")) {
                return NOT_FOUND;
            }
            List<Object> list = new ArrayList<>();
            boolean hasNext = false;
            int from = (intParam(query, "page_num") - 1) * data.showPageSize;
            for (ShowCategory category : data.showCategories) {
                if (category.catId != intParam(query, "cat_id") || from < 0) {
                    continue;
                }
                for (int i = from; i < Math.min(from + data.showPageSize, category.shows.size()); i++) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("show_id", category.catId * 1000 + i + 1);
                    item.put("cat_id", category.catId);
                    item.put("title", category.shows.get(i));
                    item.put("cover_url", fileUrl("show.png"));
                    list.add(item);
                }
                hasNext = from + data.showPageSize < category.shows.size();
            }
            Map<String, Object> page = one("list", list);
            page.put("has_next", hasNext);
            return page;
        }

        /** The backyard game; null refuses the call. */
        private Object backyard(String name, String token, Map<String, String> query, JsonObject body) {
            Rules rules = data.backyard;
            // Not System.currentTimeMillis(): Robolectric turns that into its own test clock.
            long now = Clock.systemUTC().millis();
            Cat cat = cats.get(token);
            if (cat == null && name.equals("cat_index")) {
                // A new token (say, after sign-in) takes over the cat of the user id it had.
                for (Map.Entry<String, Cat> entry : cats.entrySet()) {
                    if (entry.getValue().userId.equals(query.get("old_user_id"))) {
                        cat = entry.getValue();
                        cats.remove(entry.getKey());
                        cats.put(token, cat);
                        break;
                    }
                }
            }
            if (name.equals("choose_cat")) {
                JsonElement type = body.get("cat_type");
                JsonElement catName = body.get("cat_name");
                if (cat != null || type == null || catName == null || catName.getAsString().isEmpty()) {
                    return null;
                }
                cat = new Cat();
                cat.userId = "stub_user_" + (++users);
                cat.catType = type.getAsInt();
                cat.catName = catName.getAsString();
                cat.food = rules.startFood;
                cat.adoptedDay = LocalDate.now().toEpochDay();
                cat.day = cat.adoptedDay;
                cats.put(token, cat);
                return one("cat_info", catInfo(cat, now));
            }
            if (cat == null) {
                return name.equals("cat_index") ? one("has_cat_info", false) : null;
            }
            if (cat.day != LocalDate.now().toEpochDay()) {
                cat.day = LocalDate.now().toEpochDay();
                cat.feedTimes = 0;
                cat.bonusTimes = 0;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            switch (name) {
                case "cat_index":
                    return catInfo(cat, now);
                case "feed_cat": {
                    if (cat.food < rules.feedAmount || leftFeed(cat, now) != 0) {
                        return null;
                    }
                    cat.food -= rules.feedAmount;
                    cat.feedTimes++;
                    cat.feedsTotal++;
                    cat.fedUntil = now + rules.feedTime * 1000L;
                    boolean levelUp = addExp(cat, rules.feedExp);
                    int feedBonus = cat.feedsTotal % rules.feedBonusEvery == 0 ? 1 : 0;
                    cat.bonusPending |= feedBonus > 0;
                    result.put("cat_info", catInfo(cat, now));
                    result.put("food_amount", cat.food);
                    result.put("feed_bonus", feedBonus);
                    result.put("left_feed_time", leftFeed(cat, now));
                    result.put("added_exp", rules.feedExp);
                    result.put("new_exp", cat.exp);
                    result.put("level_up", levelUp);
                    return result;
                }
                case "feed_bonus": {
                    if (!cat.bonusPending) {
                        return null;
                    }
                    cat.bonusPending = false;
                    boolean levelUp = addExp(cat, rules.feedBonusExp);
                    result.put("level_up", levelUp);
                    result.put("cat_info", catInfo(cat, now));
                    result.put("added_exp", rules.feedBonusExp);
                    result.put("new_exp", cat.exp);
                    return result;
                }
                case "work": {
                    JsonElement speedUp = body.get("reduce_work_time");
                    if (leftWork(cat, now) != -2) {
                        return null;
                    }
                    int time = speedUp != null && speedUp.getAsInt() == 1 ? rules.workTimeSpeedUp : rules.workTime;
                    cat.workUntil = now + time * 1000L;
                    return one("left_work_time", time);
                }
                case "get_work_reward":
                    if (leftWork(cat, now) != 0) {
                        return null;
                    }
                    cat.workUntil = 0;
                    cat.food += rules.workFoodAmount;
                    return one("food_amount", cat.food);
                case "get_quick_food":
                    cat.food += rules.quickFoodAmount;
                    return one("food_amount", cat.food);
                case "bonus":
                    if (leftBonus(cat, now) != 0) {
                        return null;
                    }
                    cat.bonusTimes++;
                    cat.bonusUntil = now + rules.bonusTime * 1000L;
                    cat.food += rules.bonusFoodAmount;
                    result.put("food_amount", cat.food);
                    result.put("left_bonus_time", leftBonus(cat, now));
                    return result;
                default:
                    return NOT_FOUND;
            }
        }

        /** Adds exp and raises the level while the exp fills it; true when the level rose. */
        private boolean addExp(Cat cat, int exp) {
            boolean levelUp = false;
            cat.exp += exp;
            while (cat.exp >= levelExp(cat.level)) {
                cat.exp -= levelExp(cat.level);
                cat.level++;
                levelUp = true;
            }
            return levelUp;
        }

        private int levelExp(int level) {
            int[] levelExp = data.backyard.levelExp;
            return levelExp[Math.min(level, levelExp.length - 1)];
        }

        /** -1 daily limit reached, > 0 seconds still full, 0 hungry. */
        private int leftFeed(Cat cat, long now) {
            return cat.feedTimes >= data.backyard.feedMaxTimes ? -1 : seconds(cat.fedUntil, now);
        }

        /** -2 idle, > 0 seconds still working, 0 reward waiting. */
        private int leftWork(Cat cat, long now) {
            return cat.workUntil == 0 ? -2 : seconds(cat.workUntil, now);
        }

        /** -1 daily limit reached, > 0 seconds to wait, 0 ready. */
        private int leftBonus(Cat cat, long now) {
            return cat.bonusTimes >= data.backyard.bonusMaxTimes ? -1 : seconds(cat.bonusUntil, now);
        }

        /** Whole seconds until the end, rounded up; 0 once it has passed. */
        private static int seconds(long end, long now) {
            return end <= now ? 0 : (int) ((end - now + 999) / 1000);
        }

        private Map<String, Object> catInfo(Cat cat, long now) {
            Rules rules = data.backyard;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("has_cat_info", true);
            info.put("user_id", cat.userId);
            info.put("cat_type", cat.catType);
            info.put("cat_name", cat.catName);
            info.put("cat_level", cat.level);
            info.put("exp", cat.exp);
            info.put("total_exp", levelExp(cat.level));
            info.put("days", cat.day - cat.adoptedDay + 1);
            info.put("food_amount", cat.food);
            info.put("feed_amount", rules.feedAmount);
            info.put("feed_times", cat.feedTimes);
            info.put("feed_max_times", rules.feedMaxTimes);
            info.put("feed_time", rules.feedTime);
            info.put("left_feed_time", leftFeed(cat, now));
            info.put("feed_bonus_exp", rules.feedBonusExp);
            info.put("work_time", rules.workTime);
            info.put("work_food_amount", rules.workFoodAmount);
            info.put("left_work_time", leftWork(cat, now));
            info.put("quick_food_amount", rules.quickFoodAmount);
            info.put("bonus_time", rules.bonusTime);
            info.put("bonus_food_amount", rules.bonusFoodAmount);
            info.put("left_bonus_time", leftBonus(cat, now));
            return info;
        }

        private static Map<String, Object> one(String key, Object value) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(key, value);
            return map;
        }

        private static int intParam(Map<String, String> query, String key) {
            try {
                return Integer.parseInt(query.get(key));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        private static Map<String, String> query(String raw) throws IOException {
            Map<String, String> map = new HashMap<>();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            return map;
        }

        private void sendFile(HttpExchange exchange, String name) throws IOException {
            InputStream in = StubServer.class.getResourceAsStream("/stub-server/files/" + name);
            if (in == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, name.endsWith(".wav") ? "audio/wav" : "image/png", readAll(in));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        }

        private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
