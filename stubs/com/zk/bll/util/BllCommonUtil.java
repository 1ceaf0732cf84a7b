/*
 * Stands in for the platform's common helper: "1,2" becomes the array {1, 2}.
 */
package com.zk.bll.util;

import java.util.Arrays;

public class BllCommonUtil {

    public static Integer[] strToIntegerArray(String str) {
        return Arrays.stream(str.split(",")).map(s -> Integer.valueOf(s.trim())).toArray(Integer[]::new);
    }
}
