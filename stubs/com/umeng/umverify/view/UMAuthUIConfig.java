// Stand-in for UMeng one-tap login (umverify, not served): look of the authorization page. The
// page itself cannot be shown here (one-tap is never available), so the builder only keeps the
// settings it is given, by name.
package com.umeng.umverify.view;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each setter only records its arguments under a name, and a repeated call keeps the last value.
 * The library uses these settings to lay out and draw the authorization page, but nothing here
 * reads the map, so none of them changes any screen.
 */
public class UMAuthUIConfig {

    private final Map<String, Object> settings;

    private UMAuthUIConfig(Map<String, Object> settings) {
        this.settings = Collections.unmodifiableMap(new LinkedHashMap<>(settings));
    }

    public static class Builder {

        private final Map<String, Object> settings = new LinkedHashMap<>();

        public Builder setAppPrivacyOne(String name, String url) {
            settings.put("appPrivacyOne", new String[]{name, url});
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            settings.put("appPrivacyColor", new int[]{baseColor, protocolColor});
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            settings.put("privacyState", checked);
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetY) {
            settings.put("privacyOffsetY_B", offsetY);
            return this;
        }

        public Builder setLogBtnToastHidden(boolean hidden) {
            settings.put("logBtnToastHidden", hidden);
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            settings.put("checkboxHidden", hidden);
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            settings.put("navHidden", hidden);
            return this;
        }

        public Builder setPageBackgroundPath(String path) {
            settings.put("pageBackgroundPath", path);
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            settings.put("switchAccHidden", hidden);
            return this;
        }

        public Builder setNavReturnHidden(boolean hidden) {
            settings.put("navReturnHidden", hidden);
            return this;
        }

        public Builder setDialogBottom(boolean bottom) {
            settings.put("dialogBottom", bottom);
            return this;
        }

        public Builder setWebNavColor(int color) {
            settings.put("webNavColor", color);
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            settings.put("logoHidden", hidden);
            return this;
        }

        public Builder setLogoHeight(int height) {
            settings.put("logoHeight", height);
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            settings.put("numFieldOffsetY", offsetY);
            return this;
        }

        public Builder setNumFieldOffsetY_B(int offsetY) {
            settings.put("numFieldOffsetY_B", offsetY);
            return this;
        }

        public Builder setNumberSize(int size) {
            settings.put("numberSize", size);
            return this;
        }

        public Builder setNumberColor(int color) {
            settings.put("numberColor", color);
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            settings.put("logBtnWidth", width);
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int margin) {
            settings.put("logBtnMarginLeftAndRight", margin);
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            settings.put("logBtnHeight", height);
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            settings.put("logBtnTextSize", size);
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            settings.put("logBtnBackgroundPath", path);
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            settings.put("logBtnOffsetY", offsetY);
            return this;
        }

        public Builder setSloganTextColor(int color) {
            settings.put("sloganTextColor", color);
            return this;
        }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            settings.put("authPageActIn", new String[]{enterAnim, exitAnim});
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            settings.put("authPageActOut", new String[]{enterAnim, exitAnim});
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            settings.put("vendorPrivacyPrefix", prefix);
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            settings.put("vendorPrivacySuffix", suffix);
            return this;
        }

        public Builder setDialogHeight(int height) {
            settings.put("dialogHeight", height);
            return this;
        }

        public Builder setDialogWidth(int width) {
            settings.put("dialogWidth", width);
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            settings.put("screenOrientation", orientation);
            return this;
        }

        /**
         * create copies the settings, so later calls on this builder do not change a config that
         * was already created.
         */
        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(settings);
        }
    }
}
