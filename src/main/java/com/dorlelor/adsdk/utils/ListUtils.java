/*
 * Null-tolerant list helpers.
 */
package com.dorlelor.adsdk.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    public static <T> T getIndexOfItem(List<T> list, int index) {
        // Returns null for a null list or an index outside 0..size-1; for a list of 3 items, index
        // 3 gives null.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public static <T> ArrayList<T> getEmptyArrayList(ArrayList<T> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        // Clears and returns the same list, so every holder of that reference sees it emptied;
        // only a null list gets a new one.
        list.clear();
        return list;
    }

    public static boolean isListNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
