package britenex.ydniu.interf;

/**
 * A page whose list can be reloaded from outside.
 */
public interface OnRefreshList {
    void onListRefresh(Object data);
}
