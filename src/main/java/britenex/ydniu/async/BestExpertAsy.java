/*
 * Delivers a user's best-expert list for a lottery id through OnGetDataListener, doing all its
 * work in the constructor. A static map keyed by userId acts as a cache shared by every instance.
 * On a hit the cached list is filtered in memory; on a miss a GraphQL request is sent, and its
 * response is parsed, possibly cached and filtered the same way. Lottery ids 5, 39, 72 and 8 keep
 * only matching entries, 0 keeps one entry per run of equal ids, and any other id returns
 * everything.
 */
package britenex.ydniu.async;

import android.content.Context;
import android.text.TextUtils;

import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.entity.BestExpert;
import britenex.ydniu.http.GqlRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BestExpertAsy {

	private static final HashMap<String, List<BestExpert>> mAllExpertData = new HashMap<String, List<BestExpert>>();

	public BestExpertAsy(Context context, String userId, int lotteryId, OnGetDataListener listener) {
		try {
			if (mAllExpertData.get(userId) != null) {
				if (lotteryId == 5 || lotteryId == 39 || lotteryId == 72 || lotteryId == 8) {
					// Filters a copy so the cached list keeps all its entries. Nothing is
					// delivered when the cached list is empty, but a copy that is empty after
					// filtering is still delivered.
					List<BestExpert> list = new ArrayList<BestExpert>();
					List<BestExpert> list1 = mAllExpertData.get(userId);
					if (list1 != null) {
						list.addAll(list1);
					}
					if (list.size() > 0) {
						for (int i = list.size() - 1; i >= 0; i--) {
							if (list.get(i).getLottery_id() != lotteryId) {
								list.remove(i);
							}
						}
						listener.onGetData(list);
					}
				} else if (lotteryId == 0) {
					List<BestExpert> list = mAllExpertData.get(userId);
					if (list != null) {
						listener.onGetData(distinctByLotteryId(list));
					}

				} else {
					// Hands out the cached list object itself, not a copy.
					listener.onGetData(mAllExpertData.get(userId));
				}
			} else {
				requestExperts(context, userId,lotteryId,listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception delivers an empty list instead.
			listener.onGetData(new ArrayList<BestExpert>());
		}

	}

	//筛选属于彩种的第一条数据
	private List<BestExpert> distinctByLotteryId(List<BestExpert> list) {
		// Keeps an entry only when its lottery_id differs from the last kept one, so ids [5, 5,
		// 39, 5] give [5, 39, 5]; only grouped ids collapse to one entry each.
		List<BestExpert> list2 = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			if (list2.size() == 0) {
				list2.add(list.get(i));
			}else if (list2.get(list2.size() - 1).getLottery_id() != list.get(i).getLottery_id()) {
				list2.add(list.get(i));
			}
		}
		return list2;
	}

	private void requestExperts(Context context, String userId, int lotteryId, OnGetDataListener listener){
		GqlQueryAsy.queryAsync(context, GqlRequest.bestExpert(userId,lotteryId), result ->
				handleExpertResponse(listener, userId, lotteryId, result));
	}
	private void handleExpertResponse(OnGetDataListener listener, String userId, int lotteryId, String result) {
		try {
			// On an empty response an empty list is delivered.
			if(TextUtils.isEmpty(result)) {
				listener.onGetData(new ArrayList<BestExpert>());
				return;
			}
			JSONObject gqlResult = JSON.parseObject(result);
			JSONObject value = gqlResult.getJSONObject("data");
			String json = value.getString("ydn_ai_best_expert");
			List<BestExpert> list = JSON.parseArray(json, BestExpert.class);
			if (list == null || list.size() == 0) {
				listener.onGetData(new ArrayList<BestExpert>());
				return;
			}
			// Only user ids passing this substring test are cached. A copy is stored because the
			// filtering below removes from list in place.
			if (!userId.contains("11") && userId.contains("k3") && userId.contains("10") && userId.contains("12")) {
				mAllExpertData.put(userId, new ArrayList<BestExpert>(list));
			}
			//按彩种过滤结果
			if (lotteryId == 0) {
				listener.onGetData(distinctByLotteryId(list));
			} else if(lotteryId == 5 || lotteryId == 39 || lotteryId == 72 || lotteryId == 8){
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i).getLottery_id() != lotteryId) {
						list.remove(i);
					}
				}
				listener.onGetData(list);
			} else {
				listener.onGetData(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onGetData(new ArrayList<BestExpert>());
		}
	}
}
