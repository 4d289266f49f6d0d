package britenex.ydniu.http;

import britenex.ydniu.entity.AppCall;

/**
 * Legacy AppCall API, class "User". See Https.callApi for the transport.
 */
public class User {

    private static final String NAME = "User";

    /**
     * Removes followed items; ids is a comma-separated list. Blocking.
     */
    public static AppCall deleteFollows(String ids) {
        return Https.callApi(NAME, "deleteFollows", ids);
    }

    /**
     * Redeems a coupon code for a user. Blocking.
     */
    public static AppCall getUseCouponByUserCode(String couponCode, String userCode) {
        return Https.callApi(NAME, "getUseCouponByUserCode", couponCode, userCode);
    }

    /**
     * Sets a new pay password with the SMS code. Blocking.
     */
    public static AppCall resetPayPassword(String code, String password) {
        return Https.callApi(NAME, "resetPayPassword", code, password);
    }

    /**
     * Sends an SMS code to the user's bound phone. Blocking.
     */
    public static AppCall sendMobileCode() {
        return Https.callApi(NAME, "sendMobileCode");
    }
}
