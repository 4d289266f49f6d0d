/*
 * Holds the most recent drawn issue of a lottery, with plain getters and setters. getLastIssue
 * builds it from an AppCall result by serializing that result to JSON and parsing it back, so
 * values are matched to the private fields by exact name.
 */
package britenex.ydniu.entity;

import com.google.gson.Gson;

public class LastIssue {
    private long Id;
    private String Name;
    private String OpenTime;       //开奖时间
    private String OpenNumber;     //开奖号码
    private int LotteryId;
    private String OpenCountdown;

    public int getLotteryId() {
        return LotteryId;
    }

    public void setLotteryId(int lotteryId) {
        LotteryId = lotteryId;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getOpenTime() {
        return OpenTime;
    }

    public void setOpenTime(String openTime) {
        OpenTime = openTime;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOpenNumber() {
        return OpenNumber;
    }

    public void setOpenNumber(String openNumber) {
        OpenNumber = openNumber;
    }

    public String getOpenCountdown() {
        return OpenCountdown;
    }

    public void setOpenCountdown(String openCountdown) {
        OpenCountdown = openCountdown;
    }

    public static LastIssue getLastIssue(AppCall call) {
        // JSON keys must match field names case-sensitively, such as "OpenNumber". Unknown keys
        // are ignored, missing ones keep their defaults, and a null Result serializes to "null",
        // so this returns null.
        LastIssue last = new Gson().fromJson(new Gson().toJson(call.Result), LastIssue.class);
        return last;
    }
}
