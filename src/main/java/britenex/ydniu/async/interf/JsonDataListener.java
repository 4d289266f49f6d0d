package britenex.ydniu.async.interf;

/**
 * Receives the raw JSON reply of a request ("" when it failed).
 */
public interface JsonDataListener {
    void getJsonData(String json);
}
