/*
 * Business interface of the patrol routes.
 */
package com.zk.patrol.biz;

import com.zk.common.biz.IBaseBiz;
import com.zk.patrol.entity.PatrolPerson;
import com.zk.patrol.entity.PatrolRoute;

import java.util.List;
import java.util.Set;

public interface IPatrolRouteBiz extends IBaseBiz<PatrolRoute> {

    /** The routes whose patrol object, of that person type, is this patrol person. */
    Set<PatrolRoute> getRouteListByPerson(int personType, PatrolPerson person);

    /** The route's status in a one-element list. */
    List<Short> getRouteStatusByRouteId(int routeId);
}
