package britenex.ydniu.config;

/**
 * Lottery ids used by the server.
 */
public class LotteryID {

    /**
     * 快乐8
     */
    public static final int KUAILE8 = 8;
}
