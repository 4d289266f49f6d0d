/*
 * Turns a server response into live-score match objects and compares two snapshots of the same
 * matches. The comparison tags the newer objects with who scored and when, and reports how many
 * goals and red cards appeared between the snapshots. The result is a "goals,redCards" string such
 * as "1,0". A separate check compares the response's signature with an expected one.
 */
package britenex.ydniu.common;

import britenex.ydniu.db.dao.LiveScoreInfoDao;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.entity.LiveScoreInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LiveScoreUtils {

    /**
     * Serializes appCall.Result back to JSON with Gson and reads it again as a typed list, because
     * Result is not already a list of LiveScoreInfo. Any failure returns null.
     */
    public static List<LiveScoreInfo> parseLiveScores(AppCall appCall, LiveScoreInfoDao mLiveScoreInfoDao,
                                                       int index) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(appCall.Result), new TypeToken<List<LiveScoreInfo>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Marks only the first entry with the same id as focused, then stops.
     */
    private static void markFocused(LiveScoreInfo liveScoreInfo, List<LiveScoreInfo> liveScoreInfos) {
        for (LiveScoreInfo liveScoreInfo2 : liveScoreInfos) {//如果比赛编号相同则将是否关注状态保存
            if (liveScoreInfo.getId() == liveScoreInfo2.getId()) {
                liveScoreInfo2.setIsFocus(true);
                break;
            }
        }
    }

    /**
     * @param liveScoreInfosNew 较新的数据
     * @param liveScoreInfosOld 较旧的数据
     * @return
     */
    public static String compareLiveScores(List<LiveScoreInfo> liveScoreInfosNew, List<LiveScoreInfo> liveScoreInfosOld) {
        // If either snapshot is null or empty, the result is "0,0" and no objects are touched.
        if (liveScoreInfosNew == null || liveScoreInfosNew.size() == 0 || liveScoreInfosOld == null || liveScoreInfosOld.size() == 0) {
            return "0,0";//没有数据说明两种进球都没有
        }
        int goalsCount = 0;//多少次进球
        int redCardCount = 0;//多少次红牌
        for (LiveScoreInfo liveScoreInfoOld : liveScoreInfosOld) {

            // Each old match is paired with the first new match of the same id. Matches found in
            // only one list add nothing.
            for (LiveScoreInfo liveScoreInfoNew : liveScoreInfosNew) {

                if (liveScoreInfoOld.getId() == liveScoreInfoNew.getId()) {

                    // QcBf is "host-guest", e.g. "2-1" gives host 2 and guest 1. A value without
                    // "-" or digits skips only this match.
                    int guestScoreOld, hostScoreOld, guestScoreNew, hostScoreNew;
                    try {
                        guestScoreOld = Integer.parseInt(liveScoreInfoOld.getQcBf().split("-")[1]);//客队比分旧
                        hostScoreOld = Integer.parseInt(liveScoreInfoOld.getQcBf().split("-")[0]);//主队比分旧

                        guestScoreNew = Integer.parseInt(liveScoreInfoNew.getQcBf().split("-")[1]);//客队比分新
                        hostScoreNew = Integer.parseInt(liveScoreInfoNew.getQcBf().split("-")[0]);//主队比分新
                    } catch (Exception e) {
                        // A malformed score leaves the inner loop, so only this old match is
                        // skipped.
                        break;
                    }

                    // Counts both sides: going from "1-0" to "2-1" adds 2 goals. whoGoal ends as 1
                    // (host) because the host check runs second.
                    int goalsBefore = goalsCount;
                    if (guestScoreNew > guestScoreOld) { //客队进球
                        liveScoreInfoNew.setWhoGoal(2);
                        goalsCount++;
                    }
                    if (hostScoreNew > hostScoreOld) { //主队进球+1
                        liveScoreInfoNew.setWhoGoal(1);
                        goalsCount++;
                    }
                    if (goalsCount > goalsBefore) {//如果该场有进球，则设置该item的进球时间
                        // The goal time is set 10 seconds ahead of now.
                        liveScoreInfoNew.setGoalTime(new Date().getTime() + 10 * 1000);
                    }

                    // Cards must be JSON with "Host" and "Guest" objects that each hold an int
                    // "Red". Any parse error only prints, and the goals already counted stay.
                    String cardOld = liveScoreInfoOld.getCards();
                    String cardNew = liveScoreInfoNew.getCards();

                    //红牌变化
                    if (!android.text.TextUtils.isEmpty(cardOld) && !android.text.TextUtils.isEmpty(cardNew)) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(cardOld);
                            JSONObject jsonObject2 = new JSONObject(cardNew);
                            JSONObject hostCard1 = jsonObject1.getJSONObject("Host");
                            JSONObject guestCard1 = jsonObject1.getJSONObject("Guest");
                            JSONObject hostCard2 = jsonObject2.getJSONObject("Host");
                            JSONObject guestCard2 = jsonObject2.getJSONObject("Guest");

                            if (hostCard2.getInt("Red") > hostCard1.getInt("Red")) { //主队红卡+1
                                redCardCount++;
                            }
                            if (guestCard2.getInt("Red") > guestCard1.getInt("Red")) {//客队红卡+1
                                redCardCount++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
        return goalsCount + "," + redCardCount;
    }

    /**
     * An empty sign or a null appCall gives false. Otherwise the sign must equal ResponseSign
     * exactly.
     */
    public static boolean isResponseSignValid(AppCall appCall, String sign) {
        if (android.text.TextUtils.isEmpty(sign)) {
            return false;
        }
        return appCall != null && sign.equals(appCall.ResponseSign);
    }



}
