package britenex.ydniu.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import britenex.ydniu.entity.Match;
import britenex.ydniu.entity.MatchParent;
import britenex.ydniu.entity.Match_filter;

/**
 * 选号页的比赛列表：清空选择、单关判断、按赛事和比赛日筛选
 */
public class MatchUtils {

    /**
     * Clears the picks (options, shown text, 胆) of every match. The list may hold MatchParent
     * groups or Match items; null is ignored.
     */
    public static void clearSelection(List<?> list) {
        if (list == null) {
            return;
        }
        for (Object item : list) {
            if (item instanceof MatchParent) {
                for (Match match : ((MatchParent) item).getChildren()) {
                    clearMatch(match);
                }
            } else if (item instanceof Match) {
                clearMatch((Match) item);
            }
        }
    }

    public static void clearSelected(List<?> list) {
        clearSelection(list);
    }

    private static void clearMatch(Match match) {
        if (match == null) {
            return;
        }
        match.getSelectItem().clear();
        match.setSelectShow("");
        match.setBile(false);
    }

    /**
     * Whether the picks make a single-match (单关) ticket, i.e. exactly one match has picks. Such
     * a ticket needs one match; otherwise a pass ticket needs at least two.
     */
    public static boolean allowsSingleMatch(List<MatchParent> groups) {
        int count = 0;
        if (groups != null) {
            for (MatchParent group : groups) {
                for (Match match : group.getChildren()) {
                    if (match.getSelectItem() != null && match.getSelectItem().size() > 0) {
                        count++;
                    }
                }
            }
        }
        return count == 1;
    }

    /**
     * Keeps only the matches whose league is in result, the comma-separated league names chosen
     * in the filter dialog. An empty result keeps every match.
     */
    public static void filter(List<Match> matches, String result, Context context) {
        if (matches == null || result == null || result.trim().length() == 0) {
            return;
        }
        Set<String> leagues = new LinkedHashSet<>();
        for (String name : result.split(",")) {
            if (name.trim().length() > 0) {
                leagues.add(name.trim());
            }
        }
        Iterator<Match> iterator = matches.iterator();
        while (iterator.hasNext()) {
            if (!leagues.contains(getLeague(iterator.next()))) {
                iterator.remove();
            }
        }
    }

    /**
     * One unselected filter per match day (IssueName), in list order.
     */
    public static List<Match_filter> createSingleFilters(Context context, List<Match> matches) {
        Set<String> days = new LinkedHashSet<>();
        if (matches != null) {
            for (Match match : matches) {
                if (match.getIssueName() != null) {
                    days.add(match.getIssueName());
                }
            }
        }
        List<Match_filter> filters = new ArrayList<>();
        for (String day : days) {
            filters.add(new Match_filter(day, false));
        }
        return filters;
    }

    /**
     * One filter per league, in list order, all set to selected.
     */
    public static List<Match_filter> createMultipleFilters(List<Match> matches, boolean selected) {
        Set<String> leagues = new LinkedHashSet<>();
        if (matches != null) {
            for (Match match : matches) {
                leagues.add(getLeague(match));
            }
        }
        List<Match_filter> filters = new ArrayList<>();
        for (String league : leagues) {
            filters.add(new Match_filter(league, selected));
        }
        return filters;
    }

    public static boolean hasSelectedFilter(List<Match_filter> filters) {
        if (filters != null) {
            for (Match_filter filter : filters) {
                if (filter.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the matches of the selected match days; with none selected every match stays.
     */
    public static void applySingleFilters(List<Match> matches, List<Match_filter> filters) {
        Set<String> days = selectedNames(filters);
        if (matches == null || days.isEmpty()) {
            return;
        }
        Iterator<Match> iterator = matches.iterator();
        while (iterator.hasNext()) {
            if (!days.contains(iterator.next().getIssueName())) {
                iterator.remove();
            }
        }
    }

    /**
     * Keeps the matches of the selected leagues; with none selected every match stays.
     */
    public static void applyMultipleFilters(List<Match> matches, List<Match_filter> filters) {
        Set<String> leagues = selectedNames(filters);
        if (matches == null || leagues.isEmpty()) {
            return;
        }
        Iterator<Match> iterator = matches.iterator();
        while (iterator.hasNext()) {
            if (!leagues.contains(getLeague(iterator.next()))) {
                iterator.remove();
            }
        }
    }

    private static Set<String> selectedNames(List<Match_filter> filters) {
        Set<String> names = new LinkedHashSet<>();
        if (filters != null) {
            for (Match_filter filter : filters) {
                if (filter.isSelected()) {
                    names.add(filter.getName());
                }
            }
        }
        return names;
    }

    /**
     * League name of a match: GameName, else the one of its parsed filter info, else "".
     */
    private static String getLeague(Match match) {
        if (match.getGameName() != null && match.getGameName().length() > 0) {
            return match.getGameName();
        }
        if (match.getMatchsFilter() != null && match.getMatchsFilter().getGameName() != null) {
            return match.getMatchsFilter().getGameName();
        }
        return "";
    }
}
