/*
 * Plain data holder for one expert plan. It is filled through its setters and read back through
 * its getters, and it neither checks nor parses any value.
 */
package britenex.ydniu.entity;

/**
 * 高频彩专家方案。tjNum 为 JSON 数组文本。
 */
public class GpExpert {
    private String startQs;
    private String endQs;
    private String wf;
    /**
     * Kept as unparsed text, so every reader must parse the array itself and handle a null or
     * malformed value.
     */
    private String tjNum;
    /**
     * Primitive, so a count that was never set reads as 0.
     */
    private int winTimes;

    public String getStartQs() {
        return startQs;
    }

    public void setStartQs(String startQs) {
        this.startQs = startQs;
    }

    public String getEndQs() {
        return endQs;
    }

    public void setEndQs(String endQs) {
        this.endQs = endQs;
    }

    public String getWf() {
        return wf;
    }

    public void setWf(String wf) {
        this.wf = wf;
    }

    public String getTjNum() {
        return tjNum;
    }

    public void setTjNum(String tjNum) {
        this.tjNum = tjNum;
    }

    public int getWinTimes() {
        return winTimes;
    }

    public void setWinTimes(int winTimes) {
        this.winTimes = winTimes;
    }
}
