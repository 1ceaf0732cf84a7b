/*
 * Serves the patrol point picker. Its listing excludes the ids in filterPointIds and, when
 * findObjectIds is present, restricts the results to those ids. Both lists must match the
 * comma-separated-number pattern before they are added to the pager's HQL. The bound patrolPoint
 * becomes the filter entity.
 */
package com.zk.patrol.web;

import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.CrudAction;
import com.zk.patrol.biz.IPatrolPointBiz;
import com.zk.patrol.entity.PatrolPoint;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * <p>
 * Title PatrolPointSelectWidgetAction.java
 * </p>
 * <p>
 * Description 巡更点选择控件
 * </p>
 *
 */
@Controller
@Scope("prototype")
public class PatrolPointSelectWidgetAction extends CrudAction<PatrolPoint, IPatrolPointBiz> {

    private PatrolPoint patrolPoint = new PatrolPoint();

    @Override
    public String getAll() {
        // The base listing filters by this.entity, so the bound point must be installed before
        // delegating.
        this.entity = patrolPoint;
        try {
            String filterPointIds = request.getParameter("filterPointIds");
            // The same numeric-list pattern guards this exclusion list. Anything that does not
            // match adds no condition.
            if (filterPointIds != null
                    && filterPointIds.matches("\\s*-?\\d+\\s*(,\\s*-?\\d+\\s*)*")) {
                pager.putConnectHql(" and"
                         + PageUtil.processInConnectHql("not in", "e.id", filterPointIds));
            }
            
            String checkPointIds = request.getParameter("findObjectIds");
            // 只接受以逗号分隔的数字id，防止拼接进HQL的内容被注入
            if (Validator.isNotNull(checkPointIds)
                    && checkPointIds.matches("\\s*-?\\d+\\s*(,\\s*-?\\d+\\s*)*")) {
                pager.putConnectHql(" and e.id in(" + checkPointIds + ")");
            }
            return super.getAll();
        } catch (Exception e) {
            // Errors are logged rather than rethrown, and the action then returns null.
            logger.error("getAll exception", e);
        }

        return null;
    }

    public PatrolPoint getPatrolPoint() {
        return patrolPoint;
    }

    public void setPatrolPoint(PatrolPoint patrolPoint) {
        this.patrolPoint = patrolPoint;
    }

}
