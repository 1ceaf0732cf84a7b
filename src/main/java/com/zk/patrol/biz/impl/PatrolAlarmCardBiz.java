/*
 * Business class of the patrol alarm cards; only injected so far.
 */
package com.zk.patrol.biz.impl;

import com.zk.patrol.biz.IPatrolAlarmCardBiz;

import org.springframework.stereotype.Service;

@Service
public class PatrolAlarmCardBiz implements IPatrolAlarmCardBiz {
}
