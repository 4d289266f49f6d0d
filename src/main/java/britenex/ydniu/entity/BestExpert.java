/*
 * A getter/setter bean for one best-expert entry. It only carries values: body stays raw JSON
 * text, and the caller must parse it into the type that fits the lottery. No field is validated or
 * converted here.
 */
package britenex.ydniu.entity;

/**
 * AI 最佳专家：body 为具体方案的 JSON 文本（DpExpert / GpExpert 列表 / UrscrambleFamous）。
 */
public class BestExpert {
    /**
     * lottery_id is numeric while lottery_code and lottery_name are separate text fields, so
     * callers can match on either the id or the code.
     */
    private int lottery_id;
    private String lottery_code;
    private String lottery_name;
    private String expert_code;
    private String expert_name;
    private String issue_name;
    /**
     * coin is kept as a string, so any arithmetic needs the caller to parse it first.
     */
    private String coin;
    /**
     * Raw JSON text; nothing in this class parses or checks it, and it may be null if the source
     * omitted it.
     */
    private String body;

    public int getLottery_id() {
        return lottery_id;
    }

    public void setLottery_id(int lottery_id) {
        this.lottery_id = lottery_id;
    }

    public String getLottery_code() {
        return lottery_code;
    }

    public void setLottery_code(String lottery_code) {
        this.lottery_code = lottery_code;
    }

    public String getLottery_name() {
        return lottery_name;
    }

    public void setLottery_name(String lottery_name) {
        this.lottery_name = lottery_name;
    }

    public String getExpert_code() {
        return expert_code;
    }

    public void setExpert_code(String expert_code) {
        this.expert_code = expert_code;
    }

    public String getExpert_name() {
        return expert_name;
    }

    public void setExpert_name(String expert_name) {
        this.expert_name = expert_name;
    }

    public String getIssue_name() {
        return issue_name;
    }

    public void setIssue_name(String issue_name) {
        this.issue_name = issue_name;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
