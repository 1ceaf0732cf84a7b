/*
 * Data helpers of the patrol module.
 */
package com.zk.patrol.util;

import com.zk.common.util.ApplicationContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatrolDataUtil {

    /** "[0,0,1]" becomes ["0", "0", "1"]. */
    public static List<String> strToList(String str) {
        List<String> list = new ArrayList<String>();
        // Brackets, double quotes and all whitespace are stripped before the split on commas.
        // Empty items are skipped, so "[]" or "" gives an empty list and "[1,,2]" gives ["1","2"].
        for (String item : str.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!item.isEmpty()) {
                list.add(item);
            }
        }
        return list;
    }

    /** The listed modules whose resource API bean (module + "ResourceApi") exists. */
    public static String[] getExsitBusinessSystem(String[] modules) {
        // Names are trimmed before the bean lookup, and the trimmed forms are returned in input
        // order.
        return Arrays.stream(modules).map(String::trim).filter(
            module -> ApplicationContextUtil.getContext().containsBean(module + "ResourceApi"))
            .toArray(String[]::new);
    }
}
