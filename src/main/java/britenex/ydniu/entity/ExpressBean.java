/*
 * A getter/setter bean for one guessing option. express_num and express_rate are kept as text, so
 * callers must parse them before any arithmetic.
 */
package britenex.ydniu.entity;

/**
 * 竞猜游戏的一个选项。
 */
public class ExpressBean {
    private String item_name;
    private String item_flag;
    private String express_num;
    private String express_rate;
    /**
     * Whether the option is chosen; it is false until set.
     */
    private boolean if_choise;

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_flag() {
        return item_flag;
    }

    public void setItem_flag(String item_flag) {
        this.item_flag = item_flag;
    }

    public String getExpress_num() {
        return express_num;
    }

    public void setExpress_num(String express_num) {
        this.express_num = express_num;
    }

    public String getExpress_rate() {
        return express_rate;
    }

    public void setExpress_rate(String express_rate) {
        this.express_rate = express_rate;
    }

    public boolean isIf_choise() {
        return if_choise;
    }

    public void setIf_choise(boolean if_choise) {
        this.if_choise = if_choise;
    }
}
