/*
 * Stands in for the platform's operation-log item annotation; no aspect reads it here.
 */
package com.zk.common.aop.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LogDBItem {
    String idsNameInReq() default "ids";

    String entityClass();

    String entityFields();
}
