/*
 * Callback that hands over a list of recharge channels.
 */
package britenex.ydniu.async.interf;

import britenex.ydniu.entity.RechargePay;

import java.util.List;

/**
 * Receives the recharge channels.
 */
public interface GetChannelsListener {
    void done(List<RechargePay> channels);
}
