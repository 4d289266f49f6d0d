package britenex.ydniu.http;

import britenex.ydniu.entity.AppCall;

/**
 * Legacy AppCall API, class "Unscramble". See Https.callApi for the transport.
 */
public class Unscramble {

    private static final String NAME = "Unscramble";

    /**
     * Recommended analyses. Blocking.
     */
    public static AppCall getRecommendList() {
        return Https.callApi(NAME, "getRecommendList");
    }

    /**
     * Famous experts' plans of a tab, paged after lastId. Blocking.
     */
    public static AppCall getFamousList(int page, long lastId, int tab) {
        return Https.callApi(NAME, "getFamousList", page, lastId, tab);
    }
}
