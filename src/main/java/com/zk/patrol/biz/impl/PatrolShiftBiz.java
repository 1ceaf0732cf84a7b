/*
 * Business class of the shifts of the patrol plans.
 */
package com.zk.patrol.biz.impl;

import com.zk.common.biz.BaseBiz;
import com.zk.patrol.biz.IPatrolShiftBiz;
import com.zk.patrol.entity.PatrolPlan;
import com.zk.patrol.entity.PatrolShift;
import com.zk.patrol.util.PatrolConstUtil;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class PatrolShiftBiz extends BaseBiz<PatrolShift> implements IPatrolShiftBiz {

    @Override
    public List<PatrolShift> getPatrolShiftByPlanId(Integer planId) {
        // findBy goes through the nested path patrolPlan.id, sorted by id ascending. A plan
        // without shifts gives an empty list.
        return findBy("patrolPlan.id", planId, "id", true);
    }

    @Override
    public boolean planIsCrossDay(PatrolPlan plan) {
        // ISCROSSDAY is a Short object, so equals compares values. A null flag counts as not
        // crossing, and a plan without shifts is never cross-day.
        return getPatrolShiftByPlanId(plan.getId()).stream()
            .anyMatch(shift -> PatrolConstUtil.ISCROSSDAY.equals(shift.getIsCrossDay()));
    }
}
