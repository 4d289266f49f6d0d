/*
 * Keeps one static counter, shared by all callers, starting at zero.
 */
package britenex.ydniu.common;

/**
 * 足球（竞彩足球、北京单场）已选场次计数
 */
public class DismountTicket_Zq {
    public static int count = 0;
}
