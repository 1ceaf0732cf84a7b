/*
 * Stands in for the platform's paging helper that builds an HQL "in" fragment.
 */
package com.zk.common.util;

public class PageUtil {

    /** For example ("not in", "e.id", "1,2") gives " e.id not in (1,2)". */
    public static String processInConnectHql(String op, String path, String ids) {
        return " " + path + " " + op + " (" + ids + ")";
    }
}
