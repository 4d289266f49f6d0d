package britenex.ydniu.http;

import britenex.ydniu.entity.AppCall;

/**
 * Legacy AppCall API, class "Matchs". See Https.callApi for the transport.
 */
public class Matchs {

    private static final String NAME = "Matchs";

    /**
     * Issues of a match lottery; Result is an object keyed by issue id. Blocking.
     */
    public static AppCall getMatchIssues(int lotteryId, int count) {
        return Https.callApi(NAME, "getMatchIssues", lotteryId, count);
    }

    /**
     * The user's followed matches of a lottery; Result is an array. The listener gets the reply on
     * the main thread.
     */
    public static void getFocusMatches(Https.AppCallListener listener, int lotteryId) {
        Https.callApiAsync(listener, NAME, "getFocusMatches", lotteryId);
    }
}
