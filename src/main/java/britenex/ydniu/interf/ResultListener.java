package britenex.ydniu.interf;

/**
 * Receives a string from a JS bridge.
 */
public interface ResultListener {
    void resultData(String data);
}
