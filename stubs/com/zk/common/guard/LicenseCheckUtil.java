/*
 * Stands in for the platform's licence guard. It holds no licence and answers the default
 * language pack, 0.
 */
package com.zk.common.guard;

public class LicenseCheckUtil {

    public static int getLanguagePack() {
        return 0;
    }
}
