/*
 * Stands in for the platform's request-log annotation; no aspect reads it here.
 */
package com.zk.common.aop.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LogRequest {
    String requestParams();
}
