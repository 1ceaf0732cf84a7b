/*
 * Lists patrol persons for the UI, narrowing the results by department, by exclusion or inclusion
 * id lists and by card state. All of these conditions are appended to the pager as HQL before
 * CrudAction.getAll runs. It also removes persons from a group.
 */
package com.zk.patrol.web;

import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.web.CrudAction;
import com.zk.patrol.biz.IPatrolPersonBiz;
import com.zk.patrol.entity.PatrolPerson;
import com.zk.pers.entity.PersDepartmentBase;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class PatrolPersonAction extends CrudAction<PatrolPerson, IPatrolPersonBiz> {

    @Override
    public String getAll() {
        String filterDept = request.getParameter("filterDept");
        AuthUser user = AuthPermUtil.getCurrentUser();
        // Non-superusers who ask for the department filter see only their own departments. For
        // example, departments 3 and 5 give "3,5," and trimming the trailing comma leaves "3,5";
        // a user with no departments gets "-1", which matches none.
        if (!user.getIsSuperuser() && filterDept != null && "true".equals(filterDept)) {
            String deptids = "";
            for (PersDepartmentBase d : user.getDeptSet()) {
                deptids += d.getId() + ",";
            }
            deptids = deptids.isEmpty() ? "-1" : deptids.substring(0, deptids.length() - 1);
            pager.putConnectHql(" and e.person.dept.id in(" + deptids + ")");
        }

        String filterPersonIds = request.getParameter("filterPersonIds");
        boolean noValidCard = false;
        if (filterPersonIds != null) {
            noValidCard = filterPersonIds.contains("noValidCard");
            // The marker "noValidCard" may be mixed into the id list. It becomes -1 so that the
            // rest still matches the numeric pattern, and its presence switches on the card filter
            // below.
            filterPersonIds = filterPersonIds.replaceAll("noValidCard", "-1");
            if (filterPersonIds.matches("\\s*-?\\d+\\s*(,\\s*-?\\d+\\s*)*")) {
                pager.putConnectHql(" and"
                       + PageUtil.processInConnectHql("not in", "e.person.id", filterPersonIds));
            }
        }
        String personIds = request.getParameter("findPersonIds");
        // 只接受以逗号分隔的数字id，防止拼接进HQL的内容被注入
        if (personIds != null && !"".equals(personIds)
                && personIds.matches("\\s*-?\\d+\\s*(,\\s*-?\\d+\\s*)*")) {
            pager.putConnectHql(" and e.person.id in(" + personIds + ")");
        }
        if ((request.getParameter("filter:person.persCardSet.cardNo") != null &&
                !"".equals(request
                    .getParameter("filter:person.persCardSet.cardNo").trim())) ||
            noValidCard) {
            if (noValidCard) {
                // The left join keeps persons who have no card, whose cardState is then null, so
                // they are listed alongside persons whose card state is not 1, unless they also
                // hold a card whose state is 1.
                pager.putJoinTableHql(" left join e.person.persCardSet persCardSet");
                pager.putConnectHql(" and (persCardSet.cardState is null "
                    + "or persCardSet.cardState <> 1) and not exists (select c from PersCard c"
                    + " where c.person = e.person and c.cardState = 1)");
            }
            else {
                // When searching by card number, matches are restricted to cards whose state is 1.
                pager.putConditionField("person.persCardSet.cardState",
                    (short) 1);
            }
        }
        // Always applied, whatever other filters are set: it excludes person status 1 and keeps
        // personType 0.
        pager.putConnectHql(" and e.person.status != 1 and e.person.personType =0");
        super.getAll();
        return null;
    }


    public String deleteFromGroup() {
        String groupId = request.getParameter("groupId");
        String personIds = request.getParameter("personIds");
        biz.deletePersonsFromGroup(groupId, personIds);
        writerRetResult(retStr, msgStr);
        return null;
    }
}
