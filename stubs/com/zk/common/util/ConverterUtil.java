/*
 * Stands in for the platform's converter: a collection becomes "1,2,3".
 */
package com.zk.common.util;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public class ConverterUtil {

    public static String collConvertStr(Collection<?> coll) {
        return StringUtils.join(coll, ",");
    }
}
