/*
 * Business class of the patrol persons.
 */
package com.zk.patrol.biz.impl;

import com.zk.bll.util.BllCommonUtil;
import com.zk.common.biz.BaseBiz;
import com.zk.common.util.Validator;
import com.zk.patrol.biz.IPatrolPersonBiz;
import com.zk.patrol.entity.PatrolGroup;
import com.zk.patrol.entity.PatrolPerson;
import com.zk.pers.entity.PersPerson;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class PatrolPersonBiz extends BaseBiz<PatrolPerson> implements IPatrolPersonBiz {

    @Override
    public void deletePersonsFromGroup(String groupId, String personIds) {
        List<Integer> ids = Arrays.asList(BllCommonUtil.strToIntegerArray(personIds));
        // Only this one group is changed, and it must exist: session get returns null for an
        // unknown id.
        session().get(PatrolGroup.class, Integer.valueOf(groupId)).getPatrolPersonSet()
            .removeIf(person -> ids.contains(person.getId()));
    }

    @Override
    public void edit(Map<String, Object> map, String personId) {
        // The get check stops a second call for the same person from saving another row with the
        // same assigned id.
        if (Validator.isNotNull(personId) && get(Integer.valueOf(personId)) == null) {
            // load gives a reference to the personnel person by id, and the constructor copies
            // that id into the new patrol person.
            save(new PatrolPerson(session().load(PersPerson.class, Integer.valueOf(personId))));
        }
    }
}
