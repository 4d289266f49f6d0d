// Stands in for the app's backend, which can't be had here: the state of the stand-in server
// (seeded from seed.json) and the replies to the GraphQL root fields and legacy AppCall calls the
// app sends, each computed from the request and that state. Callers hold the lock of this object.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps the seed records read from a classpath JSON resource as mutable state. Alongside them it
 * holds cookie sessions, auto-login tokens, the last SMS code per mobile and a capped app log.
 * Three kinds of request reach it: graphql parses a query with Gql and sends each root field
 * through resolve's switch; appcall switches on "class.method" of a legacy call; page renders a
 * small HTML page for a path. Most replies are built with the o and arr helpers in the
 * {"Error","Result"} envelope of ok and fail. Issue, draw and match dates are computed from base,
 * the day the object was built, so the seed stays current whenever the server starts.
 */
final class Backend {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * Timestamps are written in this pattern and parsed back in vipLevel and matchIssue, and
     * notices and posts are ordered by comparing these strings, which sort in time order only
     * because the fields run from year down to second.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    // Seed records (field names as in seed.json) and the state they become.
    static final class User {
        long id;
        /**
         * The "" defaults stay in place for any field seed.json leaves out, because Gson runs the
         * no-argument constructor before it fills fields; nick.isEmpty() and vipEnd.isEmpty() rely
         * on this.
         */
        String name, mobile, pass, nick = "", realName = "", idCard = "", payPass = "", vipEnd = "";
        double coins, balance;
        int vipDays, cps;
        boolean nickSet;
        /**
         * Saved number-book entries as raw JSON, each given an "id" string by savePicks; picks()
         * returns copies of them with the draw result filled in.
         */
        List<JsonObject> picks = new ArrayList<>();
        /**
         * A sorted set, so getFocusMatches returns the followed ids in string order with no
         * duplicates.
         */
        Set<String> follows = new TreeSet<>();
        /**
         * Match id, as text, to the last express item sent for it; a later guess for the same
         * match replaces the earlier one.
         */
        Map<String, String> guesses = new HashMap<>();
    }

    /**
     * A lottery. Number lotteries have draws, newest first, with last naming the newest drawn
     * issue. Match lotteries have a sport, and issues maps an issue name to a day offset from
     * base; without that table the match date itself is the issue.
     */
    static final class Lot {
        /**
         * gap is the number of days between draws, used by drawTime; experts == 1 marks a lottery
         * that has expert rankings.
         */
        int id, gap, experts;
        long pool;
        String code, name, freq, time, last, sport, nextTest = "", nextFirst = "";
        List<String> draws = new ArrayList<>(), tests = new ArrayList<>();
        Map<String, Integer> issues;
    }

    /**
     * hoursAgo sets both the news order and the "hours or days ago" text.
     */
    static final class News { long id; int lotId, type, read, hoursAgo; String typeCode, title, brief, body; }

    /** A banner or grid entry; its target is a path of the H5 site, a full URL, or (app) a key the app opens itself. */
    static final class Banner { String position, title, type, target, keywords; boolean app; }

    /**
     * level raises the expert's hit count in hits, breaks ties in ranked and sets the coin price
     * in bestExperts.
     */
    static final class Expert { String code, nick; int level; }

    /**
     * likes and likers are changed together by like, so likers also blocks a second like from the
     * same user; time is set from hoursAgo when the object is built.
     */
    static final class Post { long id, userId; int mid, likes, hoursAgo; String content, time; Set<Long> likers = new HashSet<>(); }

    /**
     * userId is the recipient of the notice and senderId the user who caused it; seed notices get
     * their id and time in the constructor.
     */
    static final class Notice { long id, userId, senderId, postId; int minutesAgo; String msg, time; }

    /** A match: {id, day (from today), kick-off HH:mm, sport zq/lq, league, home, away, score "h-g" or ""}. */
    static final class Match {
        final int id, day;
        final String time, sport, game, host, guest, score;

        /**
         * Reads the seed row by position and needs at least eight entries; an empty score marks a
         * match that has not been played.
         */
        Match(String[] v) {
            id = Integer.parseInt(v[0]);
            day = Integer.parseInt(v[1]);
            time = v[2];
            sport = v[3];
            game = v[4];
            host = v[5];
            guest = v[6];
            score = v[7];
        }
    }

    /**
     * Gson fills this by field name. tabs holds {code, name} rows, help holds {title, path} rows,
     * expertKeys maps a group to its {key, name} plays, and expertPeriods is the default number of
     * issues in expert stats.
     */
    static final class Seed {
        JsonObject config, appVersion, version;
        List<User> users;
        List<Lot> lotteries;
        List<JsonArray> matches;
        List<News> news;
        List<Banner> banners;
        List<Expert> experts;
        List<Post> posts;
        List<Notice> notices;
        List<List<String>> tabs, help;
        Map<String, List<List<String>>> expertKeys;
        int expertPeriods;
    }

    /** A cookie session: the logged-in user and the SMS codes issued in it, each {mobile, code}. */
    static final class Session {
        final String id;
        Long userId;
        /**
         * Each slot is {mobile, code}. sms is shared by SMS login and registration, reset by
         * password reset, and pay by the pay-password reset. A slot is cleared after a successful
         * use, so each code works once.
         */
        String[] sms, reset, pay;

        Session(String id) {
            this.id = id;
        }
    }

    /** A root field that fails: listed in "errors"; known=false for a field this server lacks. */
    static final class GqlError extends RuntimeException {
        /**
         * When true, the field still appears in "data" as null; when false, it is left out of
         * "data" and only listed in "errors", as GraphQL does for a field the schema lacks.
         */
        final boolean known;

        GqlError(String message, boolean known) {
            super(message);
            this.known = known;
        }
    }

    /**
     * Paths are appended to this with no separator, so the URLs built here are well formed only if
     * it ends with a slash.
     */
    private final String web;
    private final Seed seed;
    private final List<Match> matches = new ArrayList<>();
    /**
     * Fixed at construction, so issue and match days stay put while the server runs. VIP ends,
     * post times and log times use now() instead.
     */
    private final LocalDate base = LocalDate.now();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    /**
     * Tokens are never removed. Logout clears only the session, so a token from ydn_login keeps
     * working for ydn_auto_login for the life of this object.
     */
    private final Map<String, Long> tokens = new HashMap<>();
    /**
     * The newest code issued for each mobile, kept apart from the sessions so lastSmsCode can
     * return it to the caller.
     */
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<JsonObject> logs = new ArrayList<>();
    final List<byte[]> qrImages = new ArrayList<>();
    private final String publicKey;
    /**
     * A single counter for notice, pick and post ids, so ids handed out by these three never
     * collide.
     */
    private long nextId = 100000;

    Backend(String webUrl) {
        web = webUrl;
        // Any failure here, including a missing resource (getResourceAsStream gives null) or RSA
        // being unavailable, ends as an IllegalStateException. The 1024-bit key pair is generated
        // only so info_config can hand out its Base64 X.509 public half.
        try (Reader in = new InputStreamReader(Backend.class.getResourceAsStream("/standin/server/seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, Seed.class);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException("seed data /standin/server/seed.json not readable", e);
        }
        LocalDateTime now = LocalDateTime.now();
        for (User u : seed.users) {
            // nickSet records whether the seed gave a nickname, so editNick is the only other way
            // for it to become true.
            u.nickSet = !u.nick.isEmpty();
            // For example, vipDays 30 gives an end 30 days from startup, and vipLevel reports 1
            // until then.
            u.vipEnd = u.vipDays > 0 ? now.plusDays(u.vipDays).format(TIME) : "";
        }
        for (JsonArray a : seed.matches) matches.add(new Match(GSON.fromJson(a, String[].class)));
        for (Post p : seed.posts) p.time = now.minusHours(p.hoursAgo).format(TIME);
        for (Notice n : seed.notices) {
            // These ids are taken before any request runs, so seed notices hold the lowest ids
            // from nextId.
            n.id = nextId++;
            n.time = now.minusMinutes(n.minutesAgo).format(TIME);
        }
    }

    Session session(String id) {
        // A request with no session cookie gets null, which user() treats as logged out.
        return id == null ? null : sessions.get(id);
    }

    Session newSession() {
        // 16 random bytes, so the session id is 32 hex characters.
        Session s = new Session(hex(16));
        sessions.put(s.id, s);
        return s;
    }

    String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    void setAppVersion(String num, int way) {
        // Changes the shared seed object, so every later update_app_version reply reports this
        // number and way.
        seed.version.addProperty("num", num);
        seed.version.addProperty("way", way);
    }

    List<JsonObject> appLogs() {
        // A copy, so the caller can read it while add_app_log keeps trimming the live list.
        return new ArrayList<>(logs);
    }

    // ---- GraphQL ----

    String graphql(Session s, String body) {
        // Invalid JSON, a body that is not an object, or a query Gql cannot parse gives a reply
        // with only "errors" and no "data". A missing or null query is parsed as an empty string.
        List<Gql.Field> fields;
        try {
            JsonElement query = JsonParser.parseString(body).getAsJsonObject().get("query");
            fields = Gql.parse(query == null || query.isJsonNull() ? "" : query.getAsString());
        } catch (Exception e) {
            return GSON.toJson(o("errors", arr(o("message", "Syntax Error GraphQL: " + e.getMessage()))));
        }
        JsonObject data = new JsonObject();
        JsonArray errors = new JsonArray();
        // Each root field is resolved on its own: a GqlError in one is recorded and the others
        // still run. Only GqlError is caught here; other exceptions leave this method.
        for (Gql.Field f : fields) {
            try {
                data.add(f.name, resolve(s, f));
            } catch (GqlError e) {
                if (e.known) data.add(f.name, JsonNull.INSTANCE);
                errors.add(o("message", e.getMessage(), "path", arr(f.name)));
            }
        }
        JsonObject reply = o("data", data);
        if (errors.size() > 0) reply.add("errors", errors);
        return GSON.toJson(reply);
    }

    private JsonElement resolve(Session s, Gql.Field f) {
        // Looked up again for every field, so a field after ydn_login in the same query already
        // sees the new user.
        User u = user(s);
        switch (f.name) {
            case "info_config": return infoConfig();
            case "GetLoginedUserInfo":
                // When logged out this still gives an object, with an error text and VipLevel 0,
                // not a GraphQL error.
                return u == null ? o("Error", "未登录", "Result", null, "VipLevel", 0) : o("Error", "", "Result", userInfo(u), "VipLevel", vipLevel(u));
            case "get_logined_virtual_account":
                return u == null ? fail("未登录") : ok(o("balance", u.coins, "nick_name", nick(u), "user_name", u.name, "vip_level", vip(u)));
            case "update_app_version":
                // The APK URL is built from the version number; num "2.1.0" gives web +
                // "download/ydniu-2.1.0.apk".
                return o("App_Code", seed.version.get("note"), "Version_Num", seed.version.get("num"), "Download_Way", seed.version.get("way"),
                        "Package_Url", web + "download/ydniu-" + seed.version.get("num").getAsString() + ".apk");
            // type 5 asks for a registration code, which needs an unregistered mobile; a missing
            // type counts as 14 and gives a plain SMS code.
            case "getMobileCode": return sendCode(s, f, f.num("type", 14) == 5 ? "register" : "sms");
            case "resetPasswordSendMobileCode": return sendCode(s, f, "reset");
            case "getShareUrl":
                // A logged-in user's link carries ?u=U<id>, and the tip uses that user's display
                // name.
                return o("url", web + "share/" + f.str("key") + (u == null ? "" : "?u=" + code(u)), "tip", "和" + (u == null ? "牛友" : nick(u)) + "一起看专家推荐");
            case "ydn_header_banner": return headerBanner();
            case "article_banner": return banners(f.str("position"), (int) f.num("num", 0));
            case "getNewsForApp": return news(f);
            case "talk_get_best1":
            // The last character of the field name chooses between the single most liked post and
            // all the rest.
            case "talk_get_best2": return bestTalks(u, f.name.endsWith("1"));
            case "get_index_experts_list": return indexExperts(f);
            case "get_new_expert": return newExperts(lot(f.num("lottery_id", 0)));
            case "ydn_ai_best_expert": return bestExperts((int) f.num("lottery_id", 0));
            case "get_popup_expert_template_html": return o("ejs_body", popupHtml());
            case "get_app_open_expert_template_html": return openExpertHtml();
            case "talk_get_template_html":
                return o("Error", "", "id", f.num("id", 0), "body", "<div class=\"center\">" + (u == null ? "游客您好，登录后可保存号码本"
                        : esc(nick(u)) + "，号码本共" + u.picks.size() + "个方案") + "，今日资讯" + seed.news.size() + "条</div>");
            case "get_open_number":
            case "ydn_open_number_for_local":
            case "ydn_open_number":
            case "get_current_issue_szc": return openNumbers(f.name);
            case "get_open_affiche": {
                Lot l = lot(f.num("lotId", 0));
                return o("Error", l == null ? "彩种不存在" : "", "IssueName", f.str("issueName"), "OpenNumber", l == null ? "" : affiche(l, f.str("issueName")));
            }
            case "Issues": return issues(f);
            case "lottery_get_matchs": return lotteryMatches(lot(f.num("lotId", 0)), f.num("issueId", 0));
            case "liveScore": return liveScore(f);
            case "tools_get_open_issue": return openIssue(f.str("lottery_name"), f.str("issue"));
            case "talk_get_notices": return notices(f.num("userId", 0), (int) f.num("page", 1));
            // When logged out this gives 0 rather than an error.
            case "caiminbao_get_haomaben_count": return new JsonPrimitive(u == null ? 0 : u.picks.size());
            case "caiminbao_get_haomaben": return picks(need(u));
            case "caiminbao_save_haomaben": return savePicks(u, f.str("data"));
            case "caiminbao_del_haomaben":
                // Ids are compared as the strings savePicks stored; no match is a known error, so
                // the field becomes null.
                if (!need(u).picks.removeIf(p -> p.get("id").getAsString().equals(f.str("id")))) throw new GqlError("方案不存在", true);
                return ok(true);
            case "ydn_login": {
                // The name matches a login name without regard to case, or an exact mobile; the
                // password must match exactly.
                User found = userByLogin(f.str("name").trim());
                return found == null || !found.pass.equals(f.str("pass")) ? loginFail("用户名或密码错误") : login(s, found);
            }
            case "ydn_auto_login": {
                // Only tokens issued by login are found; an unknown one gives a failure with an
                // empty AppToken.
                Long id = tokens.get(f.str("token"));
                return id == null ? loginFail("登录已失效，请重新登录") : login(s, userById(id));
            }
            case "ydn_umeng_login": return loginFail("本机号码认证不可用，请使用验证码登录");
            case "ydn_sms_login":
            case "mobileRegist": return smsLoginOrRegister(s, f, f.name.equals("mobileRegist"));
            case "resetPasswordCheck": return resetPassword(s, f.str("code"), f.str("newPwd"));
            case "ydn_logout":
                // Only the session's user is cleared; tokens issued earlier stay valid.
                s.userId = null;
                return ok(true);
            case "edit_user_nick_name": return editNick(u, f.str("newNickName").trim());
            case "editIdentity": return editIdentity(u, f.str("realName").trim(), f.str("idCard").trim());
            case "forum_create_post_tui_dan": return createPost(need(u), f.obj("bet_data"));
            case "talk_point_like": {
                String error = like(u, f.num("talkid", 0));
                return error == null ? o("Result", true) : o("Error", error);
            }
            case "add_app_log":
                logs.add(o("message", f.str("log_message"), "data", f.str("log_data"), "level", f.str("log_level"), "path", f.str("log_path"),
                        "user", u == null ? 0 : u.id, "time", LocalDateTime.now().format(TIME)));
                // The log keeps at most 200 entries, dropping the oldest first; the reply gives
                // the count after trimming.
                if (logs.size() > 200) logs.remove(0);
                return ok(logs.size());
            case "upload_qr_image":
                try {
                    // The MIME decoder accepts base64 split over lines; text it cannot decode
                    // throws IllegalArgumentException and is reported as bad image data.
                    qrImages.add(Base64.getMimeDecoder().decode(f.str("base64_text")));
                    return ok(o("size", qrImages.get(qrImages.size() - 1).length));
                } catch (IllegalArgumentException e) {
                    return fail("图片数据不正确");
                }
            case "express_guess_game_state":
                if (u == null) return fail("请先登录");
                // Keyed by the match id as text, so a second guess for the same match replaces the
                // first.
                u.guesses.put(String.valueOf(f.num("match_id", 0)), f.str("express_item"));
                return ok(o("match_id", f.num("match_id", 0), "match_time", f.str("match_time"), "express_item", f.str("express_item")));
            default:
                // Unknown field names become known=false errors, so they are left out of "data".
                throw new GqlError("Cannot query field \"" + f.name + "\" on type \"Query\".", false);
        }
    }

    // ---- users, login, SMS codes ----

    private User user(Session s) {
        return s == null || s.userId == null ? null : userById(s.userId);
    }

    private User userById(long id) {
        // A linear scan over the users; the first with this id wins.
        return seed.users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    private User userByLogin(String name) {
        // Users are checked in seed order and the first whose name or mobile matches is returned.
        return seed.users.stream().filter(u -> u.name.equalsIgnoreCase(name) || u.mobile.equals(name)).findFirst().orElse(null);
    }

    private static User need(User u) {
        // A known error, so the field shows as null with this message in "errors".
        if (u == null) throw new GqlError("请先登录", true);
        return u;
    }

    private static String code(User u) {
        // For example, id 7 gives "U7".
        return "U" + u.id;
    }

    private static String nick(User u) {
        return u.nick.isEmpty() ? u.name : u.nick;
    }

    private static JsonObject vip(User u) {
        // Only the first VIP tier is ever set; the second end time is always empty.
        return o("v1_end_time", u.vipEnd, "v2_end_time", "");
    }

    private static int vipLevel(User u) {
        // VIP level 1 lasts only while the stored end time is still in the future, so it turns to
        // 0 on its own when that time passes.
        return !u.vipEnd.isEmpty() && LocalDateTime.parse(u.vipEnd, TIME).isAfter(LocalDateTime.now()) ? 1 : 0;
    }

    private static JsonObject userInfo(User u) {
        return o("Id", u.id, "Code", code(u), "Name", u.name, "NickName", nick(u), "NickNameState", u.nickSet, "RealName", u.realName,
                "IdCard", u.idCard, "Mobile", u.mobile, "BankCard", "", "FaceImageCode", "", "Balance", u.balance,
                "Virtual_account_Balance", u.coins, "VipLevel", vipLevel(u), "vip_level", vip(u), "CpsStatus", u.cps);
    }

    private JsonObject login(Session s, User u) {
        // Every login sets the session's user and issues a new token; earlier tokens for the same
        // user stay in the map.
        s.userId = u.id;
        String token = hex(16);
        tokens.put(token, u.id);
        return o("Error", "", "Result", userInfo(u), "AppToken", token);
    }

    private static JsonObject loginFail(String error) {
        return o("Error", error, "Result", null, "AppToken", "");
    }

    /** Issues a code for purpose "sms", "register" (mobile must be new) or "reset" (mobile must exist). */
    private JsonObject sendCode(Session s, Gql.Field f, String purpose) {
        String mobile = f.str("mobile").trim();
        // Checks run in this order and the first failure wins: both captcha values present, then
        // an eleven-digit mobile starting with 1, then the registration rule or the reset rule.
        String error = f.str("ticket").isEmpty() || f.str("randstr").isEmpty() ? "请先完成图形验证"
                : !mobile.matches("1\\d{10}") ? "手机号格式不正确"
                : purpose.equals("register") && userByLogin(mobile) != null ? "该手机号已注册"
                : purpose.equals("reset") && userByLogin(mobile) == null ? "该手机号未注册" : null;
        if (error != null) return fail(error);
        // The code is issued only after every check passes, so a rejected request leaves the
        // earlier code in place.
        String[] slot = {mobile, issueCode(mobile)};
        // Reset codes go to their own slot. SMS and registration codes share s.sms, so a new one
        // replaces the older and the older stops working.
        s.reset = purpose.equals("reset") ? slot : s.reset;
        s.sms = purpose.equals("reset") ? s.sms : slot;
        return ok(true);
    }

    private String issueCode(String mobile) {
        // Six digits, zero-padded; a draw of 4213 gives "004213". It is also stored in lastCodes
        // and printed to standard output.
        String code = String.format("%06d", random.nextInt(1000000));
        lastCodes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return code;
    }

    /** null when slot holds code (and, unless mobile is null, was sent to mobile); else the error. */
    private static String codeError(String[] slot, String mobile, String code, String prefix) {
        // The code sent is trimmed but the stored one is not. Passing a null mobile skips the
        // mobile check, for slots whose own mobile is used afterwards.
        if (slot == null) return "请先获取验证码";
        if (mobile != null && !slot[0].equals(mobile)) return prefix + "手机号与验证码不匹配";
        return slot[1].equals(code.trim()) ? null : prefix + "验证码不正确";
    }

    private JsonObject smsLoginOrRegister(Session s, Gql.Field f, boolean register) {
        String mobile = f.str("mobile").trim();
        String pass = f.str("pass");
        // SMS login errors carry the prefix "错误(1002):"; registration errors have none.
        String error = codeError(s.sms, mobile, f.str("code"), register ? "" : "错误(1002):");
        User u = userByLogin(mobile);
        if (error == null && register) {
            // These registration checks run only after the code is right, and report mismatched
            // passwords, passwords under 6 characters, or a mobile already in use.
            error = !pass.equals(f.str("pass2")) ? "两次输入的密码不一致" : pass.length() < 6 ? "密码至少6位" : u != null ? "该手机号已注册" : null;
        }
        if (error != null) return loginFail(error);
        // The code is cleared before any user is created, so it cannot be used twice.
        s.sms = null;
        if (u == null) {
            u = new User();
            // The new id is one past the last user's id. Since new users are appended, the last
            // entry holds the largest id only if the seed lists its users in ascending id order.
            u.id = seed.users.get(seed.users.size() - 1).id + 1;
            // "ydn" + the mobile's last four digits + the id: mobile 13800001234 with id 12 gives
            // "ydn123412".
            u.name = "ydn" + mobile.substring(7) + u.id;
            u.mobile = mobile;
            // An SMS login sends no password, so the new account gets 16 random hex characters it
            // cannot log in with by password until a reset.
            u.pass = pass.isEmpty() ? hex(8) : pass;
            seed.users.add(u);
        }
        return login(s, u);
    }

    private JsonObject resetPassword(Session s, String code, String newPwd) {
        // No mobile is passed in: the slot's own mobile names the account, and sendCode checked
        // that it was registered when the code was issued.
        String error = codeError(s.reset, null, code, "");
        if (error == null && newPwd.length() < 6) error = "密码至少6位";
        if (error != null) return fail(error);
        userByLogin(s.reset[0]).pass = newPwd;
        s.reset = null;
        return ok(true);
    }

    private JsonObject editNick(User u, String nick) {
        // Length counts code points, so a Chinese name of three characters passes the 3 to 14
        // check.
        int length = nick.codePointCount(0, nick.length());
        String error = u == null ? "请先登录" : length < 3 || length > 14 ? "昵称长度为3-14个字符" : null;
        // Each other user's display name is compared, which is the nickname or else the login
        // name; once any error is set the loop keeps it unchanged.
        for (User other : seed.users) error = error == null && other != u && nick(other).equals(nick) ? "该昵称已被使用" : error;
        if (error != null) return fail(error);
        u.nick = nick;
        u.nickSet = true;
        return ok(userInfo(u));
    }

    private JsonObject editIdentity(User u, String realName, String idCard) {
        // An ID card can be set once; it must be 17 digits and then a digit or X, and is stored in
        // upper case.
        String error = u == null ? "请先登录" : !u.idCard.isEmpty() ? "已实名认证，不能修改" : realName.isEmpty() ? "请填写真实姓名"
                : !idCard.matches("\\d{17}[\\dXx]") ? "身份证号码格式不正确" : null;
        if (error != null) return fail(error);
        u.realName = realName;
        u.idCard = idCard.toUpperCase();
        return ok(userInfo(u));
    }

    // ---- config, banners, news ----

    private JsonObject infoConfig() {
        // A deep copy, so the fields added below never change the seed config that later requests
        // read.
        JsonObject config = seed.config.deepCopy();
        JsonArray options = new JsonArray();
        JsonObject experts = new JsonObject();
        JsonObject openUrl = new JsonObject();
        for (Lot l : seed.lotteries) {
            // Only lotteries flagged for experts appear in the app's open options and in
            // index_lottery_config; each gets the same groups of plays, all with qs =
            // expertPeriods.
            if (l.experts == 1) {
                options.add(o("code", l.code, "name", l.name, "is_show_experts", 1));
                JsonObject groups = new JsonObject();
                for (Map.Entry<String, List<List<String>>> e : seed.expertKeys.entrySet()) {
                    JsonArray keys = new JsonArray();
                    for (List<String> k : e.getValue()) keys.add(o("key", k.get(0), "qs", seed.expertPeriods, "name", k.get(1)));
                    groups.add(e.getKey(), keys);
                }
                // The value is JSON text inside a string, not a nested object. fc3d is keyed "sd",
                // the code lotByCode also accepts for it.
                experts.addProperty(l.code.equals("fc3d") ? "sd" : l.code, GSON.toJson(groups));
            }
            // Only lotteries with draws and an id below 500 get an open_url, and its %s is left
            // for the app to fill.
            if (!l.draws.isEmpty() && l.id < 500) openUrl.addProperty(l.code, web + l.code + "/kaijiang/%s.html");
        }
        // The shop entry is added only when the seed config has is_show_eshop set to true.
        if (config.has("is_show_eshop") && config.get("is_show_eshop").getAsBoolean()) {
            options.add(o("code", "eshop", "name", "店主", "is_show_experts", 1));
        }
        config.addProperty("public_key", publicKey);
        config.addProperty("app_open_option", GSON.toJson(options));
        config.addProperty("index_lottery_config", GSON.toJson(experts));
        config.addProperty("eshop_page", web + "eshop");
        // no web picker: 模拟选号 opens the app's own SimulationActivity
        config.addProperty("mnxh_url", "");
        config.add("open_url", openUrl);
        return config;
    }

    private JsonObject headerBanner() {
        JsonArray rows = new JsonArray();
        for (int i = 0; i < seed.tabs.size(); i++) {
            String code = seed.tabs.get(i).get(0);
            // The "zq" tab reads the jczq lottery for its id and has a sports/ home URL; "top" has
            // no home URL, and only kl8 is tagged new.
            Lot l = lotByCode(code.equals("zq") ? "jczq" : code);
            boolean isNew = code.equals("kl8");
            rows.add(o("id", l == null ? 0 : l.id, "code", code, "name", seed.tabs.get(i).get(1), "order", i + 1,
                    "home_url", code.equals("top") ? "" : web + (code.equals("zq") ? "sports/" : "index_" + code + "/"),
                    "is_show", true, "is_show_start", true, "tag", o("is_new", isNew, "is_show", isNew), "video_module", 0));
        }
        return o("header_banner", rows);
    }

    private JsonArray banners(String position, int num) {
        JsonArray rows = new JsonArray();
        for (int i = 0; i < seed.banners.size(); i++) {
            Banner b = seed.banners.get(i);
            // Banners keep seed order; num <= 0 means no limit. The image name uses the banner's
            // index in the whole seed list, so it stays the same whatever the position filter.
            if (b.position.equals(position) && (num <= 0 || rows.size() < num)) {
                rows.add(o("uuid", "banner" + (i + 1), "title", b.title, "banner_image_url", web + "img/banner" + (i + 1) + ".png",
                        "article_target_type", b.type, "article_target_url", b.app || b.target.isEmpty() || b.target.startsWith("http") ? b.target : web + b.target, "keywords", b.keywords));
            }
        }
        return rows;
    }

    private JsonObject news(Gql.Field f) {
        List<String> lotIds = new ArrayList<>();
        // lotIds is a comma list; blank pieces are dropped, and an empty list means every lottery.
        for (String id : f.str("lotIds").split(",")) {
            if (!id.trim().isEmpty()) lotIds.add(id.trim());
        }
        // Type 5, also the default, means every type.
        int type = (int) f.num("type", 5);
        List<News> found = new ArrayList<>();
        for (News n : seed.news) {
            if ((lotIds.isEmpty() || lotIds.contains(String.valueOf(n.lotId))) && (type == 5 || n.type == type)) found.add(n);
        }
        // Sorted by hoursAgo, so the newest news comes first.
        found.sort(Comparator.comparingInt(n -> n.hoursAgo));
        JsonArray rows = new JsonArray();
        for (News n : page(found, (int) f.num("page", 1), (int) Math.max(1, f.num("pageSize", 30)))) {
            rows.add(o("id", n.id, "title", n.title, "shortTitle", n.brief, "imageUrl", web + "img/news" + n.id + ".png",
                    "timeFromNow", n.hoursAgo < 24 ? n.hoursAgo + "小时前" : n.hoursAgo / 24 + "天前", "readCount", n.read,
                    "lotCode", lot(n.lotId) == null ? "" : lot(n.lotId).code, "typeCode", n.typeCode));
        }
        return ok(o("Rows", rows, "Total", found.size()));
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        // Pages start at 1; page 0 or below starts from the first item. For example page 3 of size
        // 10 over 25 items gives items 20 to 24, and a page past the end gives an empty list.
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
    }

    // ---- experts and their templates ----

    /** How many of the last qs issues an expert got right for a lottery and play key. */
    private static int hits(Expert e, String lotCode, String key, int qs) {
        // The same inputs always give the same count. The hash gives 0 to qs/2, level adds
        // level*qs/20, and the sum is capped at qs: with qs 20 and level 3 the count runs from 3
        // to 13.
        return Math.min(qs, Math.floorMod((e.code + "/" + lotCode + "/" + key).hashCode(), qs / 2 + 1) + e.level * qs / 20);
    }

    private List<Expert> ranked(String lotCode, String key, int qs) {
        List<Expert> list = new ArrayList<>(seed.experts);
        // Most hits first, then higher level; List.sort is stable, so full ties keep the seed
        // order.
        list.sort(Comparator.comparingInt((Expert e) -> -hits(e, lotCode, key, qs)).thenComparingInt(e -> -e.level));
        return list;
    }

    /** The first play of the first group in expertKeys: {key, name}. */
    private List<String> firstPlay() {
        // Gson reads a map in the order of the JSON, so this is the first play as written in
        // seed.json; an empty expertKeys or an empty first group throws.
        return seed.expertKeys.values().iterator().next().get(0);
    }

    private JsonArray indexExperts(Gql.Field f) {
        Lot l = lotByCode(f.str("lottery_type"));
        String key = f.str("key");
        // A positive qs from the request is used, else the seed default.
        int qs = f.num("qs", 0) > 0 ? (int) f.num("qs", 0) : seed.expertPeriods;
        JsonArray rows = new JsonArray();
        // An unknown lottery, or one without experts, gives an empty array rather than an error.
        for (Expert e : l == null || l.experts != 1 ? new ArrayList<Expert>() : ranked(l.code, key, qs)) {
            int h = hits(e, l.code, key, qs);
            rows.add(o("type1", f.str("lottery_type"), "safe_code", e.nick, "type3", key, "expert_code", e.code, "hits", h, "qs", qs, "rate", h + "/" + qs));
        }
        return rows;
    }

    private JsonObject newExperts(Lot l) {
        JsonArray rows = new JsonArray();
        List<Expert> list = new ArrayList<>(seed.experts);
        // The six lowest-level experts, each labelled with hits over the last 10 issues of the
        // first play.
        list.sort(Comparator.comparingInt(e -> e.level));
        for (Expert e : l == null || l.experts != 1 ? new ArrayList<Expert>() : list.subList(0, Math.min(6, list.size()))) {
            rows.add(o("nick_name", e.nick, "label_rate", "近10期中" + hits(e, l.code, firstPlay().get(0), 10), "play", arr(l.name, firstPlay().get(1)),
                    "img_url", web + "img/" + e.code + ".png", "href", web + "experts/" + l.code + "/expert-" + e.code + "-" + firstPlay().get(0)));
        }
        // Without experts the reply has an error text, and still an empty new_expert array.
        return o("Error", l == null || l.experts != 1 ? "该彩种暂无专家" : "", "new_expert", rows);
    }

    private JsonArray bestExperts(int lotteryId) {
        JsonArray rows = new JsonArray();
        int qs = seed.expertPeriods;
        for (Lot l : seed.lotteries) {
            // lottery_id 0 lists every expert lottery; each row shows only the top-ranked expert
            // for the first play.
            if (l.experts == 1 && (lotteryId == 0 || lotteryId == l.id)) {
                Expert e = ranked(l.code, firstPlay().get(0), qs).get(0);
                rows.add(o("lottery_id", l.id, "lottery_code", l.code, "lottery_name", l.name, "expert_code", e.code, "expert_name", e.nick,
                        "issue_name", issueName(l, 0), "coin", String.valueOf(e.level * 2), "body", bestPlan(l, e).toString()));
            }
        }
        return rows;
    }

    /**
     * The expert's plan as JSON text, in the form the app reads for the lottery's kind: ssq/dlt a 大盘 plan (the
     * numbers killed in the last draw), kl8 a 选五 plan checked against the last draw, digit lotteries a list of
     * 定位 plans (candidate digits per position, with the draws they covered).
     */
    private JsonElement bestPlan(Lot l, Expert e) {
        List<String> play = firstPlay();
        // h is a fixed value from 0 to 96 for this expert and lottery, and every pick below is
        // derived from it.
        int h = Math.floorMod((e.code + "/" + l.code).hashCode(), 97);
        // The text before any "|" in the newest draw, split on commas, is taken as its numbers.
        List<String> drawn = Arrays.asList(l.draws.get(0).split("\\|")[0].split(","));
        if (l.code.equals("ssq") || l.code.equals("dlt")) {
            // The kill count is the digits in the play key, at least 1; the leading "0" turns a
            // key with no digits into 0 rather than a parse error, so it comes out as 1.
            int count = Math.max(1, Integer.parseInt("0" + play.get(0).replaceAll("\\D", ""))), max = l.code.equals("ssq") ? 33 : 35;
            JsonArray kill = new JsonArray();
            // Numbers from h % max + 1 upward, wrapping at max and skipping those drawn. For ssq
            // with h 40 the first try is (40 % 33) + 1 = 08, and at most max numbers are tried.
            for (int i = 0; kill.size() < count && i < max; i++) {
                String n = String.format("%02d", (h + i) % max + 1);
                if (!drawn.contains(n)) kill.add(n);
            }
            return o("type1", l.code, "type3", play.get(1), "current_win_count", Math.min(hits(e, l.code, play.get(0), seed.expertPeriods), 1 + h % 9),
                    "prediction_value", kill.toString());
        }
        if (l.code.equals("kl8")) {
            JsonArray pick = new JsonArray();
            int hit = 0;
            for (int i = 0; i < 5; i++) {
                // Five numbers 13 apart in 1 to 80; h 10 gives 11, 24, 37, 50 and 63. Each one
                // found in the newest draw adds a hit.
                String n = String.format("%02d", (h + i * 13) % 80 + 1);
                pick.add(n);
                if (drawn.contains(n)) hit++;
            }
            return o("type1", l.code, "type3", "选五", "prediction_type", "选五", "prediction_type_code", "xuan5",
                    "prediction_value", arr(pick).toString(), "open_number", l.draws.get(0), "prediction_result", "命中" + hit + "个");
        }
        int positions = drawn.size();
        List<String> groups = new ArrayList<>(Collections.singletonList(""));
        // Position p gets the digits d and d+5 (mod 10), where d = (h + 3p) mod 10, and groups
        // holds every combination, 2^positions strings. With h 4 and 3 positions that is 4/9, 7/2
        // and 0/5: eight strings from "470" to "925".
        for (int p = 0; p < positions; p++) {
            List<String> next = new ArrayList<>();
            for (String g : groups) {
                next.add(g + (h + p * 3) % 10);
                next.add(g + (h + p * 3 + 5) % 10);
            }
            groups = next;
        }
        int won = 0;
        for (String d : l.draws) {
            // A draw counts as won when, with commas removed, it equals one of the combinations;
            // every stored draw is checked.
            if (groups.contains(d.replace(",", ""))) won++;
        }
        return arr(o("startQs", issueName(l, l.draws.size() - 1), "endQs", issueName(l, 0), "wf", "定位",
                "tjNum", GSON.toJson(groups), "winTimes", won));
    }

    private String popupHtml() {
        Lot l = lotByCode("ssq");
        String key = firstPlay().get(0);
        StringBuilder sb = new StringBuilder("<div class=\"popup\"><h3>" + l.name + "第" + issueName(l, -1) + "期 牛人榜</h3><ul>");
        // Needs an ssq lottery and at least three experts; the header names the issue now on sale.
        for (Expert e : ranked(l.code, key, seed.expertPeriods).subList(0, 3)) {
            sb.append("<li><a href=\"").append(web).append("experts/ssq/expert-").append(e.code).append("-").append(key).append("?zq\">")
                    .append(esc(e.nick)).append("</a> 近").append(seed.expertPeriods).append("期中").append(hits(e, l.code, key, seed.expertPeriods)).append("</li>");
        }
        return sb.append("</ul></div>").toString();
    }

    private JsonArray openExpertHtml() {
        JsonArray rows = new JsonArray();
        for (Lot l : seed.lotteries) {
            if (l.experts == 1) {
                // The top-ranked expert for the first play, per expert lottery, beside that
                // lottery's newest draw.
                Expert e = ranked(l.code, firstPlay().get(0), seed.expertPeriods).get(0);
                rows.add(o("ejs_body", "<div class=\"open-expert\"><b>" + l.name + "</b> 第" + issueName(l, 0) + "期开奖 " + l.draws.get(0)
                        + "<br>下期推荐：<a href=\"" + web + "experts/" + l.code + "?zq\">" + esc(e.nick) + "</a></div>"));
            }
        }
        return rows;
    }

    // ---- number lotteries: issues and draws ----

    private Lot lot(long id) {
        return seed.lotteries.stream().filter(l -> l.id == id).findFirst().orElse(null);
    }

    /** The lottery with this code; "sd" names 福彩3D as on the home tabs. */
    private Lot lotByCode(String code) {
        // "sd" also finds fc3d, the code the home tabs and index_lottery_config use for it.
        return seed.lotteries.stream().filter(l -> l.code.equals(code) || ("sd".equals(code) && l.code.equals("fc3d"))).findFirst().orElse(null);
    }

    /** Issue k of a number lottery: 0 = newest drawn, 1 the one before, -1 = current (on sale). */
    private static String issueName(Lot l, int k) {
        // Issues are counted back from last and zero-padded to its length: last "0150" gives
        // "0149" for k 1 and "0151" for k -1. A lottery without last gives "".
        return l.last == null ? "" : String.format("%0" + l.last.length() + "d", Long.parseLong(l.last) - k);
    }

    private String drawTime(Lot l, int k) {
        // The newest draw (k 0) is yesterday at the lottery's time, and each older issue is gap
        // days earlier. With gap 2, k 1 is three days before base and k -1 is the day after base.
        return base.plusDays(-1 - (long) k * l.gap).atTime(LocalTime.parse(l.time)).format(TIME);
    }

    private JsonObject numberIssue(Lot l, int k) {
        String name = issueName(l, k);
        // An issue runs from the previous issue's draw to its own; only k < 0 is on sale, and only
        // drawn issues get an open number. Id is the issue name read as a number.
        JsonObject j = o("Id", Long.parseLong(name), "LotteryId", l.id, "lottery_id", l.id, "Name", name, "name", name,
                "StartTime", drawTime(l, k + 1), "EndTime", drawTime(l, k), "IsInSale", k < 0);
        if (k >= 0) {
            j.addProperty("OpenNumber", l.draws.get(k));
            j.addProperty("openNumber", l.draws.get(k));
            j.addProperty("OpenTime", drawTime(l, k));
        }
        return j;
    }

    private JsonArray openNumbers(String field) {
        JsonArray rows = new JsonArray();
        for (Lot l : seed.lotteries) {
            // Only lotteries with an issue table get a latest finished issue; day-based match
            // lotteries get null.
            String issue = l.issues == null ? null : lastFinishedIssue(l);
            // The branch order matters: a match lottery appears only in get_open_number, with its
            // newest fully played issue, and any other lottery without draws is skipped before the
            // field checks.
            if (l.draws.isEmpty() && issue != null && field.equals("get_open_number")) {
                rows.add(o("lotteryId", l.id, "lotteryName", l.name, "lotteryCode", l.code, "name", issue, "openNumber", affiche(l, issue),
                        "openFrequency", "每周多期", "prizePool", 0, "testNumber", ""));
            } else if (l.draws.isEmpty()) {
                continue;
            } else if (field.equals("ydn_open_number")) {
                rows.add(o("lottery_id", l.id, "name", issueName(l, 0), "openNumber", l.draws.get(0)));
            } else if (field.equals("get_current_issue_szc") && !l.nextTest.isEmpty()) {
                // The current-issue query lists only lotteries whose seed gives a test number for
                // the next issue.
                rows.add(o("lotteryId", l.id, "name", issueName(l, -1), "firstNumber", l.nextFirst, "testNumber", l.nextTest));
            } else if ((field.equals("get_open_number") && l.id < 500) || (field.equals("ydn_open_number_for_local") && l.id > 500)) {
                rows.add(o("lotteryId", l.id, "lotteryName", l.name, "lotteryCode", l.code, "name", issueName(l, 0), "openNumber", l.draws.get(0),
                        "openFrequency", l.freq, "prizePool", l.pool, "testNumber", l.tests.isEmpty() ? "" : l.tests.get(0), "endTime", drawTime(l, -1)));
            }
        }
        return rows;
    }

    private JsonElement issues(Gql.Field f) {
        Lot l = lot(f.num("lotId", 0));
        List<JsonObject> list = new ArrayList<>();
        // Number lotteries start at k -1, so the on-sale issue comes first, followed by every
        // stored draw, newest first.
        for (int k = -1; l != null && !l.draws.isEmpty() && k < l.draws.size(); k++) list.add(numberIssue(l, k));
        // Lotteries without draws get one entry per match issue, newest first.
        for (String name : l == null || !l.draws.isEmpty() ? new ArrayList<String>() : matchIssues(l)) list.add(matchIssue(l, name));
        if (f.bool("current")) {
            for (JsonObject issue : list) {
                // With current set, the first on-sale entry is returned, or a failure when none is
                // on sale.
                if (issue.get("IsInSale").getAsBoolean()) return ok(issue);
            }
            return fail(l == null ? "彩种不存在" : "暂无在售期次");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject issue : list) {
            // isOpened keeps only entries with a result; limit defaults to no limit.
            if ((!f.bool("isOpened") || issue.has("OpenNumber")) && rows.size() < f.num("limit", Integer.MAX_VALUE)) rows.add(issue);
        }
        return rows;
    }

    private JsonObject openIssue(String lotteryName, String issue) {
        for (Lot l : seed.lotteries) {
            // The lottery name may contain the lottery's name or be contained in it, so a partial
            // name matches.
            boolean named = lotteryName.contains(l.name) || (!lotteryName.isEmpty() && l.name.contains(lotteryName));
            for (int k = 0; named && !issue.isEmpty() && k < l.draws.size(); k++) {
                String name = issueName(l, k);
                // Issue names match by suffix either way, so "149" finds "0149". With no match the
                // field's value is null.
                if (name.endsWith(issue) || issue.endsWith(name)) {
                    return o("lotteryId", l.id, "lotteryName", l.name, "lotteryCode", l.code, "issue", name, "openNumber", l.draws.get(k), "openTime", drawTime(l, k));
                }
            }
        }
        return null;
    }

    /** {"Miss":[...]} as text: for each number, the draws (newest first) since it last came up. */
    private static String missData(Lot l) {
        // The range is the largest number seen in any draw, and at least 80 for lottery id 8.
        int size = l.id == 8 ? 80 : 0;
        List<Set<Integer>> draws = new ArrayList<>();
        for (String d : l.draws) {
            Set<Integer> set = new HashSet<>();
            // Every run of digits is a number, whatever separators the draw uses.
            for (String n : d.split("[^0-9]+")) {
                if (!n.isEmpty()) {
                    set.add(Integer.parseInt(n));
                    size = Math.max(size, Integer.parseInt(n));
                }
            }
            draws.add(set);
        }
        JsonArray miss = new JsonArray();
        for (int n = 1; n <= size; n++) {
            int k = 0;
            while (k < draws.size() && !draws.get(k).contains(n)) k++;
            miss.add(String.valueOf(k));
        }
        return GSON.toJson(o("Miss", miss));
    }

    // ---- match lotteries ----

    /** The issue of m in lottery l (its match day for lotteries without an issue table), or null. */
    private String issueOf(Lot l, Match m) {
        // Only a lottery of the match's sport has issues for it; a number lottery gives null.
        if (l == null || l.sport == null || !l.sport.equals(m.sport)) return null;
        // Without an issue table the match day itself is the issue, as yyyy-MM-dd.
        if (l.issues == null) return base.plusDays(m.day).format(DAY);
        for (Map.Entry<String, Integer> e : l.issues.entrySet()) {
            // The first issue in the table whose day offset equals the match's gives the issue; a
            // match on a day no issue covers gets null and is left out.
            if (e.getValue() == m.day) return e.getKey();
        }
        return null;
    }

    private String kickoff(Match m) {
        return base.plusDays(m.day).atTime(LocalTime.parse(m.time)).format(TIME);
    }

    private static long issueId(String name) {
        // The name's digits as a number, so a date issue loses its dashes.
        return Long.parseLong(name.replaceAll("\\D", ""));
    }

    /** The matches of a lottery as the app reads them, by issue and match number. */
    private List<JsonObject> lotMatches(Lot l) {
        List<Match> list = new ArrayList<>();
        for (Match m : matches) {
            if (issueOf(l, m) != null) list.add(m);
        }
        // Rebuilt on each call from all matches, sorted by issue name, then kick-off, then id.
        list.sort(Comparator.comparing((Match m) -> issueOf(l, m)).thenComparing(this::kickoff).thenComparingInt(m -> m.id));
        List<JsonObject> out = new ArrayList<>();
        int number = 0;
        for (int i = 0; i < list.size(); i++) {
            Match m = list.get(i);
            String issue = issueOf(l, m);
            // Match numbers restart at 1 for each new issue and are padded to three digits, "001".
            number = i > 0 && issue.equals(issueOf(l, list.get(i - 1))) ? number + 1 : 1;
            out.add(o("Id", m.id, "LotteryId", l.id, "IssueId", issueId(issue), "IssueName", issue, "MatchNumber", String.format("%03d", number),
                    "GameName", m.game, "HostName", m.host, "GuestName", m.guest, "MatchTime", kickoff(m), "MatchState", m.score.isEmpty() ? "未" : "完",
                    "QcBf", m.score, "InfoId", m.id, "YiqiuMatchId", m.id, "sportsdt", o("SportsdtMatchId", 500000 + m.id), "SportsInfoCount", 0,
                    "HostTeam", o("Name", m.host), "GuestTeam", o("Name", m.guest), "MatchFilterStr", GSON.toJson(o("GameName", m.game)), "Sp", sp(l, m)));
        }
        return out;
    }

    /**
     * The odds of the options a picker shows for a match, comma separated in option order: 竞彩 6 (胜平负 and 让球, or
     * 篮球 胜负, 让分, 大小分), 北单 every play of its play list in turn (3 + 8 + 4 + 25 + 9), others 胜平负.
     */
    private static String sp(Lot l, Match m) {
        // bjdc gets 49 odds, codes starting with "jc" 6, others 3.
        int n = l.code.equals("bjdc") ? 49 : l.code.startsWith("jc") ? 6 : 3;
        StringBuilder sb = new StringBuilder();
        // Each odds is 1.30 to 7.30, fixed by match id and option index: id 1, option 0 gives 37
        // mod 61 = 37, so 1.3 + 3.7 = 5.00. Locale.ROOT keeps the decimal point a dot.
        for (int i = 0; i < n; i++) sb.append(i == 0 ? "" : ",").append(String.format(Locale.ROOT, "%.2f", 1.3 + Math.floorMod(m.id * 37 + i * 53, 61) / 10.0));
        return sb.toString();
    }

    /** Issue names of a match lottery, newest first. */
    private List<String> matchIssues(Lot l) {
        // A reverse-ordered set drops duplicates and puts names in descending string order, which
        // is newest first as long as the names sort that way.
        Set<String> names = new TreeSet<>(Collections.reverseOrder());
        for (JsonObject m : lotMatches(l)) names.add(m.get("IssueName").getAsString());
        return new ArrayList<>(names);
    }

    private List<JsonObject> issueMatches(Lot l, String issue) {
        List<JsonObject> list = lotMatches(l);
        list.removeIf(m -> !m.get("IssueName").getAsString().equals(issue));
        return list;
    }

    private JsonObject matchIssue(Lot l, String name) {
        List<JsonObject> list = issueMatches(l, name);
        // lotMatches orders by kick-off within an issue, so the first entry is the earliest; names
        // come from matchIssues, so the list is never empty.
        LocalDateTime first = LocalDateTime.parse(list.get(0).get("MatchTime").getAsString(), TIME);
        boolean inSale = list.stream().anyMatch(m -> m.get("MatchState").getAsString().equals("未"));
        // Sale opens two days before the first kick-off and closes ten minutes before it; the
        // issue counts as on sale while any match is unplayed.
        JsonObject j = o("Id", issueId(name), "LotteryId", l.id, "Name", name, "name", name, "IssueName", name,
                "StartTime", first.minusDays(2).format(TIME), "EndTime", first.minusMinutes(10).format(TIME), "IsInSale", inSale);
        // Only lotteries with an issue table get results here, and only once every match is
        // played.
        if (!inSale && l.issues != null) {
            j.addProperty("OpenNumber", affiche(l, name));
            j.addProperty("openNumber", affiche(l, name));
        }
        return j;
    }

    private String lastFinishedIssue(Lot l) {
        // The newest issue whose results are complete, or null when none is.
        for (String name : matchIssues(l)) {
            if (!affiche(l, name).isEmpty()) return name;
        }
        return null;
    }

    /** The issue's results in match order (3 home win, 1 draw, 0 loss); "" until all are finished. */
    private String affiche(Lot l, String issue) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject m : issueMatches(l, issue)) {
            String[] score = m.get("QcBf").getAsString().split("-");
            // An unplayed score "" splits into one part, so any unplayed match leaves the whole
            // issue empty. Scores "2-1", "0-0" and "1-3" give "3,1,0".
            if (score.length != 2) return "";
            int diff = Integer.parseInt(score[0].trim()) - Integer.parseInt(score[1].trim());
            sb.append(sb.length() == 0 ? "" : ",").append(diff > 0 ? "3" : diff == 0 ? "1" : "0");
        }
        return sb.toString();
    }

    /** Matches of an issue by id; issueId 0 = on sale (the current issue, or every unfinished match). */
    private JsonObject lotteryMatches(Lot l, long issueId) {
        if (l == null || l.sport == null) return fail("彩种不存在");
        List<String> issues = matchIssues(l);
        String current = l.issues != null && !issues.isEmpty() ? issues.get(0) : null;
        JsonArray rows = new JsonArray();
        for (JsonObject m : lotMatches(l)) {
            // A non-zero issueId picks that issue. Otherwise lotteries with an issue table give
            // the newest issue, and day-based ones every unplayed match.
            if (issueId != 0 ? m.get("IssueId").getAsLong() == issueId : current != null ? m.get("IssueName").getAsString().equals(current)
                    : m.get("MatchState").getAsString().equals("未")) {
                rows.add(m);
            }
        }
        return ok(rows);
    }

    private JsonObject liveScore(Gql.Field f) {
        String state = f.str("matchState");
        String day = f.str("matchDay");
        List<String> issues = f.strings("issueName");
        List<String> ids = f.strings("matchIds");
        // An unknown lotId gives no matches, since issueOf returns null for a null lottery.
        List<JsonObject> list = lotMatches(lot(f.num("lotId", 0)));
        // Each filter left empty does not apply; match ids are compared as the text of the Id
        // field.
        list.removeIf(m -> !(state.isEmpty() || m.get("MatchState").getAsString().equals(state))
                || !(day.isEmpty() || m.get("MatchTime").getAsString().startsWith(day))
                || !(issues.isEmpty() || issues.contains(m.get("IssueName").getAsString()))
                || !(ids.isEmpty() || ids.contains(m.get("Id").getAsString())));
        Comparator<JsonObject> order = null;
        // order is a list of {field, direction} pairs applied in turn. Values are compared as
        // strings, so "10" sorts before "9".
        for (Object rule : f.list("order")) {
            List<String> r = rule instanceof List ? Gql.Field.strings((List<?>) rule) : new ArrayList<String>();
            if (!r.isEmpty()) {
                Comparator<JsonObject> c = Comparator.comparing(m -> m.has(r.get(0)) ? m.get(r.get(0)).getAsString() : "");
                c = r.size() > 1 && r.get(1).equalsIgnoreCase("DESC") ? c.reversed() : c;
                order = order == null ? c : order.thenComparing(c);
            }
        }
        if (order != null) list.sort(order);
        JsonArray rows = new JsonArray();
        long limit = f.num("limit", Integer.MAX_VALUE);
        // offset and limit apply after sorting; total counts every match that passed the filters,
        // not just this page.
        for (int i = (int) Math.max(0, f.num("offset", 0)); i < list.size() && rows.size() < limit; i++) rows.add(list.get(i));
        return o("matchs", rows, "total", list.size());
    }

    // ---- number book, forum, notices ----

    private JsonArray picks(User u) {
        JsonArray rows = new JsonArray();
        for (JsonObject pick : u.picks) {
            // The stored entry stays unchanged; only the copy gets opennumber, the draw of the
            // issue saved with it or "" when that issue has not been drawn.
            JsonObject copy = pick.deepCopy();
            Lot l = lot(pick.has("lotid") ? pick.get("lotid").getAsLong() : 0);
            String issue = pick.has("issue") ? pick.get("issue").getAsString() : "";
            String open = "";
            for (int k = 0; l != null && k < l.draws.size(); k++) open = issueName(l, k).equals(issue) ? l.draws.get(k) : open;
            copy.addProperty("opennumber", open);
            rows.add(copy);
        }
        return rows;
    }

    /** The app reads any reply containing "error" as a failure, so failures use that key. */
    private JsonObject savePicks(User u, String data) {
        if (u == null) return o("error", "请先登录");
        List<JsonObject> items = new ArrayList<>();
        // data must be a JSON array of objects; anything else fails before any entry is saved.
        try {
            for (JsonElement item : JsonParser.parseString(data).getAsJsonArray()) items.add(item.getAsJsonObject().deepCopy());
        } catch (Exception e) {
            return o("error", "号码格式不正确");
        }
        for (JsonObject pick : items) {
            // Each entry gets a new id from the shared counter, replacing any id the client sent.
            pick.addProperty("id", String.valueOf(nextId++));
            u.picks.add(pick);
        }
        return ok(o("saved", items.size(), "total", u.picks.size()));
    }

    private Post post(long id) {
        return seed.posts.stream().filter(p -> p.id == id).findFirst().orElse(null);
    }

    /** The most liked post (best1) or all the others (best2). */
    private JsonObject bestTalks(User viewer, boolean best) {
        List<Post> posts = new ArrayList<>(seed.posts);
        // Most liked first, then newer first; the time strings compare in time order.
        posts.sort(Comparator.comparingInt((Post p) -> -p.likes).thenComparing(p -> p.time, Comparator.reverseOrder()));
        JsonArray rows = new JsonArray();
        for (Post p : best ? posts.subList(0, Math.min(1, posts.size())) : posts.subList(Math.min(1, posts.size()), posts.size())) {
            User u = userById(p.userId);
            // Every notice pointing at the post counts as a reply, including like notices.
            long replies = seed.notices.stream().filter(n -> n.postId == p.id).count();
            rows.add(o("Id", p.id, "UserId", p.userId, "Code", code(u), "Name", u.name, "NickName", nick(u), "FirstName", nick(u), "FaceImageCode", "",
                    "Content", p.content, "DateTime", p.time, "ReadCount", 10 + p.likes * 7, "ReplyCount", replies, "Pc", p.likes,
                    "IsPraise", viewer != null && p.likers.contains(viewer.id), "MID", p.mid, "Url", ""));
        }
        return o("Error", "", "Rows", rows);
    }

    private JsonObject createPost(User u, Map<String, Object> bet) {
        String number = String.valueOf(bet.getOrDefault("betNumber", "")).trim();
        // A known error, so the field is null with this message.
        if (number.isEmpty()) throw new GqlError("请选择投注号码", true);
        Lot l = lotByCode(String.valueOf(bet.getOrDefault("code", "")));
        String issue = String.valueOf(bet.getOrDefault("issue", ""));
        Post p = new Post();
        p.id = nextId++;
        p.userId = u.id;
        p.mid = 1;
        p.time = LocalDateTime.now().format(TIME);
        // With no issue given and a known lottery, the current issue is used. Unknown lottery
        // codes leave the name out.
        p.content = (l == null ? "" : l.name + " ") + bet.getOrDefault("playName", "") + " 第" + (issue.isEmpty() && l != null ? issueName(l, -1) : issue)
                + "期：" + number + "（" + bet.getOrDefault("betCount", 0) + "注 " + bet.getOrDefault("betMoney", 0) + "元）";
        seed.posts.add(p);
        return o("Id", p.id, "Content", p.content, "DateTime", p.time);
    }

    /** Likes a post for u and tells its owner; the error text, or null when liked. */
    private String like(User u, long postId) {
        Post p = post(postId);
        String error = u == null ? "请先登录" : p == null ? "帖子不存在" : p.likers.contains(u.id) ? "已经赞过了" : null;
        if (error == null) {
            p.likers.add(u.id);
            p.likes++;
            // Liking your own post counts, but no notice is made.
            if (p.userId != u.id) {
                Notice n = new Notice();
                n.id = nextId++;
                n.userId = p.userId;
                n.senderId = u.id;
                n.postId = p.id;
                n.msg = "赞了你的帖子";
                n.time = LocalDateTime.now().format(TIME);
                seed.notices.add(n);
            }
        }
        return error;
    }

    private JsonObject notices(long userId, int page) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : seed.notices) {
            if (n.userId == userId) list.add(n);
        }
        // Newest first, ten per page.
        list.sort(Comparator.comparing((Notice n) -> n.time).reversed());
        JsonArray rows = new JsonArray();
        for (Notice n : page(list, page, 10)) {
            String sender = nick(userById(n.senderId));
            Post p = post(n.postId);
            rows.add(o("id", n.id, "userId", n.userId, "initTime", n.time, "talkContent", p == null ? "" : p.content, "msgContent", n.msg,
                    "msgUserName", sender, "senderUserId", n.senderId, "senderUserName", sender, "senderMsgContent", n.msg, "sendUserFaceCode", ""));
        }
        return ok(o("Rows", rows, "Total", list.size()));
    }

    // ---- legacy AppCall: {"class","method","params"} -> {"Error","Result","UsePool"} ----

    String appcall(Session s, String body) {
        String error = "";
        Object result = null;
        User u = user(s);
        try {
            JsonObject call = JsonParser.parseString(body).getAsJsonObject();
            JsonArray p = call.has("params") ? call.getAsJsonArray("params") : new JsonArray();
            String method = call.get("class").getAsString() + "." + call.get("method").getAsString();
            // A lottery is looked up only when the first parameter is a number; otherwise l stays
            // null.
            Lot l = p.size() > 0 && p.get(0).isJsonPrimitive() && p.get(0).getAsJsonPrimitive().isNumber() ? lot(p.get(0).getAsLong()) : null;
            JsonArray rows = new JsonArray();
            switch (method) {
                case "SystemServer.getAppVersion":
                    JsonObject version = seed.appVersion.deepCopy();
                    // Tells the app whether the caller has saved picks; when logged out it is
                    // false.
                    version.addProperty("HasLotteryRecord", u != null && !u.picks.isEmpty());
                    result = version;
                    break;
                case "Lottery.getMissData":
                    error = l == null || l.draws.isEmpty() ? "彩种不存在" : "";
                    result = error.isEmpty() ? missData(l) : null;
                    break;
                case "Lottery.getMatches":
                    // Reuses the GraphQL reply and unwraps its Error and Result into this
                    // envelope.
                    JsonObject reply = lotteryMatches(l, p.size() > 1 ? p.get(1).getAsLong() : 0);
                    error = reply.get("Error").getAsString();
                    result = reply.get("Result");
                    break;
                case "Matchs.getMatchIssues":
                    JsonObject byId = new JsonObject();
                    for (String name : l == null ? new ArrayList<String>() : matchIssues(l)) {
                        // Newest issues first, up to the count in the second parameter (default
                        // 1), keyed by their numeric id.
                        if (byId.size() < (p.size() > 1 ? p.get(1).getAsInt() : 1)) byId.add(String.valueOf(issueId(name)), matchIssue(l, name));
                    }
                    result = byId;
                    break;
                case "Matchs.getFocusMatches":
                case "User.deleteFollows":
                case "User.sendMobileCode":
                    error = u == null ? "未登录" : "";
                    // The parameter is a comma list; spaces around the commas are dropped.
                    if (u != null && method.equals("User.deleteFollows")) u.follows.removeAll(Arrays.asList(p.get(0).getAsString().split("\\s*,\\s*")));
                    // The pay code goes to the user's own mobile, so resetPayPassword checks no
                    // mobile.
                    if (u != null && method.equals("User.sendMobileCode")) s.pay = new String[]{u.mobile, issueCode(u.mobile)};
                    result = u == null ? null : method.equals("Matchs.getFocusMatches") ? u.follows : true;
                    break;
                case "User.resetPayPassword":
                    // Read before the login check, so a call without two parameters reports a bad
                    // request even when logged out.
                    String pass = p.get(1).getAsString();
                    error = u == null ? "未登录" : codeError(s.pay, null, p.get(0).getAsString(), "");
                    // The new pay password must be exactly six digits.
                    error = error != null ? error : !pass.matches("\\d{6}") ? "支付密码为6位数字" : "";
                    if (error.isEmpty()) {
                        u.payPass = pass;
                        s.pay = null;
                        result = true;
                    }
                    break;
                case "User.getUseCouponByUserCode":
                    // Every coupon lookup fails, with a login error or a not-found text.
                    error = u == null ? "未登录" : "兑换码不存在或已被使用";
                    break;
                case "News.getHelpNotices":
                    for (int i = 0; i < seed.help.size(); i++) {
                        rows.add(o("Id", i + 1, "Title", seed.help.get(i).get(0), "Url", web + seed.help.get(i).get(1), "InitTime", base.format(DAY)));
                    }
                    result = rows;
                    break;
                case "Unscramble.getRecommendList":
                    for (News n : seed.news) {
                        rows.add(o("Id", n.id, "Title", n.title, "AuthorName", seed.experts.get((int) (n.id % seed.experts.size())).nick,
                                "InitTime", LocalDateTime.now().minusHours(n.hoursAgo).format(TIME)));
                    }
                    result = rows;
                    break;
                case "Unscramble.getFamousList":
                    // football plans: three of the 竞彩足球 matches on sale for each expert, the same in every ranking
                    List<String> play = seed.expertKeys.values().iterator().next().get(Math.floorMod(p.get(2).getAsInt(), 3));
                    List<JsonObject> onSale = new ArrayList<>(lotMatches(lot(72)));
                    onSale.removeIf(m -> !m.get("MatchState").getAsString().equals("未"));
                    // Ranked by ssq hits for that play, so each play gives its own order of
                    // experts.
                    for (Expert e : ranked("ssq", play.get(0), seed.expertPeriods)) {
                        JsonArray items = new JsonArray();
                        for (int i = 0; i < Math.min(3, onSale.size()); i++) {
                            // Each expert starts three places further along the on-sale list,
                            // wrapping, so its picks depend only on its seed position.
                            JsonObject m = onSale.get((seed.experts.indexOf(e) * 3 + i) % onSale.size());
                            items.add(o("homeTeam", m.get("HostName"), "guestTeam", m.get("GuestName"), "leagueName", m.get("GameName"), "raceNo", m.get("MatchNumber")));
                        }
                        rows.add(o("dbNo", e.code + "-" + issueName(lotByCode("ssq"), -1), "author_name", e.nick, "plan_forecastItems",
                                items.toString(), "plan_salePrice", e.level));
                    }
                    result = rows;
                    break;
                case "Talk.praise":
                    String likeError = like(u, p.get(0).getAsLong());
                    error = likeError == null ? "" : likeError;
                    // After a successful like, the post's new like count.
                    result = likeError == null ? post(p.get(0).getAsLong()).likes : null;
                    break;
                case "Scheme.getBetSingles":
                    result = o("Rows", rows, "Total", 0);
                    break;
                case "SystemServer.getRechargeChannels":
                    result = rows;
                    break;
                case "Pay.getJhbOrder":
                case "Pay.rechargeH5":
                    error = "暂不支持充值";
                    break;
                default:
                    error = "未知的调用：" + method;
            }
        } catch (Exception e) {
            // Any exception, such as a missing class, method or parameter or a wrong type, gives
            // this error and a null result.
            error = "请求格式不正确";
            result = null;
        }
        return GSON.toJson(o("Error", error, "Result", result, "UsePool", false));
    }

    // ---- H5 site: news pages, and a plain page naming the path for everything else ----

    String page(Session s, String path) {
        User u = user(s);
        String title = "一定牛";
        String body = "<p>" + esc(path.isEmpty() ? "首页" : path) + "</p>";
        for (News n : seed.news) {
            // A path like info/.../<id>.html shows that news item; if several ids fit, the last in
            // seed order wins.
            if (path.startsWith("info/") && path.endsWith("/" + n.id + ".html")) {
                title = n.title;
                body = "<p>" + esc(n.body) + "</p><p>阅读 " + n.read + "</p>";
            }
        }
        body += "<p class=\"user\">" + (u == null ? "未登录 <a href=\"" + web + "login\">登录</a>" : "当前用户：" + esc(nick(u))) + "</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    // ---- helpers ----

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        // Arguments are key, value pairs; keys must be Strings, and a trailing key with no value
        // is ignored.
        for (int i = 0; i + 1 < kv.length; i += 2) j.add((String) kv[i], tree(kv[i + 1]));
        return j;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(tree(item));
        return a;
    }

    private static JsonElement tree(Object v) {
        // Nulls become JsonNull, JSON elements are added as they are, and everything else goes
        // through Gson.
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    private static JsonObject ok(Object result) {
        return o("Error", "", "Result", result);
    }

    private static JsonObject fail(String error) {
        return o("Error", error, "Result", null);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        // The bytes are read as a positive number and zero-padded to two hex digits per byte, so
        // 16 bytes always give 32 characters.
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static String esc(String text) {
        // '&' is replaced first; otherwise the '&' of the entities added after it would be escaped
        // again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
