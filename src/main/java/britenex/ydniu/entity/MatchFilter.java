/*
 * Parsed form of a match's filter JSON. It keeps only the competition name; nothing else from that
 * text is retained.
 */
package britenex.ydniu.entity;

/**
 * 比赛的筛选信息（Match.MatchFilterStr 的 JSON 文本解析而来），GameName 为赛事名称。
 */
public class MatchFilter {
    private String GameName;

    public String getGameName() {
        return GameName;
    }

    public void setGameName(String gameName) {
        GameName = gameName;
    }
}
