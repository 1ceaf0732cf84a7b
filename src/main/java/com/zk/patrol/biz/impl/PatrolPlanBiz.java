/*
 * Business class of the patrol plans. A plan that an enabled route uses cannot be changed, one
 * that any route uses cannot be deleted; a changed plan's route snapshots are written anew.
 */
package com.zk.patrol.biz.impl;

import com.zk.bll.util.BllCommonUtil;
import com.zk.common.biz.BaseBiz;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.patrol.biz.IPatrolPlanBiz;
import com.zk.patrol.entity.PatrolPlan;
import com.zk.patrol.entity.PatrolRoute;
import com.zk.patrol.init.PatrolRouteDataInit;
import com.zk.patrol.redis.IPatrolDataToRedis;
import com.zk.patrol.util.PatrolConstUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PatrolPlanBiz extends BaseBiz<PatrolPlan> implements IPatrolPlanBiz {

    /**
     * Reads and deletes the snapshot keys in the hashes named by PatrolConstUtil.PLANTYPE_KEY.
     */
    @Autowired
    private IPatrolDataToRedis patrolDataToRedis;

    @Override
    public void validatePlanIsUsed(Integer planId) {
        // The condition excludes disabled routes, so a plan used only by disabled routes passes.
        // The constant is concatenated into the HQL as a number.
        refuseIfUsed(planId, " and e.status <> " + PatrolConstUtil.ROUTE_STATUS_DISABLE);
    }

    /** Drops every snapshot key of the plan's routes (…_routeId_flag) and writes them again. */
    @Override
    public void operatePlanDataInRedis(PatrolPlan plan) {
        PatrolRouteDataInit init = ApplicationContextUtil.getContext().getBean(PatrolRouteDataInit.class);
        List<PatrolRoute> routes = find("from PatrolRoute e where e.patrolPlan.id = :p order by e.id",
            "p", plan.getId());
        for (PatrolRoute route : routes) {
            // All three hashes are searched for each route. Keys left in another hash after a
            // change of the plan's cycle type are therefore dropped too.
            for (String hash : PatrolConstUtil.PLANTYPE_KEY) {
                for (String key : patrolDataToRedis.getRouteKeys(hash)) {
                    String[] parts = key.split("_");
                    // For a key ending in "_12_1", parts[length-2] is "12". The ids are compared
                    // as strings, so route 12 does not match a key of route 120.
                    if (parts[parts.length - 2].equals(route.getId().toString())) {
                        patrolDataToRedis.delRouteInfo(hash, key);
                    }
                }
            }
            // Runs after every old key of the route is gone, so no stale snapshot of the route
            // survives the rewrite.
            init.initRouteData(route);
        }
    }

    @Override
    public void del(String ids) {
        // Every id is checked before anything is deleted. A single used plan refuses the whole
        // batch, and none of the plans is removed.
        for (Integer id : BllCommonUtil.strToIntegerArray(ids)) {
            refuseIfUsed(id, "");
        }
        deleteByIds(ids.split(","));
    }

    @Override
    public boolean isExist(PatrolPlan plan) {
        // The same rule as the group name check applies here: a new plan with a null id repeats
        // any stored plan of that name.
        return findBy("name", plan.getName(), "id", true).stream()
            .anyMatch(p -> !p.getId().equals(plan.getId()));
    }

    /**
     * routeCondition is appended to the HQL text as it stands, so it must begin with " and ". An
     * empty string counts routes of any status.
     */
    private void refuseIfUsed(Integer planId, String routeCondition) {
        if (!find("select e.id from PatrolRoute e where e.patrolPlan.id = :p" + routeCondition,
            "p", planId).isEmpty()) {
            throw new ZKBusinessException("500", "${patrol_plan_planIsUsed}");
        }
    }
}
