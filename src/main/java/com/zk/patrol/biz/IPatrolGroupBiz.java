/*
 * Business interface of the patrol groups and their members.
 */
package com.zk.patrol.biz;

import com.zk.common.biz.IBaseBiz;
import com.zk.patrol.entity.PatrolGroup;

import java.util.List;

public interface IPatrolGroupBiz extends IBaseBiz<PatrolGroup> {

    /** Saves a new group, or updates the name and patrol mode of the group of that id. */
    void edit(PatrolGroup group);

    /** The person ids of the group's members. */
    List<Integer> getPersonByGroupId(String groupId);

    void addPersonGroup(String groupId, String personIds);

    /** True when another group than the one of id has that name. */
    boolean isGroupNameRepeat(Integer id, String name);

    String getGroupNameById(String groupId);

    /** True when a route's patrol object is this group. */
    boolean isPatrolGroupUsed(String id);

    /** Takes these patrol persons out of every group. */
    void deletePersonFromGroup(String personIds);
}
