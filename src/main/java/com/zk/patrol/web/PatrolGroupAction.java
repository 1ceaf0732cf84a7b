/*
 * Web endpoints for patrol groups. They list groups with optional id filters, save and delete
 * groups, and add or remove people from a group. Listing adds extra HQL conditions to the pager
 * before delegating to CrudAction.getAll. The person-editing page is prepared by getPersonByGroup,
 * which stores the group's current members so the picker can exclude them.
 */
package com.zk.patrol.web;

import com.zk.acc.util.AccConstUtil;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.ConverterUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.CrudAction;
import com.zk.patrol.biz.IPatrolGroupBiz;
import com.zk.patrol.entity.PatrolGroup;
import com.zk.pers.biz.impl.PersDepartmentBiz;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class PatrolGroupAction extends CrudAction<PatrolGroup, IPatrolGroupBiz> {


    @Override
    public String getAll() {
        // Despite the variable name, the request parameter read here is "filterPersonIds". Its ids
        // are excluded through a "not in" clause built by PageUtil.
        String filterGroupIds = request.getParameter("filterPersonIds");
        // The same comma-separated-number pattern guards this exclusion list too. For example, "1,
        // -2,3" matches, while "1;2" adds no condition.
        if (filterGroupIds != null
                && filterGroupIds.matches("\\s*-?\\d+\\s*(,\\s*-?\\d+\\s*)*")) {
            pager.putConnectHql(" and"
                 + PageUtil.processInConnectHql("not in", "e.id", filterGroupIds));
        }
        String groupIds = request.getParameter("findPersonIds");
        // 只接受以逗号分隔的数字id，防止拼接进HQL的内容被注入
        if (groupIds != null && !"".equals(groupIds)
                && groupIds.matches("\\s*-?\\d+\\s*(,\\s*-?\\d+\\s*)*")) {
            pager.putConnectHql(" and e.id in(" + groupIds + ")");
        }

        // super.getAll writes the response itself, so null is returned to skip view navigation.
        super.getAll();
        return null;
    }

    @LogRequest(requestParams = "entity.name")
    public String edit() {
        biz.edit(entity);
        writerRetResult(retStr, msgStr);
        return null;
    }

    /**
     * Splits the ids on commas and passes the resulting array to the biz. The LogDB annotation
     * records the deleted groups' names.
     */
    @LogDB(items = @LogDBItem(entityClass="PatrolGroup", entityFields = "name"))  
    public String delete() {
        String ids = request.getParameter("ids");
        String[] idsAry = ids.split(",");
        biz.deleteByIds(idsAry);
        writerRetResult(retStr, msgStr);
        return null;
    }

    public String getPersonByGroup() {
        String id = request.getParameter("id");
        request.setAttribute("id", id);
        List<?> personIdList = biz.getPersonByGroupId(id);
        // When the group has no members, the exclusion list falls back to
        // AccConstUtil.FILTER_PERSON_IDS so the attribute is always set.
        if (personIdList.size() > 0) {
            request.setAttribute("filterPersonIds", ConverterUtil
                .collConvertStr(personIdList));
        }
        else {
            request.setAttribute("filterPersonIds", AccConstUtil.FILTER_PERSON_IDS);
        }
        return "editPersons";
    }


    /**
     * 在编辑巡更组中调用该方法将勾选或多选树上选中的人或部门下的人员添加进组
     */
    public String addPerson() {
    	if(null!=request){
            String groupId = request.getParameter("groupId");
            String personIds = request.getParameter("personIds");
            // When no explicit person ids are sent, the people in the chosen departments are
            // resolved through the department biz using the "patrolPerson" type.
            if (personIds == null) {
                String deptIds = request.getParameter("deptIds");
                PersDepartmentBiz persDepartmentBiz = (PersDepartmentBiz) ApplicationContextUtil
                    .getContext().getBean("persDepartmentBiz");
                personIds = persDepartmentBiz.getPersonByDept(deptIds, "patrolPerson");
            }
            if (personIds != null && !"".equals(personIds)) {
                biz.addPersonGroup(groupId, personIds);
            }
    	}
    	else{
    		// Without a request, the add step is skipped and "400" is returned as the result code.
    		retStr = "400";
    	}

        writerRetResult(retStr, msgStr);
        return null;
    }
    
    public String isGroupNameRepeat() {
        // Passes the entity id together with the name, so the biz can treat the group's own
        // current name as not repeated.
        boolean flag = biz.isGroupNameRepeat(entity.getId(),entity.getName());
        printWriter(flag);
        return null;
    }
    
    public void getGroupNameById(){
        String groupId = request.getParameter("groupId");
        String patrolGroupName =biz.getGroupNameById(groupId);
        writerRetData("", "", patrolGroupName);
    }
    public void isPatrolGroupUsed(){
        String id = request.getParameter("id");
        if(Validator.isNotNull(id)){
            printWriter(biz.isPatrolGroupUsed(id));
        }
    }
}
