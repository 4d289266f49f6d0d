/*
 * Collects an analytics event id and string parameters through chained setters, then on send logs
 * both and reports them through MobclickAgent against the application instance. Parameters gather
 * in one map that is created on the first add, so a repeated key keeps only its latest value, and
 * a builder sent with no parameters passes a null map.
 */
package britenex.ydniu.helper;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.utils.CollationUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMengEventBuilder {
    public static final String TAG ="UMeng_Event";
    private Map<String,String> eventParams;
    private String eventId;
    private boolean enabled = true;

    public UMengEventBuilder setEventId(String eventId){
        this.eventId = eventId;
        return this;
    }

    public UMengEventBuilder addParam(String key,String value){
        if (eventParams == null){
            eventParams = new HashMap<>();
        }
        eventParams.put(key,value);
        return this;
    }

    /**
     * Copies every entry of the untyped map, so the caller must supply String keys and values;
     * keys already present are overwritten.
     */
    public UMengEventBuilder addParams(Map params){
        if (eventParams == null){
            eventParams = new HashMap<>();
        }
        eventParams.putAll(params);
        return this;
    }

    public void send(){
        if (enabled) {
            LogUtils.logDebug(TAG, "eventId:" + eventId);
            LogUtils.logDebug(TAG, "data:" + CollationUtils.format(eventParams));
            MobclickAgent.onEvent(SoftApplication.getInstance(), eventId, eventParams);
        }
    }
}
