/*
 * Stands in for the access-control module's level business class; only its name is used here.
 */
package com.zk.acc.biz.impl;

public class AccLevelBiz {
}
