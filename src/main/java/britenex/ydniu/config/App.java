package britenex.ydniu.config;

/**
 * Global run-time switches of the app.
 */
public class App {

    /**
     * Turns on the debug logging of LogUtils.
     */
    public static boolean isDebug = false;

    /**
     * Start mode of the main screen; above 0 the fourth tab shows its special page.
     */
    public static int mode = 0;

    /**
     * Channel (promoter) number parsed from the channel name by Welcome, -1 when the channel
     * carries none. Sent as promoterId in the client info.
     */
    public static int promoterId = -1;
}
