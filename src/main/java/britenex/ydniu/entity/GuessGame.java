/*
 * Holds one guessing-game match as text plus one flag. Nothing is converted: ids, times and totals
 * stay strings, and the two JSON fields stay raw until a reader parses them.
 */
package britenex.ydniu.entity;

/**
 * 竞猜游戏。express_item、match_items 为 JSON 文本。
 */
public class GuessGame {
    private String match_id;
    private String match_time;
    private String title;
    /**
     * A string, so any arithmetic on it needs parsing first, and a non-numeric value fails at that
     * point rather than here.
     */
    private String total;
    /**
     * Raw JSON text, as is match_items. Readers parse it and must cope with null.
     */
    private String express_item;
    private String match_items;
    /**
     * The accessors are isState_flag and setState_flag, so bean-style tools see a boolean property
     * named state_flag.
     */
    private boolean state_flag;

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public String getMatch_time() {
        return match_time;
    }

    public void setMatch_time(String match_time) {
        this.match_time = match_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getExpress_item() {
        return express_item;
    }

    public void setExpress_item(String express_item) {
        this.express_item = express_item;
    }

    public String getMatch_items() {
        return match_items;
    }

    public void setMatch_items(String match_items) {
        this.match_items = match_items;
    }

    public boolean isState_flag() {
        return state_flag;
    }

    public void setState_flag(boolean state_flag) {
        this.state_flag = state_flag;
    }
}
