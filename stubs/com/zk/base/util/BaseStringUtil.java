/*
 * Stands in for the platform's string helper: "1,2" becomes the list ["1", "2"].
 */
package com.zk.base.util;

import java.util.Arrays;
import java.util.List;

public class BaseStringUtil {

    public static List<String> stringToList(String str) {
        return Arrays.asList(str.split(","));
    }
}
