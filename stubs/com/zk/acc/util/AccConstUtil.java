/*
 * Stands in for the access-control module's constants.
 */
package com.zk.acc.util;

public class AccConstUtil {

    /** An exclusion list that excludes nobody. */
    public static final String FILTER_PERSON_IDS = "-1";
}
