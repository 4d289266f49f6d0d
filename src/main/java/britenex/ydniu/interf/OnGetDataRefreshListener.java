package britenex.ydniu.interf;

/**
 * Receives the result of the version check: the data and a flag.
 */
public interface OnGetDataRefreshListener {
    void onRefresh(Object data, int flag);
}
