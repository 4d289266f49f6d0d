package britenex.ydniu.interf;

/**
 * Receives an action and its value from a JS bridge.
 */
public interface ResultListener2 {
    void resultData2(String action, String value);
}
