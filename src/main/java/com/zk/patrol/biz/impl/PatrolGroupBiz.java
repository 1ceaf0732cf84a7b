/*
 * Business class of the patrol groups and their members.
 */
package com.zk.patrol.biz.impl;

import com.zk.bll.util.BllCommonUtil;
import com.zk.common.biz.BaseBiz;
import com.zk.patrol.biz.IPatrolGroupBiz;
import com.zk.patrol.entity.PatrolGroup;
import com.zk.patrol.entity.PatrolPerson;
import com.zk.patrol.util.PatrolConstUtil;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class PatrolGroupBiz extends BaseBiz<PatrolGroup> implements IPatrolGroupBiz {

    /**
     * A null id means a new group. Otherwise only the name and patrol mode are copied onto the
     * stored group, so its member set stays as it was. The stored group is changed without a save
     * call, so the change reaches the database only while that group is attached to the session.
     */
    @Override
    public void edit(PatrolGroup group) {
        if (group.getId() == null) {
            save(group);
            return;
        }
        PatrolGroup saved = get(group.getId());
        saved.setName(group.getName());
        saved.setPatrolMode(group.getPatrolMode());
    }

    @Override
    public List<Integer> getPersonByGroupId(String groupId) {
        // Integer.valueOf parses groupId, so a non-numeric id throws NumberFormatException. The
        // query returns the personnel ids of the members (p.person.id) in ascending order, and an
        // empty list for a group without members.
        return find("select p.person.id from PatrolGroup e join e.patrolPersonSet p"
            + " where e.id = :id order by p.person.id", "id", Integer.valueOf(groupId));
    }

    @Override
    public void addPersonGroup(String groupId, String personIds) {
        // personIds is a comma-separated string read by BllCommonUtil.strToIntegerArray. An id
        // with no PatrolPerson row simply matches nothing and is left out.
        List<PatrolPerson> persons = find("from PatrolPerson e where e.id in (:ids)", "ids",
            Arrays.asList(BllCommonUtil.strToIntegerArray(personIds)));
        get(Integer.valueOf(groupId)).getPatrolPersonSet().addAll(persons);
    }

    @Override
    public boolean isGroupNameRepeat(Integer id, String name) {
        // findBy lists the groups with exactly this name, ordered by id, and any of them with
        // another id counts. For a new group the id is null, and getId().equals(null) is false, so
        // any group of that name is a repeat.
        return findBy("name", name, "id", true).stream().anyMatch(g -> !g.getId().equals(id));
    }

    @Override
    public String getGroupNameById(String groupId) {
        return get(Integer.valueOf(groupId)).getName();
    }

    @Override
    public boolean isPatrolGroupUsed(String id) {
        // Only routes whose personType is ROUTE_GROUP count. For ROUTE_PERSONNEL routes,
        // patrolPersonGroupId holds a patrol person id, which could equal this group's id by
        // chance.
        return !find("select e.id from PatrolRoute e where e.personType = :t"
            + " and e.patrolPersonGroupId = :id", "t", PatrolConstUtil.ROUTE_GROUP, "id",
            Integer.valueOf(id)).isEmpty();
    }

    @Override
    public void deletePersonFromGroup(String personIds) {
        List<Integer> ids = Arrays.asList(BllCommonUtil.strToIntegerArray(personIds));
        // distinct lists a group only once even when it contains several of the given persons.
        List<PatrolGroup> groups = find("select distinct e from PatrolGroup e"
            + " join e.patrolPersonSet p where p.id in (:ids)", "ids", ids);
        for (PatrolGroup group : groups) {
            // removeIf compares ids rather than instances, so each given person leaves every group
            // it was in.
            group.getPatrolPersonSet().removeIf(person -> ids.contains(person.getId()));
        }
    }
}
