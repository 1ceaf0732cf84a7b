/*
 * Business class of the patrol points.
 */
package com.zk.patrol.biz.impl;

import com.zk.common.biz.BaseBiz;
import com.zk.patrol.biz.IPatrolPointBiz;
import com.zk.patrol.entity.PatrolPoint;

import org.springframework.stereotype.Service;

/**
 * Adds nothing to BaseBiz. Points are read and written only through its generic methods.
 */
@Service
public class PatrolPointBiz extends BaseBiz<PatrolPoint> implements IPatrolPointBiz {
}
