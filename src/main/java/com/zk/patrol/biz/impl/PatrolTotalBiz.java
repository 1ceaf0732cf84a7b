/*
 * Business class of the patrol totals; only injected so far.
 */
package com.zk.patrol.biz.impl;

import com.zk.patrol.biz.IPatrolTotalBiz;

import org.springframework.stereotype.Service;

@Service
public class PatrolTotalBiz implements IPatrolTotalBiz {
}
