package britenex.ydniu.config;

/**
 * Names of the parlay plays.
 */
public class PlayWays {

    /**
     * Play name for a ticket of the given number of matches: 1 is 单关, n is "n串1".
     */
    public static String getPlayName(int matchCount) {
        if (matchCount <= 1) {
            return "单关";
        }
        return matchCount + "串1";
    }
}
