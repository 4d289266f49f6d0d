package britenex.ydniu.async.interf;

import britenex.ydniu.entity.LiveScoreInfo;

import java.util.List;

/**
 * Receives the live score matches.
 */
public interface OnMatchLiveListener {
    void onMatchLive(List<LiveScoreInfo> matches);
}
