package britenex.ydniu.common;

import android.content.Context;

import britenex.ydniu.config.ServerUrl;

/**
 * 彩种信息：名称、排序、玩法介绍地址，以及快乐8的玩法数据
 */
public class LotteryUtils {
    /** Most bets one 快乐8 selection may make. */
    private static final int MAX_BETS = 10000;
    /** Numbers of the 快乐8 board. */
    private static final int KL8_BALLS = 80;

    /**
     * Lottery ids in display order (first is shown first), with their names and codes.
     */
    private static final int[] IDS = {5, 39, 8, 6, 63, 64, 13, 3, 72, 73, 74, 75, 45, 1003, 1005, 10012};
    private static final String[] NAMES = {"双色球", "大乐透", "快乐8", "福彩3D", "排列3", "排列5", "七乐彩", "七星彩",
            "竞彩足球", "竞彩篮球", "胜负彩", "任选九", "北京单场", "快3", "11选5", "12选5"};
    private static final String[] CODES = {"ssq", "dlt", "kl8", "fc3d", "pl3", "pl5", "qlc", "qxc",
            "jczq", "jclq", "sfc", "rj", "bjdc", "k3", "11x5", "12x5"};

    /**
     * 快乐8 prizes per play (index = playIndex): {numbers hit, prize in yuan}.
     */
    private static final String[][][] KL8_PRIZES = {
            {{"1", "4.6"}},
            {{"2", "19"}},
            {{"3", "53"}, {"2", "3"}},
            {{"4", "100"}, {"3", "5"}, {"2", "3"}},
            {{"5", "1000"}, {"4", "21"}, {"3", "3"}},
            {{"6", "3000"}, {"5", "30"}, {"4", "10"}, {"3", "3"}},
            {{"7", "10000"}, {"6", "288"}, {"5", "28"}, {"4", "4"}, {"0", "2"}},
            {{"8", "50000"}, {"7", "800"}, {"6", "88"}, {"5", "10"}, {"4", "3"}, {"0", "2"}},
            {{"9", "300000"}, {"8", "2000"}, {"7", "200"}, {"6", "20"}, {"5", "5"}, {"4", "3"}, {"0", "2"}},
            {{"10", "5000000"}, {"9", "8000"}, {"8", "720"}, {"7", "80"}, {"6", "5"}, {"5", "3"}, {"0", "2"}},
    };

    private static int indexOf(int lotteryId) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == lotteryId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 72 gives "竞彩足球"; an unknown id gives "".
     */
    public static String getLotteryName(Context context, int lotteryId) {
        int index = indexOf(lotteryId);
        return index < 0 ? "" : NAMES[index];
    }

    /**
     * Sort key of the draw lists, which put higher values first: 双色球 gets the highest, unknown
     * (local) lotteries get 0 and stay behind all listed ones.
     */
    public static int getSortId(int lotteryId) {
        int index = indexOf(lotteryId);
        return index < 0 ? 0 : IDS.length - index;
    }

    /**
     * Page describing the plays of a lottery, for LocalHtml; an unknown id gives "".
     */
    public static String getPlayIntroUrl(int lotteryId) {
        int index = indexOf(lotteryId);
        if (index < 0) {
            return "";
        }
        return ServerUrl.baseUrl + "public/addindex/" + CODES[index] + "wf.html";
    }

    public static String getRuleUrl(int lotteryId) {
        return getPlayIntroUrl(lotteryId);
    }

    /**
     * 快乐8 prize list of a play as html, e.g. for playIndex 2 (选三):
     * 中3个 53元, 中2个 3元 with the amounts highlighted.
     */
    public static String getWinInfo(int playIndex) {
        if (playIndex < 0 || playIndex >= KL8_PRIZES.length) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String[] prize : KL8_PRIZES[playIndex]) {
            if (sb.length() > 0) {
                sb.append("&nbsp;&nbsp;");
            }
            sb.append("中").append(prize[0]).append("个<font color='#e26b1b'>")
                    .append(prize[1]).append("元</font>");
        }
        return sb.toString();
    }

    /**
     * 快乐8 胆拖: the range {min, max} of tuo numbers the random pick may add when chosen dans are
     * set. min leaves at least two bets (one bet is refused for 胆拖), max keeps the bets at most
     * 10000. Example: playIndex 4 (选五) with 2 dans gives {4, 40}.
     */
    public static int[] getRandomPickRange(int playIndex, int chosen) {
        int need = playIndex + 1 - chosen;
        int free = KL8_BALLS - chosen;
        int min = need + 1;
        int max = min;
        for (int t = min; t <= free; t++) {
            if (combination(t, need) > MAX_BETS) {
                break;
            }
            max = t;
        }
        return new int[]{min, Math.min(max, free)};
    }

    /**
     * 快乐8 胆拖: whether "全拖" (every other number as tuo) stays within 10000 bets. It needs at
     * least one dan. Example: 选五 with 3 dans is C(77, 2) = 2926 bets, so true; with 2 dans it is
     * C(78, 3) = 76076, so false.
     */
    public static boolean canSelectAll(int playIndex, int chosen) {
        int need = playIndex + 1 - chosen;
        if (chosen <= 0 || need <= 0) {
            return false;
        }
        return combination(KL8_BALLS - chosen, need) <= MAX_BETS;
    }

    /**
     * C(n, k), or 0 when k is out of 0..n.
     */
    private static long combination(int n, int k) {
        if (k < 0 || k > n) {
            return 0;
        }
        long result = 1;
        for (int i = 1; i <= k; i++) {
            result = result * (n - k + i) / i;
        }
        return result;
    }
}
