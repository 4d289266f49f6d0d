/*
 * A getter/setter bean for one listed expert, with three text fields and no logic. Values are
 * stored exactly as given.
 */
package britenex.ydniu.entity;

/**
 * 首页专家列表中的一位专家。
 */
public class ExpertsData {
    private String type1;
    private String safe_code;
    private String type3;

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getSafe_code() {
        return safe_code;
    }

    public void setSafe_code(String safe_code) {
        this.safe_code = safe_code;
    }

    public String getType3() {
        return type3;
    }

    public void setType3(String type3) {
        this.type3 = type3;
    }
}
