/*
 * Holds one static counter, starting at zero, shared across the whole process.
 */
package britenex.ydniu.common;

/**
 * 竞彩篮球已选场次计数
 */
public class BasketBallTicket {
    public static int count = 0;
}
