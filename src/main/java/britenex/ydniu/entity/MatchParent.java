/*
 * One expandable group of matches that share an issue name.
 */
package britenex.ydniu.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 折叠列表中的一组比赛：同一期（比赛日）的比赛，name 为该期的 IssueName。
 */
public class MatchParent {
    private String name;
    private List<Match> children = new ArrayList<>();

    public MatchParent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy; groupByIssue fills each group by adding to this list
     * directly.
     */
    public List<Match> getChildren() {
        return children;
    }

    /**
     * Throws IndexOutOfBoundsException when position falls outside 0 to size minus 1.
     */
    public Match getChildobj(int position) {
        return children.get(position);
    }
}
