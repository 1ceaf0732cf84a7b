/*
 * Serves the live patrol-route monitor. For each plan key that getPlanKeyList returns for now,
 * grouped by plan type, getAllPatrolRoute reads the route JSON from Redis. formatPatrolShifts then
 * works out each shift's real start and end datetime, handling shifts that cross midnight. It
 * resets stale check-ins through changeRouteInfo and, once the window widened by getRouteInfo has
 * passed, marks unvisited points as missed through isTimeOverToChangePointsStatus. It writes the
 * route back to Redis and returns only the shifts that apply now. The Redis record is read and
 * rewritten on every request, so point statuses and the per-shift flag carry over between polls.
 */
package com.zk.patrol.web;

import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.CrudAction;
import com.zk.patrol.biz.IPatrolGroupBiz;
import com.zk.patrol.biz.IPatrolRouteBiz;
import com.zk.patrol.biz.IPatrolTransactionBiz;
import com.zk.patrol.entity.PatrolGroup;
import com.zk.patrol.entity.PatrolRoute;
import com.zk.patrol.entity.PatrolTransaction;
import com.zk.patrol.redis.IPatrolDataToRedis;
import com.zk.patrol.redis.impl.PatrolRTMonitorStore;
import com.zk.patrol.util.DateUtil;
import com.zk.patrol.util.PatrolConstUtil;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 巡更路线监控Action
 * 
 */
@Controller
@Scope("prototype")
public class PatrolRTMonitorAction extends CrudAction<PatrolTransaction, IPatrolTransactionBiz> {

	/**
	 * Supplies the plan keys for the current time, grouped by plan type.
	 */
	@Autowired
	private IPatrolTransactionBiz patrolTransactionBiz;

	/**
	 * Reads and writes route JSON in Redis, keyed by plan type and plan key; formatPatrolShifts
	 * writes back what getAllPatrolRoute read.
	 */
	@Autowired
	private PatrolRTMonitorStore patrolRTMonitorStore;

	@Autowired
	private IPatrolRouteBiz patrolRouteBiz;

	@Autowired
	private IPatrolDataToRedis patrolDataToRedis;
	
	/**
	 * Used only by changeRouteName to name the group that patrols a route.
	 */
	@Autowired
	private IPatrolGroupBiz patrolGroupBiz;
	
	/**
	 * Used only by changeRouteName to name the person who patrols a route.
	 */
	@Autowired
	private IPersPersonBiz persPersonBiz;

	

	/**
	 * 显示路线规划与当前签到信息
	 * 
	 * @throws Exception
	 * @return String
	 */
	public String getAllPatrolRoute() throws Exception {

		// Holds the response: "routes", "time" and "routeCount" are added after the route loop.
		JSONObject datasObject = new JSONObject();

		JSONArray routeArray = new JSONArray();

		// "true" sends full route objects and "false" sends flat point-status records; any other
		// value, or none, sends only time and routeCount.
		String initRequest = request.getParameter("initRequest"); //初次请求

		// Counts plan keys that produced a shift array, not route objects sent: a plan with two
		// active shifts, or a disabled route, still adds one.
		int routeCount = 0;

		JSONObject routeDataJson;

		boolean isClearEmps = false; // 为true时则把状态变为未签到
		
		// Taken before any processing, so the reported time is when the poll started.
		String checkTime = EnvironmentUtil.getCurrentDateTime();
		
		// Every type in PLANTYPE_KEY must map to a list here, since the list is sorted without a
		// null check.
		Map<String, List<String>> keyMap = patrolTransactionBiz.getPlanKeyList(DateUtil.now());

		//获取路线
		String[] planKeyTypes = PatrolConstUtil.PLANTYPE_KEY;
		for (String planKeyType : planKeyTypes) {
			List<String> planDetailKeyList = keyMap.get(planKeyType);
			// Sorting keeps the routes in the same order from one poll to the next.
			Collections.sort(planDetailKeyList);
			for (String planKey : planDetailKeyList) {
				// Records without a patrolShifts array are skipped.
				routeDataJson = new JSONObject(patrolRTMonitorStore.getRouteInfoFromRedis(planKeyType, planKey));
				if (!routeDataJson.has("patrolShifts")) {
					continue;
				}
				
				//获取当前路线ID
				int routeId = Integer.parseInt(routeDataJson.getString("routeId").split("_")[0]);

				//重新构建PatrolShifts的JSON字符串
				JSONArray patrolShifts = this.formatPatrolShifts(routeDataJson, planKeyType, planKey, routeId);

				if (Validator.isNotNull(patrolShifts)) {
					
					// 判断patrolShift是否有路线点，重现拼接patrolShift
					routeDataJson.remove("patrolShifts");
					for (int i = 0; i < patrolShifts.length(); i++) {
						
						//获取当前班次
						JSONObject shiftObj = patrolShifts.getJSONObject(i);
						
						//获取当前班次的路线点数组
						JSONArray patrolPoints = shiftObj.getJSONArray("patrolPoints");
						
						//删除路线规划的路线名称
						routeDataJson.remove("pRouteName");
						
						// The status is queried twice; routes whose first status is
						// ROUTE_STATUS_DISABLE produce no objects.
						if (Validator.isNotNull(routeId) && Validator.isNotNull(patrolRouteBiz.getRouteStatusByRouteId(routeId))) {
							short routeStatus = patrolRouteBiz.getRouteStatusByRouteId(routeId).get(0);
							if (routeStatus != PatrolConstUtil.ROUTE_STATUS_DISABLE) {
								
								// 由原先的routeId改成routeId_shiftId,以此判断班次的变更
								routeDataJson.put("routeId", routeId + "_" + shiftObj.get("id"));
								
								// changeRouteName returns an independent copy, so the next shift's
								// changes to routeDataJson don't alter objects already added.
								JSONObject routeObj = this.changeRouteName(routeDataJson, shiftObj.getString("startDate"), shiftObj.getString("endDate"));
								
								routeObj.put("patrolPoints", patrolPoints);

								// The plan key travels with the route so the non-initial branch
								// can build unique point ids.
								routeObj.put("routeKey", planKey);

								routeArray.put(routeObj);
							}
						}
					}
					routeCount++;
				}
			}
		}

		//根据不同的请求情况组装路线规划数据
		if (null != initRequest && initRequest.equals("true")) {
			//初次请求
			datasObject.put("routes", routeArray);
		} else if (null != initRequest && initRequest.equals("false")) {
			
			//非初次请求
			JSONArray datas = new JSONArray(); //存放路线规划数据
			// Shared across routes; reassigned from each route object.
			JSONArray patrolPoints = null; //路线点数组
			for (int j = 0; j < routeArray.length(); j++) {
				JSONObject routeObj = routeArray.getJSONObject(j);
				String routId = routeObj.getString("routeId");
				String key = routeObj.getString("routeKey");
				patrolPoints = routeObj.getJSONArray("patrolPoints");
				
				if (null != patrolPoints && patrolPoints.length() > 0) {
					// A fresh object per route; nothing is stored in it until after the loop, so
					// only the last one gets routes, time and routeCount.
					datasObject = new JSONObject();
					int len = patrolPoints.length();
					boolean isChange = false;
					StringBuilder empInfo = null;
					JSONObject patrolPoint = null, emp = null, retPoint = null;
					JSONArray empArray = null;
					for (int m = 0; m < len; m++) {
						patrolPoint = patrolPoints.getJSONObject(m);
						empArray = patrolPoint.getJSONArray("emps");
						empInfo = new StringBuilder();
						// Set on every point, so every point of every route is emitted.
						isChange = true;

						// 获取路线点的签到信息
						for (int n = 0; empArray != null && n < empArray.length(); n++) {
							emp = empArray.getJSONObject(n);
							String empName = emp.getString("name");
							// Names longer than 13 characters keep their first 13 plus "...", so a
							// 15-character name shows as 16 characters.
							if (Validator.isNotNull(empName) && empName.length() > 13) {
								empName = empName.substring(0, 13) + "...";
							}
							// One "name,patrolTime,pointStatus|" segment per check-in, e.g. two
							// check-ins give "A,t1,s1|B,t2,s2|" with the trailing bar kept.
							empInfo.append(empName + "," + emp.getString("patrolTime") + "," + emp.getString("pointStatus") + "|");
						}

						// 判断路线或路线点是否有数据发生变化,并且封装到返回对象
						if (isChange || isClearEmps) {
							retPoint = new JSONObject();
							// Joins routeId_shiftId, pointId and the plan key, e.g. "12_3" and
							// point 7 give "12_3_7_" followed by the key.
							retPoint.put("id", routId + "_" + patrolPoint.getString("pointId") + "_" + key);
							retPoint.put("emps", empInfo.toString());
							retPoint.put("status", patrolPoint.getInt("status"));
							// msg and msgTimeArea are optional on a point and default to empty
							// strings.
							retPoint.put("msg", patrolPoint.has("msg") ? patrolPoint.getString("msg") : "");
							retPoint.put("msgTimeArea", patrolPoint.has("msgTimeArea") ? patrolPoint.getString("msgTimeArea") : "");
							datas.put(retPoint);
						}
					}
				}

			}
			
			 //把路线规划的数据，添加到返回的JSONObject对象
			datasObject.put("routes", datas);
		}
		
		datasObject.put("time", checkTime);

		datasObject.put("routeCount", routeCount);

		// The JSON is written straight to the response.
		printWriter(datasObject.toString());

		return null;
	}
	
	
	/**
	 * 更改路线名
	 * @param routeJson
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws Exception JSONObject
	 */
	public JSONObject changeRouteName(JSONObject routeJson, String startDate, String endDate) throws Exception {

        // Copies by serialising and parsing, so routeJson itself is left unchanged.
        JSONObject routeObj = new JSONObject(routeJson.toString());
        String planType = "";
        // Wraps the shift's computed start and end as "[ start ~ end ]".
        String time = "[ " + startDate + " ~ " + endDate + " ]"; //获取时间段
        String cycleType = routeObj.getString("cycleType");
        int routeId = Integer.parseInt(routeObj.getString("routeId").split("_")[0]);
        PatrolRoute route = patrolRouteBiz.findUniqueBy("id",routeId);
        if (route != null) { //获取计划者名字
        	if (Validator.isNotNull(route.getPatrolPersonGroupId())) {
        		// ROUTE_PERSONNEL routes name a single person; any other person type is looked up
        		// as a patrol group.
        		if (route.getPersonType().equals(PatrolConstUtil.ROUTE_PERSONNEL)) {
        			PersPerson person = persPersonBiz.get(route.getPatrolPersonGroupId());
        			if (person != null) {
						String personName = ""; //个人名字
						
						//拼接姓名，语言包为1时不拼接姓氏
						if (StringUtils.isNotBlank(person.getName())) { 
							personName += person.getName().trim();
						}
						// The last name is appended only when the language pack isn't 1, with a
						// space only if a first name was added.
						if (StringUtils.isNotBlank(person.getLastName())  && LicenseCheckUtil.getLanguagePack() != 1) {
							personName += (StringUtils.isNotBlank(person.getName())? " ":"") + person.getLastName().trim();
						}
						
						if (StringUtils.isNotBlank(personName)) {
							// Same 13-character truncation as the employee names in
							// getAllPatrolRoute.
							if (personName.length() > 13) {
								personName = personName.substring(0, 13) + "...";
							}
							routeObj.put("patrolObject", personName);
						}else {
							// Falls back to the person's pin when both name parts are blank.
							routeObj.put("patrolObject", person.getPin());
						}
						
					}
				} else {
					PatrolGroup patrolGroup = patrolGroupBiz.get(route.getPatrolPersonGroupId());
					routeObj.put("patrolObject", patrolGroup.getName());
				}
			} else {
				// A route with no person or group id shows an empty patrol object.
				routeObj.put("patrolObject", "");
			}
        }
        // cycleType is a string in the JSON, so it is compared with the constants' string forms;
        // an unmatched value leaves the label empty.
        if (cycleType.equals(PatrolConstUtil.DATE_PLAN.toString())) {
            planType = "${patrol_monitor_planDate}";
        } else if (cycleType.equals(PatrolConstUtil.WEEKS_PLAN.toString())) {
            planType = "${patrol_monitor_planWeek}";
        } else if (cycleType.equals(PatrolConstUtil.MONTH_PLAN.toString())) {
            planType = "${patrol_monitor_planMonth}";
        }
        
        // Builds the display title from the plan-type label, route name, time range and patrol
        // object, separated by HTML non-breaking spaces.
        routeObj.put("pRouteName",
                planType + ":&nbsp;&nbsp;" + routeObj.getString("routeName") + "&nbsp;&nbsp;" + time + "&nbsp;&nbsp;${patrol_route_patrolObject}:&nbsp;&nbsp;" + routeObj.getString("patrolObject"));
        return routeObj;
    }
	

	/**
	 * 重新再构建班次数组
	 * @param routeJson
	 * @param planKeyType
	 * @param planKey
	 * @param routeId
	 * @return JSONArray
	 */
	private JSONArray formatPatrolShifts(JSONObject routeJson, String planKeyType, String planKey, int routeId)throws Exception {
		JSONArray patrolShifts = routeJson.getJSONArray("patrolShifts");
		// 获取当前时间
		Date currentDate = DateUtil.parseDate(EnvironmentUtil.getCurrentDate());

		//设置前一天时间
		Calendar lastDateCal = DateUtil.beforeOrAfterCalendar(currentDate, 0, 0, -1);
		// Formatting and then parsing again drops the time of day, so lastDate and nextDate are
		// midnights like currentDate.
		Date lastDate = DateUtil.parseDate(EnvironmentUtil.fmtShortDate(lastDateCal.getTime()));

		//设置后一天时间
		Calendar nextDateCal = DateUtil.beforeOrAfterCalendar(currentDate, 0, 0, 1);
		Date nextDate = DateUtil.parseDate(EnvironmentUtil.fmtShortDate(nextDateCal.getTime()));

		String currentDateStr = DateUtil.formatDatetime(currentDate, DateUtil.YYYY_MM_DD);
		String lastDateStr = DateUtil.formatDatetime(lastDate, DateUtil.YYYY_MM_DD);
		String nextDateStr = DateUtil.formatDatetime(nextDate, DateUtil.YYYY_MM_DD);

		//创建一个数组对象，存放路线规划
		JSONArray tempPatrolShifts = new JSONArray();
		JSONArray jsonPatrolShift = new JSONArray();
		// Plan key parts: index 2 is the cycle type, index 3 the plan date, weekday or month, and
		// indexes 4 and 5 the monthly day range.
		String[] planKeyStr = planKey.split("_");
		short cycleType = Short.parseShort(planKeyStr[2]);
		// The exact current instant, used only by the monthly check.
		Date date = new Date();

		for (int i = 0; i < patrolShifts.length(); i++) {
			
			//取出班次
			JSONObject shift = patrolShifts.getJSONObject(i);
			
			String startDate = "";
			String endDate = "";

			//班次起始时间
			Date sDate = DateUtil.parseDate(shift.getString("startDate")); 
			
			//班次结束时间
			Date eDate = DateUtil.parseDate(shift.getString("endDate")); 

			// Takes the time after the space, so shift dates must be "date time" with a "HH:mm:ss"
			// time.
			String sDateStr = shift.getString("startDate").split(" ")[1];
			String eDateStr = shift.getString("endDate").split(" ")[1];
			String[] startTimes = sDateStr.split(":");
			
			// 构建当前班次起始时间
			Time startTime = new Time(Integer.valueOf(startTimes[0]), Integer.valueOf(startTimes[1]), Integer.valueOf(startTimes[2]));

			String[] endTimes = eDateStr.split(":");
			
			// 构建当前班次结束时间
			Time endTime = new Time(Integer.valueOf(endTimes[0]), Integer.valueOf(endTimes[1]), Integer.valueOf(endTimes[2]));

			String[] nowTimes = DateUtil.currentTime().split(":");
			
			//构建现在时间
			Time nowTime = new Time(Integer.valueOf(nowTimes[0]), Integer.valueOf(nowTimes[1]), Integer.valueOf(nowTimes[2]));

			// By default both ends fall on today.
			Date startDateTime = new SimpleDateFormat(DateUtil.YYYY_MM_DD_HH_MM_SS).parse(currentDateStr + " " + sDateStr);
			Date endDateTime = new SimpleDateFormat(DateUtil.YYYY_MM_DD_HH_MM_SS).parse(currentDateStr + " " + eDateStr);
			
			//根据时间的特殊情况，判断班次是哪一天的班次，比如班次16:00-01:00
			if (startTime.after(endTime) && nowTime.before(startTime)) {
				startDateTime = new SimpleDateFormat(DateUtil.YYYY_MM_DD_HH_MM_SS).parse(lastDateStr + " " + sDateStr);
				endDateTime = new SimpleDateFormat(DateUtil.YYYY_MM_DD_HH_MM_SS).parse(currentDateStr + " " + eDateStr);
			} else if (startTime.after(endTime) && !nowTime.before(startTime)) {
				startDateTime = new SimpleDateFormat(DateUtil.YYYY_MM_DD_HH_MM_SS).parse(currentDateStr + " " + sDateStr);
				endDateTime = new SimpleDateFormat(DateUtil.YYYY_MM_DD_HH_MM_SS).parse(nextDateStr + " " + eDateStr);
			}

			JSONArray points = shift.getJSONArray("patrolPoints");
			
			//判断路线规划的类型
			if (cycleType == PatrolConstUtil.DATE_PLAN) { 
				
				//按日计划
				
				//得到计划日期
				Date planDate = DateUtil.parseDate(planKeyStr[3]);
				
				//计划日期为当天，并且班次起止日期相同的情况
				//计划日期为前一天，班次结束于当天，并且现在时间早于起始时间的情况，比如班次是18:00 - 05:00
				//计划日期为当天，班次跨天，并且现在时间不早于起始时间的情况，比如班次是16:00 - 01:00
				if ((currentDate.equals(planDate) && sDate.equals(eDate)) 
						|| (lastDate.equals(planDate) && currentDate.equals(eDate) && nowTime.before(startTime)) 
						|| (currentDate.equals(planDate) && startTime.after(endTime) && !nowTime.before(startTime))) {
					// startDate and endDate stay empty when no case matches, and such shifts are
					// left out of the result at the end.
					startDate = DateUtil.formatDatetime(startDateTime, DateUtil.YYYY_MM_DD_HH_MM_SS);
					endDate = DateUtil.formatDatetime(endDateTime, DateUtil.YYYY_MM_DD_HH_MM_SS);
				}
				
			} else if (cycleType == PatrolConstUtil.WEEKS_PLAN) {
				
				//按周计划
				
				int planDayOfWeek = Integer.parseInt(planKeyStr[3]); //获取计划的天
				// Shifts the weekday down by one so that Sunday is 0, as the wrap below assumes.
				int currentDayOfWeek = DateUtil.dayOfWeek() - 1; //获取现在的天数
				int lastDayOfWeek = currentDayOfWeek - 1; //获取现在的前一天
				
				if (lastDayOfWeek == -1) { //如果当前是星期天，那么前一天就是星期六
					// E.g. on Sunday 0 − 1 becomes 6, so Saturday plans count as yesterday's.
					lastDayOfWeek = 6;
				}
				
				//计划日为当天，并且班次起止日期相同的情况
				//计划日为前一天，班次跨天，并且现在时间早于起始时间的情况
				//计划日为当天，起始时间大于结束时间，并且现在时间大于起始时间的情况
				if ((planDayOfWeek == currentDayOfWeek && sDate.equals(eDate)) 
						|| (lastDayOfWeek == planDayOfWeek && !sDate.equals(eDate) && nowTime.before(startTime)) 
						|| (currentDayOfWeek == planDayOfWeek && startTime.after(endTime) && nowTime.after(startTime))) {
					
					//修改路线点数据
					if (!sDate.equals(currentDate)) {
						// Stale check-ins are reset only when the shift's start date isn't today.
						changeRouteInfo(routeId, startDateTime, endDateTime, points);
					}
					startDate = DateUtil.formatDatetime(startDateTime, DateUtil.YYYY_MM_DD_HH_MM_SS);
					endDate = DateUtil.formatDatetime(endDateTime, DateUtil.YYYY_MM_DD_HH_MM_SS);
				}
				
				//起始时间为当天时间，并且结束时间为第二天时间的情况。而且起始时间大于结束时间
				if (currentDayOfWeek == planDayOfWeek && startTime.after(endTime)) { 
					// On the plan day, a cross-midnight shift is always dated today to tomorrow,
					// even when the poll comes before its start; the flag handling below uses
					// these values.
					startDateTime = new SimpleDateFormat(DateUtil.YYYY_MM_DD_HH_MM_SS).parse(currentDateStr + " " + sDateStr);
					endDateTime = new SimpleDateFormat(DateUtil.YYYY_MM_DD_HH_MM_SS).parse(nextDateStr + " " + eDateStr);
				}
				
			} else { //按月计划

				int monthStartDate = Integer.parseInt(planKeyStr[4]); //计划开始日期
				int monthEndDate = Integer.parseInt(planKeyStr[5]); //计划结束日期
				int planMonth = Integer.parseInt(planKeyStr[3]); //计划的月份
				// Date.getMonth is zero-based, so planMonth must use the same numbering to match.
				int currentMoth = currentDate.getMonth(); //当前的月份
				int firstDayOfMoth = DateUtil.firstDayOfMonth().getDate(); //当前月份的开始日期
				int currentDayOfMonth = DateUtil.dayOfMonth(); //当前日期
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DATE, 1);
				// Setting day 1 and stepping back one day leaves cal on the last day of the
				// previous month.
				cal.add(Calendar.DATE, -1);
				
				//当前时间大于等于计划开始日期并且小于等于计划结束日期
				//开始时间是当天时间，并且结束时间大于等于开始时间的情况
				//开始时间是当天时间，第二天时间结束，并且当前时间大于班次的起始时间情况
				if ((planMonth == currentMoth && currentDayOfMonth >= monthStartDate && ((sDate.compareTo(eDate) == 0 && currentDayOfMonth <= monthEndDate) || sDate.compareTo(eDate) != 0 && currentDayOfMonth <= (monthEndDate + 1) && !date.before(startDateTime)))
						|| ((monthEndDate == cal.get(Calendar.DATE) && sDate.compareTo(eDate) != 0) && firstDayOfMoth == currentDayOfMonth)) {
					
					//当天的班次被过滤掉，所以不修改数据
					if (currentDayOfMonth != monthStartDate || currentDate.equals(eDate)) {
						changeRouteInfo(routeId, startDateTime, endDateTime, points);
					}
					startDate = DateUtil.formatDatetime(startDateTime, DateUtil.YYYY_MM_DD_HH_MM_SS);
					endDate = DateUtil.formatDatetime(endDateTime, DateUtil.YYYY_MM_DD_HH_MM_SS);
				}
			}

			// Stays empty when the shift has no flag, so nothing is re-evaluated.
			JSONObject dataInf = new JSONObject(); 

			// 先判断此班次是否旧数据,如果是则判断是否时间已过去,允许时间范围
			if (Validator.isNotNull(endDateTime) && patrolShifts.getJSONObject(i).has("flag")) {

				//判断是否是旧数据
				boolean flag = patrolShifts.getJSONObject(i).getBoolean("flag");
				
				//现在时间小于结束时间，那么旧数据判断为新数据
				if (flag && currentDate.before(endDateTime)) { 
					flag = false;
				}
				
				// 判断是否已超过允许时间范围，超过则未巡的路线点置为漏巡状态
				if (flag == false) { 
					// If the widened end has passed, unvisited points come back as missed and flag
					// comes back true.
					dataInf = isTimeOverToChangePointsStatus(routeId, points, startDateTime, endDateTime);
					//重新获取路线点数组
					if (dataInf.has("points")) {
						points = dataInf.getJSONArray("points");
					}
					
					// Once marked old, a shift ending at or before today's midnight skips
					// re-evaluation on later polls.
					if (dataInf.has("flag")) {
						flag = dataInf.getBoolean("flag");
					}
				}
				//判断是否是旧的数据
				shift.put("flag", flag);
			}
			
			// 把路线点放入班次中
			shift.put("patrolPoints", points);
			
			//添加到返回数据中
			jsonPatrolShift.put(shift);
			
			//添加班次到路线规划中
			routeJson.put("patrolShifts", jsonPatrolShift);

			//判断此班次是否是计划时间内的数据
			JSONObject tempShift = new JSONObject(shift.toString());
			if (Validator.isNotNull(startDate) && Validator.isNotNull(endDate)) {
				tempShift.put("startDate", startDate);
				tempShift.put("endDate", endDate);
				tempPatrolShifts.put(tempShift);
			}
		}
		
		//把路线规划数据放入Redis
		patrolRTMonitorStore.putRouteInfoToRedis(planKeyType, planKey, routeJson.toString());

		return tempPatrolShifts;
	}

	/**
	 * 修改路线信息
	 * 
	 * @param routeId
	 * @param strarDateTime
	 * @param endDateTime
	 * @param points void
	 */
	private void changeRouteInfo(int routeId, Date strarDateTime, Date endDateTime, JSONArray points) {
		Calendar startCalendar, endCalendar, empCalendar, nowCalendar;
		JSONArray empInfos;
		Date empDate;
		// Window widened by the route's timeout and deviation; empty if the route is missing, in
		// which case nothing changes.
		Map<String, Object> routeInfo = getRouteInfo(routeId, strarDateTime, endDateTime);
		try {
			if (Validator.isNotNull(routeInfo)) {
				startCalendar = (Calendar) routeInfo.get("startCalendar");
				endCalendar = (Calendar) routeInfo.get("endCalendar");
				nowCalendar = Calendar.getInstance();

				for (int j = 0; j < points.length(); j++) {
					empInfos = points.getJSONObject(j).getJSONArray("emps");
					empDate = null;
					empCalendar = Calendar.getInstance();
					if (empInfos.length() > 0) {
						
						// Only the first check-in's patrolTime decides whether the point is stale.
						empDate = new SimpleDateFormat(DateUtil.YYYY_MM_DD_HH_MM_SS).parse(empInfos.getJSONObject(0).get("patrolTime").toString());
						empCalendar.setTime(empDate);

						// A check-in at or before the widened start belongs to an earlier run of
						// the shift, so the point returns to NO_PATROL with no check-ins.
						if (!empCalendar.after(startCalendar)) {
							points.getJSONObject(j).put("status", PatrolConstUtil.NO_PATROL);
							points.getJSONObject(j).put("emps", new JSONArray());
							points.getJSONObject(j).remove("missPatrolTime");
						}
					} else if (points.getJSONObject(j).has("missPatrolTime")) {
						
						empDate = new SimpleDateFormat(DateUtil.YYYY_MM_DD_HH_MM_SS).parse(points.getJSONObject(j).get("missPatrolTime").toString());
						empCalendar.setTime(empDate);
						// A point marked missed before this run's widened start is reopened, but
						// only while now is still inside the window.
						if (empCalendar.before(startCalendar) && nowCalendar.before(endCalendar)) {
							points.getJSONObject(j).put("status", PatrolConstUtil.NO_PATROL);
							points.getJSONObject(j).put("emps", new JSONArray());
							points.getJSONObject(j).remove("missPatrolTime");
						}
					}

				}
			}
		} catch (Exception e) {
			// A parse failure is logged and stops the loop, leaving earlier points updated and
			// later ones unchanged.
			logger.error("Exception", e);
		}
	}

	/**
	 * 判断时间是否结束并改变状态
	 * 
	 * @param routeId
	 * @param points
	 * @param startDateTime
	 * @param endDateTime
	 * @return JSONObject
	 */
	private JSONObject isTimeOverToChangePointsStatus(int routeId, JSONArray points, Date startDateTime, Date endDateTime) {
		// Stays empty if the route is missing or an exception occurs; the caller then keeps its
		// old points and flag.
		JSONObject data = new JSONObject();
		try {
			Date date = new Date();
			boolean flag = false;
			Calendar nowCalendar = Calendar.getInstance();
			nowCalendar.setTime(date);
			
			Map<String, Object> routeInfo = getRouteInfo(routeId, startDateTime, endDateTime);
			if (Validator.isNotNull(routeInfo)) {
				Calendar endCalendar = (Calendar) routeInfo.get("endCalendar");
				SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.YYYY_MM_DD_HH_MM_SS);
				
				// E.g. a shift ending 18:00 with timeout 10 and deviation 5 is checked only after
				// 18:15.
				if (nowCalendar.after(endCalendar)) {
					for (int j = 0; j < points.length(); j++) {
						if (Short.parseShort(points.getJSONObject(j).get("status").toString()) == PatrolConstUtil.NO_PATROL) {
							// Records the moment the point was marked missed; changeRouteInfo
							// later uses it to decide whether to reopen the point.
							points.getJSONObject(j).put("missPatrolTime", sdf.format(date));
							points.getJSONObject(j).put("status", PatrolConstUtil.MISS_PATROL);
						}
					}
					// True tells the caller this shift is over and can be treated as old.
					flag = true;
				}
				data.put("flag", flag);
				data.put("points", points);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return data;
	}

	/**
	 * 获取路线开时时间和结束事时间
	 * 
	 * @param routeId
	 * @param startDateTime
	 * @param endDateTime
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getRouteInfo(int routeId, Date startDateTime, Date endDateTime) {
		
		//获取巡更路线对象
		PatrolRoute patrolRoute = patrolRouteBiz.findUniqueBy("id",routeId);
	
		// Empty when the route isn't found; callers test it with isNotNull before reading the
		// calendars.
		Map<String, Object> routeInfo = new HashMap<String, Object>();
		if (patrolRoute != null) {
			
			//起始时间
			Calendar startCalendar = Calendar.getInstance();
			// Each call gets its own Calendar instances, so widening them leaves the caller's
			// dates unchanged.
			startCalendar.setTime(startDateTime);
			
			//结束时间
			Calendar endCalendar = Calendar.getInstance();
			endCalendar.setTime(endDateTime);
			
			//延长时间
			short outTime = patrolRoute.getTimeout(); 
			
			//偏移时间
			short deviationTime = patrolRoute.getDeviationTime(); 
			
			patrolRoute.getRoundMinute().shortValue();
			
			//起始时间减去延长时间和偏移时间
			startCalendar.add(Calendar.MINUTE, -(outTime + deviationTime));
			
			//结束时间增加延长时间和偏移时间
			endCalendar.add(Calendar.MINUTE, outTime + deviationTime);
			
			routeInfo.put("startCalendar", startCalendar);
			routeInfo.put("endCalendar", endCalendar);
			// The route entity is returned too, though the callers here read only the two
			// calendars.
			routeInfo.put("patrolRoute", patrolRoute);
		}
		return routeInfo;

	}

}
