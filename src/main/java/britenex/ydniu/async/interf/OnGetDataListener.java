package britenex.ydniu.async.interf;

/**
 * Receives the result of a background task.
 */
public interface OnGetDataListener {
    void onGetData(Object data);
}
