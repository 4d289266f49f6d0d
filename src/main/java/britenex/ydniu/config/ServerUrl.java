package britenex.ydniu.config;

import java.net.URLEncoder;

/**
 * Server addresses. The GraphQL endpoint (apiBaseUrl) and the H5 site (baseUrl) come from the
 * Java system properties "ydniu.api.url" and "ydniu.web.url", read when this class initialises.
 * Each may hold several addresses separated by commas; the first is used, and selectHost moves on
 * to the next pair when the current one fails. The H5 page addresses below all belong to the
 * H5 site and follow baseUrl.
 */
public class ServerUrl {

    private static final String DEFAULT_API_URL = "https://api.ydniu.example/";
    private static final String DEFAULT_WEB_URL = "https://m.ydniu.example/";

    private static final String[] apiHosts = readHosts("ydniu.api.url", DEFAULT_API_URL);
    private static final String[] webHosts = readHosts("ydniu.web.url", DEFAULT_WEB_URL);
    private static int hostIndex = 0;

    /**
     * GraphQL endpoint; every API request is POSTed here.
     */
    public static String apiBaseUrl = apiHosts[0];
    /**
     * H5 site, always ending with "/".
     */
    public static String baseUrl = webHosts[0];

    public static String H5_BASE_URL;
    public static String H5_URL;
    public static String HOST;
    public static String DEFAULT_H5_URL;
    public static String modelUrl;
    public static String MODEL_URL;
    public static String BIGDATA_BASE_URL;
    public static String infoUrl;
    public static String sportsUrl;
    public static String postersUrl;
    public static String tvListUrl;
    public static String MATCH_ANALYSIS_URL;

    public static String PL5_HOME;
    public static String SSQ_HOME;
    public static String KL8_HOME;
    public static String SD_HOME;
    public static String PL3_HOME;
    public static String DLT_HOME;
    public static String QXC_HOME;
    public static String QLC_HOME;
    public static String ZQ_HOME;
    public static String pl5Url;

    /**
     * Added to a *_HOME address to open it as an app home tab.
     */
    public static final String URL_SUFFIX = "?app_header=true";
    /**
     * Path of the football home page, relative to HOST, opened as an app home tab like the *_HOME
     * pages (HomeJcH5Page's pull-to-refresh appends "&t=" to it).
     */
    public static final String JC_HOME = "jczq/index" + URL_SUFFIX;

    private static ServerUrl instance;

    static {
        applyWebHost();
    }

    private ServerUrl() {
    }

    public static synchronized ServerUrl getInstance() {
        if (instance == null) {
            instance = new ServerUrl();
        }
        return instance;
    }

    /**
     * Switches to the next configured address pair when failedUrl is still the current H5 site.
     * With a single configured pair nothing changes.
     */
    public synchronized void selectHost(String failedUrl) {
        if (failedUrl == null || !failedUrl.equals(baseUrl)) {
            return;
        }
        int count = Math.max(apiHosts.length, webHosts.length);
        if (count <= 1) {
            return;
        }
        hostIndex = (hostIndex + 1) % count;
        apiBaseUrl = apiHosts[Math.min(hostIndex, apiHosts.length - 1)];
        baseUrl = webHosts[Math.min(hostIndex, webHosts.length - 1)];
        applyWebHost();
    }

    /**
     * Page of a football match in the live score list. The sportsdt id is preferred over the
     * yiqiu id; "" when the match has neither.
     */
    public static String getSituationUrl(Object matchTime, Object yiqiuMatchId, Object infoId, Object sportsdtMatchId) {
        String matchId = idText(sportsdtMatchId);
        if (matchId.isEmpty()) {
            matchId = idText(yiqiuMatchId);
        }
        if (matchId.isEmpty()) {
            return "";
        }
        String time = matchTime == null ? "" : matchTime.toString();
        try {
            time = URLEncoder.encode(time, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseUrl + "soccer/game/match_situation?mid=" + matchId + "&infoid=" + idText(infoId) + "&match_time=" + time;
    }

    private static String idText(Object id) {
        if (id == null) {
            return "";
        }
        String text = id.toString().trim();
        if (text.isEmpty() || text.equals("0")) {
            return "";
        }
        return text;
    }

    private static void applyWebHost() {
        H5_BASE_URL = baseUrl;
        H5_URL = baseUrl;
        HOST = baseUrl;
        DEFAULT_H5_URL = baseUrl;
        modelUrl = baseUrl + "model/";
        MODEL_URL = modelUrl;
        BIGDATA_BASE_URL = modelUrl;
        infoUrl = baseUrl + "info/";
        sportsUrl = baseUrl + "sports";
        postersUrl = baseUrl + "eshop/posters";
        tvListUrl = baseUrl + "eshop/tv";
        MATCH_ANALYSIS_URL = baseUrl + "basketball/game/match_analysis?mid=";
        PL5_HOME = baseUrl + "p5";
        SSQ_HOME = baseUrl + "ssq";
        KL8_HOME = baseUrl + "kl8";
        SD_HOME = baseUrl + "sd";
        PL3_HOME = baseUrl + "p3";
        DLT_HOME = baseUrl + "dlt";
        QXC_HOME = baseUrl + "qxc";
        QLC_HOME = baseUrl + "qlc";
        ZQ_HOME = baseUrl + "zq";
        pl5Url = PL5_HOME + URL_SUFFIX;
    }

    private static String[] readHosts(String property, String defaultUrl) {
        String value = System.getProperty(property, "");
        String[] parts = value.split(",");
        int count = 0;
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                count++;
            }
        }
        if (count == 0) {
            return new String[]{defaultUrl};
        }
        String[] hosts = new String[count];
        int i = 0;
        for (String part : parts) {
            String url = part.trim();
            if (!url.isEmpty()) {
                hosts[i++] = url.endsWith("/") ? url : url + "/";
            }
        }
        return hosts;
    }
}
