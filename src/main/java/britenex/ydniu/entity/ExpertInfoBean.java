/*
 * A getter/setter bean for one expert column, with no logic. qs is an int that is 0 until set.
 */
package britenex.ydniu.entity;

/**
 * 专家栏目：key 为接口参数，qs 为期数，name 为显示名称。
 */
public class ExpertInfoBean {
    private String key;
    private String name;
    private int qs;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQs() {
        return qs;
    }

    public void setQs(int qs) {
        this.qs = qs;
    }
}
