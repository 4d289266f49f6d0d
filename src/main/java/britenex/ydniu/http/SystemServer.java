package britenex.ydniu.http;

import britenex.ydniu.entity.AppCall;

/**
 * Legacy AppCall API, class "SystemServer". See Https.callApi for the transport.
 */
public class SystemServer {

    private static final String NAME = "SystemServer";

    /**
     * Feature switches of this app version; Result is {InSale, IsRegVip, IsReqLogin,
     * HasLotteryRecord, IsShowPay, IsShowRecord}. Blocking.
     */
    public static AppCall getAppVersion() {
        return Https.callApi(NAME, "getAppVersion");
    }

    /**
     * Recharge channels of a pay type; Result is an array. Blocking.
     */
    public static AppCall getRechargeChannels(int payType) {
        return Https.callApi(NAME, "getRechargeChannels", payType);
    }
}
