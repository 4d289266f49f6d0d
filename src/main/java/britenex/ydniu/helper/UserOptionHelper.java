/*
 * Keeps the chosen option in preferences behind a lazily created singleton. Every getter reads the
 * stored value again and maps null to empty. setOption writes only a changed value, then notifies
 * the main listener first and the added listeners after, each with the old and new value.
 */
package britenex.ydniu.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.PreferencesUtil;

/**
 * 用户选择的兴趣版块（pref app_open_option 中某项的 code，如 "kl8"、"eshop"），保存在 pref "preferences"。
 * 还没选过时为 ""，这时需要弹出选择框。选项变化时通知监听者。
 */
public class UserOptionHelper {

    private static final String OPTION_KEY = "preferences";
    private static UserOptionHelper instance;

    private final List<OnOptionChangeListener> listeners = new ArrayList<>();
    private OnOptionChangeListener onOptionChangeListener;

    private UserOptionHelper() {
    }

    public static synchronized UserOptionHelper getInstance() {
        if (instance == null) {
            instance = new UserOptionHelper();
        }
        return instance;
    }

    /**
     * 当前选项的 code，没选过时为 ""。
     */
    public String getCurrentOption() {
        String option = PreferencesUtil.getString(SoftApplication.getAppContext(), OPTION_KEY);
        return option == null ? "" : option;
    }

    /**
     * getOption, getSelectedOption and getSelectedCode are aliases returning the same value as
     * getCurrentOption.
     */
    public String getOption() {
        return getCurrentOption();
    }

    public String getSelectedOption() {
        return getCurrentOption();
    }

    public String getSelectedCode() {
        return getCurrentOption();
    }

    /**
     * 保存选项；与当前选项不同时通知监听者（旧值, 新值）。
     */
    public void setOption(String option) {
        // null is treated as empty; e.g. with kl8 saved, setOption(null) stores empty, notifies
        // (kl8, empty) and makes needShowOptionDialog true, while setOption("kl8") writes and
        // notifies nothing.
        String newOption = option == null ? "" : option;
        String oldOption = getCurrentOption();
        if (newOption.equals(oldOption)) {
            return;
        }
        // The value is written before any listener runs, so a listener calling getCurrentOption
        // already sees the new value.
        PreferencesUtil.putString(SoftApplication.getAppContext(), OPTION_KEY, newOption);
        if (onOptionChangeListener != null) {
            onOptionChangeListener.onOptionChanged(oldOption, newOption);
        }
        // Iterating over a copy lets a listener add or remove listeners during the callback
        // without ConcurrentModificationException; such changes apply from the next change on.
        for (OnOptionChangeListener listener : new ArrayList<>(listeners)) {
            listener.onOptionChanged(oldOption, newOption);
        }
    }

    /**
     * 还没选过选项时需要弹出选择框。
     */
    public boolean needShowOptionDialog() {
        return TextUtils.isEmpty(getCurrentOption());
    }

    /**
     * 设置主监听者（首页底部栏），替换之前设置的那个；它先于 add 进来的监听者收到通知。
     */
    public void setOnOptionChangeListener(OnOptionChangeListener listener) {
        onOptionChangeListener = listener;
    }

    public void addOnOptionChangeListener(OnOptionChangeListener listener) {
        // null and a listener already present by equals are ignored; the main listener is kept
        // apart, so adding it here as well makes it hear each change twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addOptionChangeListener(OnOptionChangeListener listener) {
        addOnOptionChangeListener(listener);
    }

    public void removeOnOptionChangeListener(OnOptionChangeListener listener) {
        listeners.remove(listener);
    }

    public void removeOptionChangeListener(OnOptionChangeListener listener) {
        removeOnOptionChangeListener(listener);
    }

    public interface OnOptionChangeListener {
        void onOptionChanged(String oldOption, String newOption);
    }
}
