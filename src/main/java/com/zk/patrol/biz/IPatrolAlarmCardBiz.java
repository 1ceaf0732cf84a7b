/*
 * Business interface of the patrol alarm cards; only injected so far.
 */
package com.zk.patrol.biz;

public interface IPatrolAlarmCardBiz {
}
