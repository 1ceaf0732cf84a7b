/*
 * Business class of the patrol routes.
 */
package com.zk.patrol.biz.impl;

import com.zk.common.biz.BaseBiz;
import com.zk.patrol.biz.IPatrolRouteBiz;
import com.zk.patrol.entity.PatrolPerson;
import com.zk.patrol.entity.PatrolRoute;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service
public class PatrolRouteBiz extends BaseBiz<PatrolRoute> implements IPatrolRouteBiz {

    @Override
    public Set<PatrolRoute> getRouteListByPerson(int personType, PatrolPerson person) {
        // personType decides whether patrolPersonGroupId is read as a person id or a group id. The
        // int is cast to short to match the Short field.
        return new HashSet<PatrolRoute>(find("from PatrolRoute e where e.personType = :t"
            + " and e.patrolPersonGroupId = :id", "t", (short) personType, "id", person.getId()));
    }

    @Override
    public List<Short> getRouteStatusByRouteId(int routeId) {
        // Returns an empty list when no route has that id.
        return find("select e.status from PatrolRoute e where e.id = :id", "id", routeId);
    }
}
