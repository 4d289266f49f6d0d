package britenex.ydniu.http;

import britenex.ydniu.entity.AppCall;

/**
 * Legacy AppCall API, class "News". See Https.callApi for the transport.
 */
public class News {

    /**
     * Help notices. Blocking.
     */
    public static AppCall getHelpNotices() {
        return Https.callApi("News", "getHelpNotices");
    }
}
