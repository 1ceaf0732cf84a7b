/*
 * Web endpoints for patrol plans and their shifts. The plan is bound from request parameters
 * prefixed "patrolPlan.". Each shift's times and cross-day flag come from numbered request
 * parameters. Editing either merges an existing plan and refreshes its Redis data, or saves a new
 * plan. Existing shifts are updated in place and new ones are attached to the plan.
 */
package com.zk.patrol.web;

import com.zk.auth.util.AuthPermUtil;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.CrudAction;
import com.zk.patrol.biz.IPatrolPlanBiz;
import com.zk.patrol.biz.IPatrolShiftBiz;
import com.zk.patrol.entity.PatrolPlan;
import com.zk.patrol.entity.PatrolShift;
import com.zk.patrol.util.DateUtil;
import com.zk.patrol.util.PatrolConstUtil;
import com.zk.patrol.util.PatrolDataUtil;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class PatrolPlanAction extends CrudAction<PatrolPlan, IPatrolPlanBiz> {

    /**
     * Filled from "patrolPlan.*" request parameters. It serves as the listing's filter entity, the
     * plan being edited and the input for the duplicate check.
     */
    private PatrolPlan patrolPlan = new PatrolPlan();
    
    @Autowired
    private IPatrolShiftBiz patrolShiftBiz; 
    

    @Override
    public String getAll() {
        try {    
            // The base listing filters by this.entity, so the bound plan is installed first.
            // Errors are only logged, and null is returned.
            this.entity = patrolPlan;
            return super.getAll();
        } catch (Exception e) {
            logger.error("exception", e);
        }
        return null;
    }
    
    @LogRequest(requestParams="patrolPlan.name")
    public String edit() {
        Integer planId = patrolPlan.getId();
        // When a plan id is present, this is an update, and validatePlanIsUsed runs before
        // anything is changed.
        if (Validator.isNotNull(planId)) {
            biz.validatePlanIsUsed(patrolPlan.getId());
        }
        String createOperator = AuthPermUtil.getUsername();
        // The current time is formatted with EnvironmentUtil's long-date format and then parsed
        // back into a Timestamp.
        Timestamp createTime = DateUtil.parseTimestamp(EnvironmentUtil.fmtLongDate(DateUtil.now()));
        patrolPlan.setCreateOperator(createOperator);
        patrolPlan.setCreateTime(createTime);
        // An update keeps the plan's creation record.
        if (Validator.isNotNull(planId)) {
            PatrolPlan storedPlan = biz.get(planId);
            patrolPlan.setCreateOperator(storedPlan.getCreateOperator());
            patrolPlan.setCreateTime(storedPlan.getCreateTime());
        }
        Set<PatrolShift> patrolShifts = new HashSet<PatrolShift>();//存入多个班次

        String isCrossDayArr = request.getParameter("isCrossDayArr"); // [0,0,1]
        List<String> isCrossDayList = PatrolDataUtil.strToList(isCrossDayArr);

        // shiftSize sets how many shifts are read, and isCrossDayList needs at least that many
        // entries.
        int shiftSize = Integer.parseInt(request.getParameter("shiftSize"));
        for (int i = 0; i < shiftSize; i++) {
            Short isCrossDay = Short.parseShort(isCrossDayList.get(i));
            Time startTime;
            Time endTime;
            // If the second shift's fields are missing, it reads the third slot instead. For
            // example, with shiftSize 2 and only starttime1 and starttime3 sent, shift 2 takes
            // starttime3 and endtime3. Times arrive as "HH:mm", and ":00" is appended before
            // parsing.
            if ((i+1) == 2 && request.getParameter("starttime" + (i + 1)) == null) {
                startTime = new Time(DateUtil.parseTime(
                    request.getParameter("starttime" + (i + 2)) + ":00").getTime());
                endTime = new Time(DateUtil.parseTime(
                    request.getParameter("endtime" + (i + 2)) + ":00").getTime());
            } else {
                startTime = new Time(DateUtil.parseTime(
                    request.getParameter("starttime" + (i + 1)) + ":00").getTime());
                endTime = new Time(DateUtil.parseTime(
                    request.getParameter("endtime" + (i + 1)) + ":00").getTime());
            }
            PatrolShift patrolShift = null;
            if (Validator.isNotNull(planId)) {
                // For an existing plan, a numbered shiftId marks a shift that is updated and
                // merged. A row without one becomes a new shift linked to this plan.
                String shiftId = request.getParameter("shiftId" + (i + 1));
                if (Validator.isNotNull(shiftId)) {
                    patrolShift = patrolShiftBiz.get(Integer.parseInt(shiftId));
                    patrolShift.setStartTime(startTime);
                    patrolShift.setEndTime(endTime);
                    patrolShift.setIsCrossDay(isCrossDay);
                    patrolShift = patrolShiftBiz.merge(patrolShift);
                } else {
                    patrolShift = new PatrolShift(patrolPlan, startTime, endTime,
                        isCrossDay);
                }
            } else {
                patrolShift = new PatrolShift(patrolPlan, startTime, endTime, isCrossDay);
            }
            patrolShifts.add(patrolShift);
        }
        patrolPlan.setPatrolShifts(patrolShifts);
        if (Validator.isNotNull(planId)) {
            patrolPlan = biz.merge(patrolPlan);
            // Only updates refresh the plan's Redis data. New plans go through save alone.
            biz.operatePlanDataInRedis(patrolPlan);
        }
        else {
            // Weekly and monthly plans store no start or end date. Only new plans are cleared this
            // way, not merged updates.
            if (patrolPlan.getCycleType() == PatrolConstUtil.WEEKS_PLAN
                || patrolPlan.getCycleType() == PatrolConstUtil.MONTH_PLAN) {
                patrolPlan.setStartDate(null);
                patrolPlan.setEndDate(null);
            }
            biz.save(patrolPlan);
        }
        
        writerRetResult(retStr, msgStr);
        return null;
    }
    
    @LogDB(items=@LogDBItem(idsNameInReq="ids",entityClass="PatrolPlan", entityFields = "name"))
    public String del() {
        biz.del(ids);
        writerRetResult(retStr, msgStr);
        return null;
    }
    

    public String getById() {
        try {
            int index = 1;
            // Shifts are exposed as a TreeMap keyed "key1", "key2", and so on, numbered in the
            // order the biz returns them.
            PatrolPlan tempPatrolPlan = biz.get(id);
            request.setAttribute("tempPatrolPlan", tempPatrolPlan);

            List<PatrolShift> patrolShiftList = patrolShiftBiz.getPatrolShiftByPlanId(id);
            Map<String, PatrolShift> tempPatrolShiftMap = new TreeMap<String, PatrolShift>(); // 生成班次Map
            for (PatrolShift patrolShift : patrolShiftList) {
                tempPatrolShiftMap.put("key" + index, patrolShift);
                index++;
            }
            request.setAttribute("tempPatrolShiftMap", tempPatrolShiftMap);
        } catch (Exception e) {
          logger.error("exception", e);
        }finally{
            // Runs even when loading fails, so the edit page is always flagged.
            request.setAttribute("editPage", true);
        }
        return "editPage";
    }

    public String isExist() {
        // The result is inverted: it is true when the biz reports that no matching plan exists,
        // meaning the name can be used.
        isExist = !biz.isExist(patrolPlan);
        writerRetResult(isExist);
        return null;
    }
    
    public PatrolPlan getPatrolPlan() {
        return patrolPlan;
    }


    public void setPatrolPlan(PatrolPlan patrolPlan) {
        this.patrolPlan = patrolPlan;
    }


}
