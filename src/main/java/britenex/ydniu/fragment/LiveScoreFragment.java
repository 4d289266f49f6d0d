/*
 * The list reference is copied once, when this class is initialized, so a later reassignment of
 * the activity's field would not reach it.
 */
package britenex.ydniu.fragment;

import britenex.ydniu.activity.LiveScoreActivity;
import britenex.ydniu.entity.FilterLiveData;

import java.util.List;

/**
 * 比分页的共享数据：筛选页回传的比赛筛选条件。与 LiveScoreActivity.filterDataList 是同一个列表
 * （那边只 clear/add，不会换成别的列表对象）。
 */
public class LiveScoreFragment {

    public static List<FilterLiveData> filterList = LiveScoreActivity.filterDataList;
}
