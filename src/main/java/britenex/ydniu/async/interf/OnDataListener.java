package britenex.ydniu.async.interf;

/**
 * Receives a string result.
 */
public interface OnDataListener {
    void onData(String data);
}
