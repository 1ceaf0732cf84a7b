/*
 * Business interface of the patrol points.
 */
package com.zk.patrol.biz;

import com.zk.common.biz.IBaseBiz;
import com.zk.patrol.entity.PatrolPoint;

public interface IPatrolPointBiz extends IBaseBiz<PatrolPoint> {
}
