package britenex.ydniu.http;

import britenex.ydniu.entity.AppCall;

/**
 * Legacy AppCall API, class "Scheme". See Https.callApi for the transport.
 */
public class Scheme {

    /**
     * Printed single bets of an issue; Result is {"Rows":[...]}. Blocking.
     */
    public static AppCall getBetSingles(int lotteryId, int pageSize, int issueId) {
        return Https.callApi("Scheme", "getBetSingles", lotteryId, pageSize, issueId);
    }
}
