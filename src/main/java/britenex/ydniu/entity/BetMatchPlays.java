/*
 * Turns loosely typed data into BetMatchPlays lists by round-tripping it through Gson JSON. It
 * also formats bet content strings as HTML, wrapping the entry that matches winShow in a red font
 * tag. Parse errors are printed and swallowed, so callers get whatever items were built before the
 * failure, possibly none.
 */
package britenex.ydniu.entity;

import android.text.TextUtils;

import britenex.ydniu.common.TrimStr;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BetMatchPlays {
    /**
     * Declared as Object, so Gson fills it with generic lists, maps and numbers.
     */
    public Object BetItems;
    public int PlayTypeId;
    public String PlayTypeName;
    public long Id;//比赛ID
    public String OpenItem;

    public static List<BetMatchPlays> getMatch(Object obj) {
        List<BetMatchPlays> matchList = new ArrayList<>();
        try {
            // Serializes obj so it can be read as a JSONArray; if obj is not array-shaped the
            // constructor throws and the list stays empty.
            String bmpStr = new Gson().toJson(obj);
            JSONArray jsonArray = new JSONArray(bmpStr);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String jsonObj = jsonArray.getString(i);
                    // Each element's JSON text is mapped on its own, so one bad element stops the
                    // loop but keeps the earlier items.
                    BetMatchPlays mMatchPlays = new Gson().fromJson(jsonObj, BetMatchPlays.class);
                    matchList.add(mMatchPlays);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchList;
    }

    public static List<BetMatchPlays> getMatch(Object obj, int id) {
        List<BetMatchPlays> matchList = new ArrayList<>();
        try {
            String bmpStr = new Gson().toJson(obj);
            JSONArray jsonArray = new JSONArray(bmpStr);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String jsonObj = jsonArray.getString(i);
                    BetMatchPlays mMatchPlays = new Gson().fromJson(jsonObj, BetMatchPlays.class);
                    // Overwrites each item's Id with the caller's id, widening int to long.
                    mMatchPlays.Id = id;
                    matchList.add(mMatchPlays);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchList;
    }

    public static String getContent(Object obj, String winShow) {
        String content = "";
        try {
            // With an empty winShow, only the brackets are removed, so "[3, 1]" becomes "3, 1"
            // with its commas kept.
            if ("".equals(winShow)) {
                content = obj.toString().replaceAll("\\[", "").replaceAll("\\]", "");
            } else {
                String str = obj.toString().replaceAll("\\[", "").replaceAll("\\]", "");
                String[] str2 = str.split(",");
                // In this branch the trimmed entries are joined with no separator between them.
                for (String cd : str2) {
                    cd = cd.trim();
                    String isS = TrimStr.trimBracket(cd);
                    if (winShow.equals(isS)) {
                        content += "<font color=\"#ff0000\">" + cd + "</font>";
                    } else {
                        content += cd;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
    public static String getContent1(Object obj, String winShow,String word) {
        String content = "";
        try {
            if ("".equals(winShow)) {
                content = obj.toString().replaceAll("\\[", "").replaceAll("\\]", "");
            } else {
                String str = obj.toString().replaceAll("\\[", "").replaceAll("\\]", "");
                String[] str2 = str.split(",");
                for (String cd : str2) {
                    cd = cd.trim();
                    String isS = TrimStr.trimBracket(cd);
                    if (winShow.equals(isS)) {
                        // A matching entry is cut at its first "(", so "3(1.50)" with word "x"
                        // renders as red "3x".
                        if(!TextUtils.isEmpty(cd)&&cd.contains("(")) {
                            cd = cd.substring(0, cd.indexOf("("));
                        }
                        content += "<font color=\"#ff0000\">" +cd + word+ "</font>";
                    } else {
                        content += cd;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
