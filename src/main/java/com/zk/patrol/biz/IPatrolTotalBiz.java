/*
 * Business interface of the patrol totals; only injected so far.
 */
package com.zk.patrol.biz;

public interface IPatrolTotalBiz {
}
