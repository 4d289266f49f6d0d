/*
 * Delivers the opened number for one lottery id through OnGetDataListener. It serves from a static
 * cache shared by all instances or, when that cache is empty, from a single GraphQL request whose
 * results for every lottery are appended to the cache. On a cache hit only the first matching
 * entry is delivered; if the cache holds entries but none match, the listener is not called.
 */
package britenex.ydniu.async;

import android.content.Context;

import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.entity.OpenedNumber;
import britenex.ydniu.http.GqlRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DpOpenNumberAsy {

	private static List<OpenedNumber> numberCache = new ArrayList<OpenedNumber>();

	public DpOpenNumberAsy(Context context, int lotteryId, OnGetDataListener listener) {
		if (numberCache.size() > 0) {
			for (OpenedNumber openedNumber : numberCache) {
				if (openedNumber.getLottery_id() == lotteryId) {
					listener.onGetData(openedNumber);
					return;
				}
			}
		} else {
			requestOpenNumber(context, lotteryId, listener);
		}
	}

	private void requestOpenNumber(Context context, int lotteryId, OnGetDataListener listener){
		new GqlQueryAsy(context, GqlRequest.openNumber(), result ->
				handleOpenNumberResponse(lotteryId, listener, result));
	}
	private static void handleOpenNumberResponse(int lotteryId, OnGetDataListener listener, String result) {
		try {
		    // An empty response delivers nothing and leaves the cache empty, so the next call
		    // requests again.
		    if(TextUtils.isEmpty(result)) {
			    return;
		    }
			JSONObject gson = JSON.parseObject(result);
			JSONObject data = gson.getJSONObject("data");
			JSONArray jsonArray = data.getJSONArray("ydn_open_number");
			List<OpenedNumber> numbers = JSON.parseArray(jsonArray.toString(), OpenedNumber.class);
			for (OpenedNumber openedNumber : numbers) {
				// Every entry is cached, and the listener fires once for each entry matching
				// lotteryId.
				numberCache.add(openedNumber);
				if (openedNumber.getLottery_id() == lotteryId) {
					listener.onGetData(openedNumber);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
