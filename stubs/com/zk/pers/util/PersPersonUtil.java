/*
 * Stands in for the personnel module's person helper.
 */
package com.zk.pers.util;

import com.zk.common.exception.ZKBusinessException;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PersPersonUtil {

    /** A person's pin is letters and digits only. */
    public static boolean isPersonPin(String pin) {
        return StringUtils.isNotBlank(pin) && StringUtils.isAlphanumeric(pin);
    }

    /** Calls the public method of target named name that takes a Map. */
    public static void invokeMethod(Object target, String name, Map<String, Object> params) {
        try {
            target.getClass().getMethod(name, Map.class).invoke(target, params);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                : new ZKBusinessException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new ZKBusinessException(e);
        }
    }
}
