/*
 * Stands in for the platform's validator: null, a blank string and an empty collection, map or
 * array all count as null.
 */
package com.zk.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class Validator {

    public static boolean isNull(Object o) {
        return o == null || (o instanceof String && ((String) o).trim().isEmpty())
            || (o instanceof Collection && ((Collection<?>) o).isEmpty())
            || (o instanceof Map && ((Map<?, ?>) o).isEmpty())
            || (o.getClass().isArray() && Array.getLength(o) == 0);
    }

    public static boolean isNotNull(Object o) {
        return !isNull(o);
    }
}
