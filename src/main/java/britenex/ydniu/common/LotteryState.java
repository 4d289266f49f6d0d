package britenex.ydniu.common;

/**
 * 方案状态的显示名称
 */
public class LotteryState {

    /**
     * Cancel state of a shared scheme: 1 is cancelled by the user, 2 by the system; 0 (not
     * cancelled) and unknown values give "".
     */
    public static String getQuashStatusName(int quashStatus) {
        switch (quashStatus) {
            case 1:
                return "已撤单";
            case 2:
                return "系统撤单";
            default:
                return "";
        }
    }
}
