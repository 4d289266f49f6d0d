/*
 * Holds one lottery issue: its id, name, times, sale flag and error. getCurrIssue asks the server
 * for issues of a lottery through GqlRequest.queryIssues(lotteryId, 1), waits for the response
 * text from Https.request, and maps the first entry of data.Issues. It returns null on any
 * failure.
 */
package britenex.ydniu.entity;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.Https;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;

import java.io.Serializable;

public class CurrIssue implements Serializable {
    public int Id;                    //期号Id
    public String Name;               //名称
    public String StartTime;          //开始时间
    public String EndTime;            //结束时间
    public String IsInSale;           //是否开售
    public String Error;               //错误信息

    /**
     * These lowercase fields are separate from the capitalized ones above and are left out of
     * toString.
     */
    public String name;
    public String end;
    public String time;

    @Override
    public String toString() {
        return "CurrIssue{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", IsInSale='" + IsInSale + '\'' +
                ", Error='" + Error + '\'' +
                '}';
    }

    public static CurrIssue getCurrIssue(int lotteryId) {

        try {

            String reqString = GqlRequest.queryIssues(lotteryId, 1);
            LogUtils.log("AAA", "queryStr:" + reqString);
            String result =  Https.request(SoftApplication.getInstance(), reqString, false);

            LogUtils.log("AAA", "result:" + result);

            // A missing "data" object throws here, and the exception is caught, so null is
            // returned.
            JSONArray array = JSON.parseObject(result).getJSONObject("data").getJSONArray("Issues");

            if (array != null) {
                // An empty array makes get(0) throw, which also ends in null; otherwise the first
                // element's JSON text is mapped by Gson.
                return new Gson().fromJson(array.get(0).toString(), CurrIssue.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
