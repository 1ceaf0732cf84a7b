/*
 * Stands in for the platform's settings reader: values come from patrol.properties on the class
 * path; a system property of the same name takes precedence (the tests use it).
 */
package com.zk.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class PropertiesUtil {

    private static final Properties PROPS = new Properties();

    static {
        try (InputStream in = PropertiesUtil.class.getResourceAsStream("/patrol.properties")) {
            PROPS.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String getValue(String key) {
        return System.getProperty(key, PROPS.getProperty(key));
    }
}
