/*
 * Business interface of the points of the patrol routes.
 */
package com.zk.patrol.biz;

import com.zk.common.biz.IBaseBiz;
import com.zk.patrol.entity.PatrolRoutePoint;

public interface IPatrolRoutePointBiz extends IBaseBiz<PatrolRoutePoint> {
}
