/*
 * Business class of the points of the patrol routes.
 */
package com.zk.patrol.biz.impl;

import com.zk.common.biz.BaseBiz;
import com.zk.patrol.biz.IPatrolRoutePointBiz;
import com.zk.patrol.entity.PatrolRoutePoint;

import org.springframework.stereotype.Service;

@Service
public class PatrolRoutePointBiz extends BaseBiz<PatrolRoutePoint> implements IPatrolRoutePointBiz {
}
