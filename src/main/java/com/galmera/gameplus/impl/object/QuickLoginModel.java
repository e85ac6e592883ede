package com.galmera.gameplus.impl.object;

import java.util.ArrayList;
import java.util.List;

/** The accounts kept on this device for one-tap login, newest first. */
public class QuickLoginModel {
    private List<QuickItem> quickArray = new ArrayList<>();

    public List<QuickItem> getQuickArray() {
        return quickArray;
    }

    /** One kept account: a registered one has a userId, a guest only a guestId. */
    public static class QuickItem {
        private String userId;
        private String guestId;
        private String autoKey;
        private String phoneStr;

        public String getUserId() {
            return userId;
        }

        public String getGuestId() {
            return guestId;
        }

        public String getAutoKey() {
            return autoKey;
        }

        public String getPhoneStr() {
            return phoneStr;
        }
    }
}
