<#-- Edits a patrol plan and its shifts (one row per entry of tempPatrolShiftMap). -->
<#assign plan = tempPatrolPlan!{}>
<#assign shifts = tempPatrolShiftMap!{}>
<html>
<body>
<form action="patrolPlanAction!edit.action" method="post">
  <input type="hidden" name="patrolPlan.id" value="${(plan.id?c)!}"/>
  <label>Name <input name="patrolPlan.name" value="${(plan.name)!}"/></label>
  <label>Cycle type <input name="patrolPlan.cycleType" value="${(plan.cycleType?c)!}"/></label>
  <label>Start date <input name="patrolPlan.startDate" value="${(plan.startDate?string('yyyy-MM-dd'))!}"/></label>
  <label>End date <input name="patrolPlan.endDate" value="${(plan.endDate?string('yyyy-MM-dd'))!}"/></label>
  <label>Week plan <input name="patrolPlan.weekPlan" value="${(plan.weekPlan)!}"/></label>
  <label>Month plan <input name="patrolPlan.monthPlan" value="${(plan.monthPlan)!}"/></label>
  <label>Month mode <input name="patrolPlan.monthMode" value="${(plan.monthMode?c)!}"/></label>
  <label>Month start <input name="patrolPlan.monthStartDate" value="${(plan.monthStartDate?c)!}"/></label>
  <label>Month end <input name="patrolPlan.monthEndDate" value="${(plan.monthEndDate?c)!}"/></label>
  <#list shifts as key, shift>
  <#assign n = key?remove_beginning("key")>
  <p>
    <input type="hidden" name="shiftId${n}" value="${shift.id?c}"/>
    <input name="starttime${n}" value="${shift.startTime?string('HH:mm')}"/> -
    <input name="endtime${n}" value="${shift.endTime?string('HH:mm')}"/>
  </p>
  </#list>
  <input type="hidden" name="shiftSize" value="${shifts?size}"/>
  <input type="hidden" name="isCrossDayArr" value="[<#list shifts as key, shift>${shift.isCrossDay?c}<#sep>,</#list>]"/>
  <button type="submit">Save</button>
</form>
</body>
</html>
