/*
 * Holds one lottery's latest draw details and is cached by ORMLite in table OpenLottery under a
 * database-generated key. API values and locally set values such as state, sortId and viewType are
 * all persisted columns, so a reload from the cache restores them too. The static convertAmount
 * turns a prize-pool value into a short display string and shares no state with the instance
 * fields.
 */
package britenex.ydniu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 开奖信息（get_open_number 等），同时作为开奖列表的本地缓存。
 * state、sortId、viewType、endTime、nextIssue、nextFirstNumber、nextTestNumber 由本地设置。
 */
@DatabaseTable(tableName = "OpenLottery")
public class OpenLottery {
    /**
     * Generated on insert and has no accessors. The lotteryId column is not unique, so the same
     * lottery can occupy several rows.
     */
    @DatabaseField(generatedId = true)
    private int dbId;
    @DatabaseField
    private int lotteryId;
    @DatabaseField
    private String lotteryName;
    @DatabaseField
    private String lotteryCode;
    @DatabaseField
    private String name;
    @DatabaseField
    private String openNumber;
    @DatabaseField
    private String openFrequency;
    /**
     * A double, passed to convertAmount for display.
     */
    @DatabaseField
    private double prizePool;
    @DatabaseField
    private String firstNumber;
    @DatabaseField
    private String testNumber;
    /**
     * This field and the following local fields describe the next issue. They are stored like the
     * rest, so they reload with the cached row.
     */
    @DatabaseField
    private String nextIssue;
    @DatabaseField
    private String nextFirstNumber;
    @DatabaseField
    private String nextTestNumber;
    @DatabaseField
    private String endTime;
    @DatabaseField
    private int sortId;
    @DatabaseField
    private int state;
    @DatabaseField
    private int viewType;

    /**
     * 奖池金额（元）转为显示文字，如 1234567890 → "12.35亿"，56780000 → "5678万"，9800 → "9800元"。
     */
    public static String convertAmount(double amount) {
        // valueOf goes through the double's shortest decimal string, so 0.1 becomes exactly 0.1
        // rather than a long binary fraction. NaN or infinity throws NumberFormatException here.
        BigDecimal value = BigDecimal.valueOf(amount);
        // The thresholds are inclusive, so exactly 100000000 gives 1.00, which strips to "1亿".
        if (amount >= 100000000d) {
            // Divides to two decimals with HALF_UP and then drops trailing zeros; for example,
            // 1234567890 gives 12.3456789, which rounds to 12.35. toPlainString is needed because
            // 10000000000 gives 100.00, which strips to 1E+2 and would otherwise print in exponent
            // form.
            return value.divide(BigDecimal.valueOf(100000000L), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "亿";
        }
        // Values just below 100000000 stay in this branch, so 99995000 gives 9999.5 and is shown
        // as "9999.5万".
        if (amount >= 10000d) {
            return value.divide(BigDecimal.valueOf(10000L), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "万";
        }
        // Rounds to a whole number without switching unit, so 9999.6 becomes "10000元". Negative
        // values also land here, and -0.5 rounds to -1.
        return value.setScale(0, RoundingMode.HALF_UP).toPlainString() + "元";
    }

    public int getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(int lotteryId) {
        this.lotteryId = lotteryId;
    }

    public String getLotteryName() {
        return lotteryName;
    }

    public void setLotteryName(String lotteryName) {
        this.lotteryName = lotteryName;
    }

    public String getLotteryCode() {
        return lotteryCode;
    }

    public void setLotteryCode(String lotteryCode) {
        this.lotteryCode = lotteryCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenNumber() {
        return openNumber;
    }

    public void setOpenNumber(String openNumber) {
        this.openNumber = openNumber;
    }

    public String getOpenFrequency() {
        return openFrequency;
    }

    public void setOpenFrequency(String openFrequency) {
        this.openFrequency = openFrequency;
    }

    public double getPrizePool() {
        return prizePool;
    }

    public void setPrizePool(double prizePool) {
        this.prizePool = prizePool;
    }

    public String getFirstNumber() {
        return firstNumber;
    }

    public void setFirstNumber(String firstNumber) {
        this.firstNumber = firstNumber;
    }

    public String getTestNumber() {
        return testNumber;
    }

    public void setTestNumber(String testNumber) {
        this.testNumber = testNumber;
    }

    public String getNextIssue() {
        return nextIssue;
    }

    public void setNextIssue(String nextIssue) {
        this.nextIssue = nextIssue;
    }

    public String getNextFirstNumber() {
        return nextFirstNumber;
    }

    public void setNextFirstNumber(String nextFirstNumber) {
        this.nextFirstNumber = nextFirstNumber;
    }

    public String getNextTestNumber() {
        return nextTestNumber;
    }

    public void setNextTestNumber(String nextTestNumber) {
        this.nextTestNumber = nextTestNumber;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
