/*
 * A getter/setter bean for one expert prediction. Values are stored as given. prediction_value
 * stays JSON array text for the caller to parse, and nothing here checks the prediction against
 * open_number or updates the win count.
 */
package britenex.ydniu.entity;

/**
 * 低频彩专家方案。prediction_value 为 JSON 数组文本。
 */
public class DpExpert {
    private String type1;
    private String type3;
    private String prediction_type;
    private String prediction_type_code;
    /**
     * JSON array text, not a parsed list; reading the individual values is left to the caller.
     */
    private String prediction_value;
    /**
     * prediction_result and open_number are plain text with no parsing or comparison in this
     * class.
     */
    private String prediction_result;
    private String open_number;
    /**
     * An int that is 0 until set, so a missing value reads as zero wins.
     */
    private int current_win_count;

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType3() {
        return type3;
    }

    public void setType3(String type3) {
        this.type3 = type3;
    }

    public String getPrediction_type() {
        return prediction_type;
    }

    public void setPrediction_type(String prediction_type) {
        this.prediction_type = prediction_type;
    }

    public String getPrediction_type_code() {
        return prediction_type_code;
    }

    public void setPrediction_type_code(String prediction_type_code) {
        this.prediction_type_code = prediction_type_code;
    }

    public String getPrediction_value() {
        return prediction_value;
    }

    public void setPrediction_value(String prediction_value) {
        this.prediction_value = prediction_value;
    }

    public String getPrediction_result() {
        return prediction_result;
    }

    public void setPrediction_result(String prediction_result) {
        this.prediction_result = prediction_result;
    }

    public String getOpen_number() {
        return open_number;
    }

    public void setOpen_number(String open_number) {
        this.open_number = open_number;
    }

    public int getCurrent_win_count() {
        return current_win_count;
    }

    public void setCurrent_win_count(int current_win_count) {
        this.current_win_count = current_win_count;
    }
}
