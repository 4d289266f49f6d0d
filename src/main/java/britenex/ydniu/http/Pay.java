package britenex.ydniu.http;

import britenex.ydniu.entity.AppCall;

/**
 * Legacy AppCall API, class "Pay". See Https.callApi for the transport.
 */
public class Pay {

    private static final String NAME = "Pay";

    /**
     * Order of a recharge; Result is the order JSON object. Blocking.
     */
    public static AppCall getJhbOrder(int chargeId) {
        return Https.callApi(NAME, "getJhbOrder", chargeId);
    }

    /**
     * Starts an H5 recharge; Result is the pay page. Blocking.
     */
    public static AppCall rechargeH5(String payKey, String payData, String extra) {
        return Https.callApi(NAME, "rechargeH5", payKey, payData, extra);
    }
}
