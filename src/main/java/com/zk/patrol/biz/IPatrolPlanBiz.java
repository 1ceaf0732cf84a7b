/*
 * Business interface of the patrol plans.
 */
package com.zk.patrol.biz;

import com.zk.common.biz.IBaseBiz;
import com.zk.patrol.entity.PatrolPlan;

public interface IPatrolPlanBiz extends IBaseBiz<PatrolPlan> {

    /** Refuses while an enabled route uses the plan. */
    void validatePlanIsUsed(Integer planId);

    /** Rebuilds the Redis snapshots of the plan's routes. */
    void operatePlanDataInRedis(PatrolPlan plan);

    /** Deletes these plans with their shifts; refuses a plan that a route uses. */
    void del(String ids);

    /** True when another plan has the plan's name. */
    boolean isExist(PatrolPlan plan);
}
