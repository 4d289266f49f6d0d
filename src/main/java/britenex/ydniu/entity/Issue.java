/*
 * Carries one issue as received from the API, together with the locally set Type marker. It has no
 * logic; every value is stored exactly as given.
 */
package britenex.ydniu.entity;

/**
 * 期次。Id、Name 等字段名与接口一致；Type 只在本地标记（1 为当前期）。
 */
public class Issue {
    private int Id;
    private int LotteryId;
    /**
     * An int defaulting to 0, so an issue counts as current only after setType(1) is called
     * explicitly.
     */
    private int Type;
    private String Name;
    private String IssueName;
    /**
     * Kept as text; no parsing or time handling happens here.
     */
    private String StartTime;
    /**
     * TotalCount and the four Host counters are ints, so a missing value reads as 0 and cannot be
     * told apart from a real zero.
     */
    private int TotalCount;
    private int HostWin;
    private int HostFlat;
    private int HostLost;
    private int HostCold;

    public int getId() {
        return Id;
    }

    /**
     * The parameter has the same capitalised name as the field, so this. is what makes the
     * assignment reach the field. The other setters rely on the same.
     */
    public void setId(int Id) {
        this.Id = Id;
    }

    public int getLotteryId() {
        return LotteryId;
    }

    public void setLotteryId(int LotteryId) {
        this.LotteryId = LotteryId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getIssueName() {
        return IssueName;
    }

    public void setIssueName(String IssueName) {
        this.IssueName = IssueName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public int getHostWin() {
        return HostWin;
    }

    public void setHostWin(int HostWin) {
        this.HostWin = HostWin;
    }

    public int getHostFlat() {
        return HostFlat;
    }

    public void setHostFlat(int HostFlat) {
        this.HostFlat = HostFlat;
    }

    public int getHostLost() {
        return HostLost;
    }

    public void setHostLost(int HostLost) {
        this.HostLost = HostLost;
    }

    public int getHostCold() {
        return HostCold;
    }

    public void setHostCold(int HostCold) {
        this.HostCold = HostCold;
    }
}
