package britenex.ydniu.async.interf;

import org.json.JSONObject;

/**
 * Receives a JSON object result.
 */
public interface OnJsonObjectDataListener {
    void onGetData(JSONObject data);
}
