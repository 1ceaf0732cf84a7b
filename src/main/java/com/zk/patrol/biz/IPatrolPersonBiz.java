/*
 * Business interface of the patrol persons.
 */
package com.zk.patrol.biz;

import com.zk.common.biz.IBaseBiz;
import com.zk.patrol.entity.PatrolPerson;

import java.util.Map;

public interface IPatrolPersonBiz extends IBaseBiz<PatrolPerson> {

    /** Takes these patrol persons out of that group only. */
    void deletePersonsFromGroup(String groupId, String personIds);

    /** Makes the person a patrol person when not yet one; an empty id changes nothing. */
    void edit(Map<String, Object> map, String personId);
}
