/*
 * Holds one expert scheme: its dbNo key, author, forecast items as JSON text, and sale price.
 */
package britenex.ydniu.entity;

/**
 * 名家方案。plan_forecastItems 为 JSON 数组文本。
 */
public class UrscrambleFamous {
    private String dbNo;
    private String author_name;
    /**
     * FamousAdapter and FamousNewsDetails parse this with JSON.parseArray, and each element must
     * supply homeTeam, guestTeam, leagueName and raceNo. A null or malformed value stops filling
     * the match list without crashing.
     */
    private String plan_forecastItems;
    /**
     * Both screens cast this to int for display, so 9.9 shows as 9牛币.
     */
    private double plan_salePrice;

    public String getDbNo() {
        return dbNo;
    }

    public void setDbNo(String dbNo) {
        this.dbNo = dbNo;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getPlan_forecastItems() {
        return plan_forecastItems;
    }

    public void setPlan_forecastItems(String plan_forecastItems) {
        this.plan_forecastItems = plan_forecastItems;
    }

    public double getPlan_salePrice() {
        return plan_salePrice;
    }

    public void setPlan_salePrice(double plan_salePrice) {
        this.plan_salePrice = plan_salePrice;
    }
}
