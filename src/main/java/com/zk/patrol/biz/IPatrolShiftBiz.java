/*
 * Business interface of the shifts of the patrol plans.
 */
package com.zk.patrol.biz;

import com.zk.common.biz.IBaseBiz;
import com.zk.patrol.entity.PatrolPlan;
import com.zk.patrol.entity.PatrolShift;

import java.util.List;

public interface IPatrolShiftBiz extends IBaseBiz<PatrolShift> {

    /** The plan's shifts in id order. */
    List<PatrolShift> getPatrolShiftByPlanId(Integer planId);

    /** True when one of the plan's shifts crosses midnight. */
    boolean planIsCrossDay(PatrolPlan plan);
}
