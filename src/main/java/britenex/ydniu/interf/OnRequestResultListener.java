package britenex.ydniu.interf;

/**
 * Receives a request result: isLive is false for a cached copy and true for the server reply.
 * Returning true marks the reply as valid, so it may be cached.
 */
public interface OnRequestResultListener {
    boolean onResult(boolean isLive, String result);
}
