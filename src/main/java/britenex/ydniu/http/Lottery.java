package britenex.ydniu.http;

import britenex.ydniu.entity.AppCall;

/**
 * Legacy AppCall API, class "Lottery". See Https.callApi for the transport.
 */
public class Lottery {

    private static final String NAME = "Lottery";

    /**
     * Matches on sale of a lottery (issueId 0 = current issue). Blocking.
     */
    public static AppCall getMatches(int lotteryId, int issueId) {
        return Https.callApi(NAME, "getMatches", lotteryId, issueId);
    }

    /**
     * Miss statistics of a lottery; Result is {"Miss":[...]}. The listener gets the reply on the
     * main thread.
     */
    public static void getMissData(Https.AppCallListener listener, int lotteryId) {
        Https.callApiAsync(listener, NAME, "getMissData", lotteryId);
    }
}
