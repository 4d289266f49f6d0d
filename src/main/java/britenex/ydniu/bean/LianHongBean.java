/*
 * Data holder for one AI streak recommendation, with plain getters and setters and no logic. The
 * expert is nested as ExpertDTO, which carries only a nickname.
 */
package britenex.ydniu.bean;

import java.util.List;

/**
 * AI 连红推荐：currentHit 为 [近几场, 中几场]，predictionValueText 为 PredictionViewBean 的 JSON 文本。
 */
public class LianHongBean {
    private ExpertDTO expert;
    private Integer maxWinCount;
    /**
     * Example: [10, 7] means 7 hits in the last 10 matches.
     */
    private List<Integer> currentHit;
    /**
     * Kept as text; it has to be parsed on its own to get a PredictionViewBean.
     */
    private String predictionValueText;
    private String type1;

    public ExpertDTO getExpert() {
        return expert;
    }

    public void setExpert(ExpertDTO expert) {
        this.expert = expert;
    }

    public Integer getMaxWinCount() {
        return maxWinCount;
    }

    public void setMaxWinCount(Integer maxWinCount) {
        this.maxWinCount = maxWinCount;
    }

    public List<Integer> getCurrentHit() {
        return currentHit;
    }

    public void setCurrentHit(List<Integer> currentHit) {
        this.currentHit = currentHit;
    }

    public String getPredictionValueText() {
        return predictionValueText;
    }

    public void setPredictionValueText(String predictionValueText) {
        this.predictionValueText = predictionValueText;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    /**
     * Holds only the expert's nickname from the nested expert object.
     */
    public static class ExpertDTO {
        private String nickName;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
