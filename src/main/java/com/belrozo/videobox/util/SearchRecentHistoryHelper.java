/*
 * Keeps up to five recent search keywords in memory, newest first, and stores them in preferences
 * as one string with each keyword followed by ";". addKeyword moves an existing keyword to the
 * front or inserts a new one, dropping the oldest when full. saveHistory writes the string and
 * then empties the memory list, so loadHistory must run before the list is read again. loadHistory
 * appends the saved keywords in order, skipping empty pieces and duplicates, up to the same cap.
 */
package com.belrozo.videobox.util;

import android.text.TextUtils;

import java.util.ArrayList;

public final class SearchRecentHistoryHelper {
    private static final int MAX_ENTRIES = 5;
    private static final String PREF_KEY = "recent_search_key";
    private static final String TAG = "SearchRecentHistoryHelper";
    private RecentSearchList history;

    public static final class RecentSearchList {
        private ArrayList<String> items = new ArrayList<>();
        private int maxSize = 5;

        public final void addIfAbsent(String str) {
            // Appends at the end and ignores duplicates and empty strings. Once five items are
            // held, further calls do nothing, so loading keeps the first five saved entries.
            if (!TextUtils.isEmpty(str) && this.items != null && !this.items.contains(str) && this.items.size() < this.maxSize) {
                this.items.add(str);
            }
        }

        public final void addToFront(String str) {
            if (!TextUtils.isEmpty(str) && this.items != null) {
                // An existing keyword is removed and reinserted at index 0, so the size does not
                // change.
                if (this.items.remove(str)) {
                    this.items.add(0, str);
                    return;
                }
                // When full, the last item, the oldest, is dropped before inserting. For example,
                // [a,b,c,d,e] plus f becomes [f,a,b,c,d].
                if (this.items.size() > this.maxSize - 1) {
                    this.items.remove(this.maxSize - 1);
                }
                this.items.add(0, str);
            }
        }

        public final void removeItem(String str) {
            if (!TextUtils.isEmpty(str) && this.items != null) {
                this.items.remove(str);
            }
        }

        public final void clearItems() {
            if (this.items != null) {
                this.items.clear();
            }
        }

        /**
         * Every item gets a trailing separator, for example "f;a;b;". An empty list gives "".
         */
        public final String toJoinedString() {
            if (this.items == null) {
                return "";
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < this.items.size(); i++) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append((String) this.items.get(i));
                stringBuilder2.append(";");
                stringBuilder.append(stringBuilder2.toString());
            }
            return stringBuilder.toString();
        }
    }

    private static final class InstanceHolder {
        /**
         * Built on first access to the holder class; JVM class initialisation makes this lazy and
         * thread-safe.
         */
        private static final SearchRecentHistoryHelper INSTANCE = new SearchRecentHistoryHelper();

        private InstanceHolder() {
        }
    }

    public static SearchRecentHistoryHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SearchRecentHistoryHelper() {
        this.history = new RecentSearchList();
    }

    public final void addKeyword(String str) {
        if (this.history != null) {
            this.history.addToFront(str);
        }
    }

    public final void removeKeyword(String str) {
        if (this.history != null) {
            this.history.removeItem(str);
        }
    }

    public final void saveHistory() {
        if (this.history != null) {
            PreferenceUtil.saveStringValue(PreferenceUtil.getPreferenceName(PREF_KEY), this.history.toJoinedString());
            // The memory list is emptied after writing, so getHistory returns an empty list until
            // loadHistory is called.
            this.history.clearItems();
        }
    }

    public final void clearHistory() {
        PreferenceUtil.saveStringValue(PreferenceUtil.getPreferenceName(PREF_KEY), "");
        if (this.history != null) {
            this.history.clearItems();
        }
    }

    public final void loadHistory() {
        if (this.history != null) {
            // Items are added on top of whatever is already in memory, not in place of it.
            String readStringValue = PreferenceUtil.readStringValue(PreferenceUtil.getPreferenceName(PREF_KEY), "");
            if (!TextUtils.isEmpty(readStringValue)) {
                for (String keyword : readStringValue.split(";")) {
                    this.history.addIfAbsent(keyword);
                }
            }
        }
    }

    /**
     * Returns the live backing list, so changes made by the caller alter the history directly.
     */
    public final ArrayList<String> getHistory() {
        if (this.history == null) {
            return null;
        }
        return this.history.items;
    }
}
