/*
 * Stands in for the platform's start-up hook: the start runs every such bean once.
 */
package com.zk.common.bean;

public interface InitRunnable {
    void init();
}
