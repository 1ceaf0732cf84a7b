/*
 * Builds a JSON snapshot of each planned patrol route and stores it in the monitor store under
 * keys derived from the plan's cycle type. init loads every route that has a plan, reloads that
 * plan, and hands the route to initRouteData. initRouteData works out one key per date, per
 * flagged weekday or per flagged month, and skips keys that already hold data. For each missing
 * key, createRouteInRedis assembles the route, its patrol object, its shifts and their points.
 * formatEmpsInfo derives each point's status from transactions inside the shift window, which
 * getShiftTime widens by the route's deviation minutes.
 */
package com.zk.patrol.init;

import com.zk.base.util.JSONObjectUtil;
import com.zk.common.bean.InitRunnable;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.Validator;
import com.zk.patrol.biz.IPatrolGroupBiz;
import com.zk.patrol.biz.IPatrolPlanBiz;
import com.zk.patrol.biz.IPatrolRouteBiz;
import com.zk.patrol.biz.IPatrolRoutePointBiz;
import com.zk.patrol.biz.IPatrolShiftBiz;
import com.zk.patrol.biz.IPatrolTotalBiz;
import com.zk.patrol.biz.IPatrolTransactionBiz;
import com.zk.patrol.entity.PatrolGroup;
import com.zk.patrol.entity.PatrolPerson;
import com.zk.patrol.entity.PatrolRoute;
import com.zk.patrol.entity.PatrolRoutePoint;
import com.zk.patrol.entity.PatrolShift;
import com.zk.patrol.entity.PatrolTransaction;
import com.zk.patrol.redis.impl.PatrolRTMonitorStore;
import com.zk.patrol.util.DateUtil;
import com.zk.patrol.util.PatrolConstUtil;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

/**********************************************************
 @文件功能描述：第一次将巡更信息存入redis
 ***********************************************************/
public class PatrolRouteDataInit implements InitRunnable {

	/**
	 * Every call below goes through these injected services without null checks, so init relies on
	 * injection having finished first.
	 */
	@Autowired
	private IPatrolRouteBiz routeBiz;

	@Autowired
	private IPatrolRoutePointBiz routePointBiz;

	@Autowired
	private IPatrolTotalBiz totalBiz;

	@Autowired
	private IPersPersonBiz persPersonBiz;

	@Autowired
	private IPatrolGroupBiz patrolGroupBiz;

	@Autowired
	private IPatrolPlanBiz patrolPlanBiz;

	@Autowired
	private PatrolRTMonitorStore patrolRTMonitorStore;

	@Autowired
	private IPatrolShiftBiz patrolShiftBiz;

	@Autowired
	private IPatrolTransactionBiz patrolTransactionBiz;

	public static Logger logger = Logger.getLogger(PatrolRouteDataInit.class);


	@Override
	public void init() {
		// InitRunnable entry point; it does nothing except delegate.
		initRouteToRedis();
	}

	public void initRouteToRedis() {
		// The query keeps only routes that have a plan, so getPatrolPlan() is non-null for every
		// route handled below.
		String hql = "from PatrolRoute e where e.patrolPlan is not null";
		List<PatrolRoute> allRoutes = routeBiz.find(hql);
		// 是否有巡更路线
		if (allRoutes != null && allRoutes.size() > 0) {
			for (PatrolRoute route : allRoutes) {
				// Swaps the plan reference for one loaded by id, so cycle type, dates and the week
				// and month strings are read from a full entity.
				route.setPatrolPlan(patrolPlanBiz.get(route.getPatrolPlan()
						.getId())); // 巡更计划
				// Only JSONException is caught inside initRouteData, so any other runtime
				// exception ends this loop and the remaining routes are not stored.
				initRouteData(route);
			}
		}
	}

	public void initRouteData(PatrolRoute route) {

		short cycleType = route.getPatrolPlan().getCycleType();// 巡更计划的类型
		// The 1/0 cross-day flag forms the last key segment, so a route keeps separate snapshots
		// for a cross-day plan and a same-day plan.
		int isCrossDay = patrolShiftBiz.planIsCrossDay(route.getPatrolPlan()) ? 1 : 0;
		if (PatrolConstUtil.DATE_PLAN.shortValue() == cycleType) {
			Date planStartDate = route.getPatrolPlan().getStartDate();
			Date planEndDate = route.getPatrolPlan().getEndDate();
			// Whole days between the plan's start and end on the local clock, truncated; an end 3
			// days 5 hours after the start gives 3, and the inclusive loop then writes 4 daily keys.
			// The zone offsets keep a daylight-saving change from costing or adding an hour.
			TimeZone zone = TimeZone.getDefault();
			int intervalDays = (int) ((planEndDate.getTime() + zone.getOffset(planEndDate.getTime())
					- planStartDate.getTime() - zone.getOffset(planStartDate.getTime())) / (1000 * 60 * 60 * 24));
			String pDate = "";
			for (int i = 0; i <= intervalDays; i++) {
				// Each day uses a new Calendar positioned at planStartDate plus i, so every key's
				// date is independent of earlier iterations.
				Calendar cal = Calendar.getInstance();
				cal.setTime(planStartDate);
				cal.add(Calendar.DAY_OF_MONTH, i);
				pDate = EnvironmentUtil.fmtShortDate(cal.getTime());
				// The lookup and the store share the hash "PATROL_PLAN_TYPE_DATE" and the key
				// PATROL_PLAN_<type>_<date>_<routeId>_<flag>; an existing value is never
				// overwritten, so repeated init only fills gaps.
				String planDataStr = patrolRTMonitorStore.getRouteInfoFromRedis(
						"PATROL_PLAN_TYPE_DATE",
						String.format("PATROL_PLAN_%s_%s_%s_%s", PatrolConstUtil.DATE_PLAN, pDate, route.getId(),isCrossDay));
				if (Validator.isNull(planDataStr)) { // 计划不在redis中
					try {
						// For date plans, i is the day offset; formatEmpsInfo compares this
						// argument only for week plans.
						JSONObject routeObj = createRouteInRedis(route, cal, i);
						patrolRTMonitorStore.putRouteInfoToRedis(
								"PATROL_PLAN_TYPE_DATE",
								String.format("PATROL_PLAN_%s_%s_%s_%s", PatrolConstUtil.DATE_PLAN, pDate, route.getId(),isCrossDay),
								routeObj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (PatrolConstUtil.WEEKS_PLAN.shortValue() == cycleType) {
			// Each character position of weekPlan stands for a weekday and '1' selects it;
			// formatEmpsInfo matches the index against DAY_OF_WEEK minus 1, so index 0 is Sunday
			// and 6 is Saturday.
			String weekPlan = route.getPatrolPlan().getWeekPlan();
			// One Calendar set to the current time serves every weekday, so each weekday snapshot
			// is built with today's date as the shift date.
			Calendar cal = Calendar.getInstance();
			for (int i = 0; i < weekPlan.length(); i++) {
				if (weekPlan.charAt(i) == '1') {
					String planDataStr = patrolRTMonitorStore.getRouteInfoFromRedis(
									"PATROL_PLAN_TYPE_WEEK",
									String.format("PATROL_PLAN_%s_%s_%s_%s",PatrolConstUtil.WEEKS_PLAN, i, route.getId(),isCrossDay));
					if (Validator.isNull(planDataStr)) {
						try {
							// Because cal is today, formatEmpsInfo loads transactions only for the
							// key whose index matches the weekday of the shift window; the other
							// weekday keys get empty emps and NO_PATROL.
							JSONObject routeObj = createRouteInRedis(route, cal, i);
							patrolRTMonitorStore.putRouteInfoToRedis(
									"PATROL_PLAN_TYPE_WEEK",
									String.format("PATROL_PLAN_%s_%s_%s_%s",PatrolConstUtil.WEEKS_PLAN, i, route.getId(),isCrossDay),
									routeObj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else if (PatrolConstUtil.MONTH_PLAN.shortValue() == cycleType) {
			// Each character position of monthPlan is a month index passed straight to
			// Calendar.MONTH, so index 0 is January.
			String monthPlan = route.getPatrolPlan().getMonthPlan();

			int startDateOfMonth = 0;
			int endDateOfMonth = 0;

			// In regular mode, the plan fixes the start and end days of the month; in daily mode
			// they are recalculated for each month below, and in any other mode both stay 0.
			if (PatrolConstUtil.MONTH_PLAN_REGULAR == route.getPatrolPlan().getMonthMode()) {
				startDateOfMonth = route.getPatrolPlan().getMonthStartDate();
				endDateOfMonth = route.getPatrolPlan().getMonthEndDate();
			}
			for (int i = 0; i < monthPlan.length(); i++) {
				if (monthPlan.charAt(i) == '1') {
					Calendar cal = Calendar.getInstance();
					if (PatrolConstUtil.MONTH_PLAN_DAILY == route.getPatrolPlan().getMonthMode()) {
						// 如果是每日运行的计划，需按照每个月的最大天数来建立redis中的key
						startDateOfMonth = 1;
						// Moving to day 1 before adding a month stops day-of-month overflow; then
						// stepping back one day gives the month's last day, e.g. index 1 in a
						// non-leap year gives February 28.
						cal.set(Calendar.MONTH, i);
						cal.set(Calendar.DAY_OF_MONTH, 1);
						cal.add(Calendar.MONTH, 1);
						cal.add(Calendar.DAY_OF_MONTH, -1);
						endDateOfMonth = cal.get(Calendar.DAY_OF_MONTH);
					}
					// The month key adds the start and end days, e.g. a daily-mode February key
					// ends in _1_28_<routeId>_<flag>.
					String planDataStr = patrolRTMonitorStore.getRouteInfoFromRedis(
									"PATROL_PLAN_TYPE_MONTH",String.format("PATROL_PLAN_%s_%s_%s_%s_%s_%s",PatrolConstUtil.MONTH_PLAN, i, startDateOfMonth,
									endDateOfMonth, route.getId(),isCrossDay));
					if (Validator.isNull(planDataStr)){
						try {
							JSONObject routeObj = createRouteInRedis(route, cal, i);
							patrolRTMonitorStore.putRouteInfoToRedis(
									"PATROL_PLAN_TYPE_MONTH",
									String.format("PATROL_PLAN_%s_%s_%s_%s_%s_%s", PatrolConstUtil.MONTH_PLAN, i,
											startDateOfMonth, endDateOfMonth,
											route.getId(),isCrossDay),
									routeObj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Produces routeId, routeName, planId, planName, cycleType, patrolObject, an optional
	 * patrolMode and patrolShifts. Each shift holds id, startDate, endDate, flag=false and
	 * patrolPoints; each point holds id, pointId, name, status, an optional AllIds and emps. now
	 * supplies the shift date; a JSONException from any step propagates to the caller.
	 */
	public JSONObject createRouteInRedis(PatrolRoute route, Calendar now, int dayOfMonthOrWeek) throws JSONException {
		JSONObject routeObj = new JSONObject();
		JSONArray patrolShifts = new JSONArray();
		routeObj.put("routeId", route.getId());
		routeObj.put("routeName", route.getName());
		routeObj.put("planId", route.getPatrolPlan().getId());
		routeObj.put("planName", route.getPatrolPlan().getName());
		routeObj.put("cycleType", route.getPatrolPlan().getCycleType());

		// patrolObject is "pin(name)" for a person who has a name, the pin for one without, and
		// the group name for a group. It is "" when no id is set and left out when the person
		// lookup returns nothing.
		if (Validator.isNotNull(route.getPatrolPersonGroupId())) {
			// 判断巡更对象是个人还是小组
			if (route.getPersonType().equals(PatrolConstUtil.ROUTE_PERSONNEL)) {
				PersPerson person = persPersonBiz.get(route.getPatrolPersonGroupId());
				if (Validator.isNotNull(person)) {
					if (Validator.isNotNull(person.getName())) {
						// For pin 1001 with name Ann, this gives "1001(Ann)".
						StringBuffer patrolPersonName = new StringBuffer(person.getPin() + "(");
						patrolPersonName.append(person.getName() + ")");
						routeObj.put("patrolObject", patrolPersonName);
					} else {
						routeObj.put("patrolObject", person.getPin());
					}
				}
			} else {
				PatrolGroup patrolGroup = patrolGroupBiz.get(route.getPatrolPersonGroupId());
				routeObj.put("patrolObject", patrolGroup.getName());
			}
		} else {
			routeObj.put("patrolObject", "");
		}

		// 线路下轮次插入
		List<PatrolShift> shiftList = patrolShiftBiz.getPatrolShiftByPlanId(route.getPatrolPlan().getId());

		// The day after now supplies the end date for shifts that cross midnight.
		Calendar nextDay = Calendar.getInstance();
		nextDay.setTime(now.getTime());
		nextDay.add(Calendar.DATE, 1);
		// to all point shifts
		for (PatrolShift shift : shiftList) {

			// 如果是自由巡更，则需buffer中添加模式为自由巡更
			PatrolGroup patrolGroup = patrolGroupBiz.get(route.getPatrolPersonGroupId());
			// patrolMode is added only for group routes whose group mode equals PATROLMODEALL. Its
			// presence alone switches formatEmpsInfo to tracking each group member; the lookup
			// repeats for every shift with the same result.
			if (Validator.isNotNull(patrolGroup)) {
				if (route.getPersonType() == PatrolConstUtil.ROUTE_GROUP) {
					short patrolMode = patrolGroup.getPatrolMode(); // 巡更模式
					if (Validator.isNotNull(patrolMode)) {
						if (patrolMode == PatrolConstUtil.PATROLMODEALL) {
							routeObj.put("patrolMode", patrolMode);
						}
					}
				}
			}

			// insert shift
			Time startTime = shift.getStartTime();
			Time endTime = shift.getEndTime();
			SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.YYYY_MM_DD);
			// Joining the date with Time.toString() gives "yyyy-MM-dd HH:mm:ss", e.g. a
			// 22:00–06:00 cross-day shift on day D runs from "D 22:00:00" to "D+1 06:00:00".
			String startTimestamp = sdf.format(now.getTime()) + " "+ startTime.toString();
			String endTimestamp = "";
			if (PatrolConstUtil.ISCROSSDAY == shift.getIsCrossDay()) {
				endTimestamp = sdf.format(nextDay.getTime()) + " " + endTime.toString();
			} else {
				endTimestamp = sdf.format(now.getTime()) + " " + endTime.toString();
			}
			JSONObject shiftObj = new JSONObject();
			shiftObj.put("id", shift.getId());
			// shiftObj keeps the now-based times; the month-plan recalculation below changes only
			// the window passed to formatEmpsInfo.
			shiftObj.put("startDate", startTimestamp);
			shiftObj.put("endDate", endTimestamp);
			shiftObj.put("flag", false);

			// 月计划时，轮次起止时间改为按当天计算
			if (route.getPatrolPlan().getCycleType() == PatrolConstUtil.MONTH_PLAN) {
				// For month plans, the window is rebased on today and tomorrow; nextDay is left
				// as it is, so the stored end date of every cross-day shift follows now.
				Calendar calendar = Calendar.getInstance();
				Calendar tomorrow = Calendar.getInstance();
				tomorrow.add(Calendar.DATE, 1);
				startTimestamp = sdf.format(calendar.getTime()) + " " + startTime.toString();
				endTimestamp = "";
				if (PatrolConstUtil.ISCROSSDAY == shift.getIsCrossDay()) {
					endTimestamp = sdf.format(tomorrow.getTime()) + " " + endTime.toString();
				} else {
					endTimestamp = sdf.format(calendar.getTime()) + " "+ endTime.toString();
				}
			}

			// to all point in shifts
			JSONArray patrolPoints = new JSONArray();
			// Route points are reloaded for each shift and sorted on id, so every shift lists the
			// same points in the same order.
			List<PatrolRoutePoint> pointList = routePointBiz.findBy("patrolRoute.id", route.getId(), "id", true);

			for (PatrolRoutePoint point : pointList) {
				JSONObject pointObj = new JSONObject();
				pointObj.put("id", point.getId());
				pointObj.put("pointId", point.getPatrolPoint().getId());
				pointObj.put("name", point.getPatrolPoint().getName());
				// If formatEmpsInfo failed internally, its result lacks pointStatus or
				// empsJsonArray; the get calls then throw JSONException, and the caller skips this
				// key.
				JSONObject empsInfoObj = formatEmpsInfo(routeObj, route,point.getPatrolPoint().getId(), shift,dayOfMonthOrWeek,startTimestamp,endTimestamp);
				pointObj.put("status",empsInfoObj.get("pointStatus"));
				if (empsInfoObj.has("AllIds")) {
					pointObj.put("AllIds", empsInfoObj.get("AllIds"));
				}
				pointObj.put("emps", empsInfoObj.getJSONArray("empsJsonArray"));
				patrolPoints.put(pointObj);
			}
			shiftObj.put("patrolPoints", patrolPoints);
			patrolShifts.put(shiftObj);
		}
		routeObj.put("patrolShifts", patrolShifts);
		return routeObj;
	}

	/**
	 *
	 * @param routeObj
	 * @param route
	 * @param pointId
	 * @param shift
	 * @param dayOfMonthOrWeek 星期或者月份的Int值
	 * @param startTimestamp
	 * @param endTimestamp
	 * @return
	 */
	private JSONObject formatEmpsInfo(JSONObject routeObj,
			PatrolRoute route, Integer pointId,
			PatrolShift shift, int dayOfMonthOrWeek,String startTimestamp,String endTimestamp) {
		// personIds serves as a set keyed by member id string: it starts with every group member
		// and loses each one who records a normal patrol.
		JSONObject empsInfoObj = new JSONObject();
		JSONArray empsJsonArray = new JSONArray();
		JSONObject personIds = new JSONObject(); // 小组所有的人员Ids
		short isCrossDay = shift.getIsCrossDay();
		// Set to false as soon as any abnormal transaction is seen; it selects WRONG_PATROL_ROUTE
		// below.
		boolean flag = true;
		try {
			if (routeObj.has("patrolMode")) {
				// 取当前小组下面对应的人员信息
				PatrolGroup patrolGroup = patrolGroupBiz.get(route.getPatrolPersonGroupId());
				Set<PatrolPerson> patrolPersons = patrolGroup.getPatrolPersonSet();
				for (PatrolPerson patrolPerson : patrolPersons) {
					personIds.put(patrolPerson.getId().toString(),patrolPerson.getId());
				}
			}

			Calendar shiftStartCal = DateUtil.calendar(startTimestamp, DateUtil.YYYY_MM_DD_HH_MM_SS);
			Calendar shiftEndCal = DateUtil.calendar(endTimestamp, DateUtil.YYYY_MM_DD_HH_MM_SS);

			// getShiftTime returns "start,end", which is split and parsed again into the calendars
			// used for the transaction query.
			String shiftTime = getShiftTime(shiftStartCal, shiftEndCal, route,isCrossDay, shift);

			shiftStartCal = DateUtil.calendar(shiftTime.split(",")[0],DateUtil.YYYY_MM_DD_HH_MM_SS);
			shiftEndCal = DateUtil.calendar(shiftTime.split(",")[1], DateUtil.YYYY_MM_DD_HH_MM_SS);

			List<PatrolTransaction> patrolTransactions = new ArrayList<PatrolTransaction>();
			short cycleType = route.getPatrolPlan().getCycleType();
			boolean isPlanDay = true;
			if (PatrolConstUtil.WEEKS_PLAN.shortValue() == cycleType) {
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday window
				// gives 4 − 1 = 3 and matches only the weekPlan index 3.
				int shiftDayOfWeek = shiftStartCal.get(Calendar.DAY_OF_WEEK) - 1;
				if (shiftDayOfWeek != dayOfMonthOrWeek) { // 是否当天的星期，不是则传空
					isPlanDay = false;
				}
			}
			if (isPlanDay) {
				// Loads transactions for this route and point inside the widened shift window.
				patrolTransactions = patrolTransactionBiz.getTransByParams(route,pointId, shiftStartCal, shiftEndCal);
				List<Integer> noRepeatPersIds = new ArrayList<Integer>();
				for (PatrolTransaction patrolTransaction : patrolTransactions) {
					JSONObject persObj = new JSONObject();
					// A record whose pin no longer has a person is left out of emps.
					PersPerson person = persPersonBiz.findUniqueBy("pin", patrolTransaction.getPin());
					if (person == null) {
						continue;
					}
					int personId = person.getId();
					// 每人只记录一条正常巡更
					if (patrolTransaction.getPatrolPointStatus() == PatrolConstUtil.NORMAL_PATROL && !noRepeatPersIds.contains(personId)) {
						// 正常巡更的人员从未巡人员中移除
						if (routeObj.has("patrolMode") && personIds.length() != 0) {
							if (personIds.has(String.valueOf(personId))) {
								personIds.remove(String.valueOf(personId));
							}
						}
						// Only a person's first normal transaction is kept, with a formatted time.
						// Abnormal ones below are always kept, with the raw event time, and never
						// count the person as patrolled.
						persObj = formatEmpsName(person, persObj);
						persObj.put("personId", person.getId());
						persObj.put("patrolTime",EnvironmentUtil.fmtLongDate(patrolTransaction.getEventTime()));
						persObj.put("pointStatus", PatrolConstUtil.NORMAL_PATROL);
						noRepeatPersIds.add(person.getId());
						// 将object放入到array
						empsJsonArray.put(persObj);
					} else if (patrolTransaction.getPatrolPointStatus() != PatrolConstUtil.NORMAL_PATROL) {
						persObj = formatEmpsName(person, persObj);
						persObj.put("personId", person.getId());
						persObj.put("patrolTime",patrolTransaction.getEventTime());
						persObj.put("pointStatus",patrolTransaction.getPatrolPointStatus());
						empsJsonArray.put(persObj);
						flag = false;
					}
				}
			}

			// In group mode, the status is NORMAL once no members remain, including a group with
			// no members. It is WRONG_PATROL_ROUTE if any abnormal transaction was seen while
			// members remain, and NO_PATROL otherwise.
			if (routeObj.has("patrolMode")) {
				if (personIds.length() == 0) {
					empsInfoObj.put("pointStatus", PatrolConstUtil.NORMAL_PATROL);
				} else if (routeObj.has("patrolMode") && !flag) { // 人员里有非正常的
					empsInfoObj.put("pointStatus",PatrolConstUtil.WRONG_PATROL_ROUTE);
				} else {
					empsInfoObj.put("pointStatus", PatrolConstUtil.NO_PATROL);
				}
			} else {
				// 非自由巡更的情况下
				if (patrolTransactions.size() != 0) {
					// Without group mode, the status is copied from the first transaction in the
					// order getTransByParams returns them.
					empsInfoObj.put("pointStatus",patrolTransactions.get(0).getPatrolPointStatus());
				} else {
					empsInfoObj.put("pointStatus", PatrolConstUtil.NO_PATROL);
				}
			}
			if (routeObj.has("patrolMode")) {
				empsInfoObj.put("AllIds", personIds); // 返回未巡更的人员ID值
			}
			empsInfoObj.put("empsJsonArray", empsJsonArray);
		} catch (Exception e) {
			logger.error("patrolRouteDataInit formatEmpsInfo error",e);
		}
		return empsInfoObj;
	}

	/***
	 * 人员name显示格式：名 + 空格 + 姓，语言包为1时不追加姓；名和姓都为空时显示工号
	 *
	 * @param person
	 * @param persObj
	 * @return
	 */
	private JSONObject formatEmpsName(PersPerson person, JSONObject persObj) {
		// Both parts are trimmed, and a space is added only when a first name exists: Ann + Lee
		// gives "Ann Lee", or "Ann" under language pack 1. A blank name with last name Lee gives
		// "Lee", and both blank gives the pin.
		String personName = "";
		if (StringUtils.isNotBlank(person.getName())) {
			personName += person.getName().trim();
		}
		if (StringUtils.isNotBlank(person.getLastName())) {
			if (LicenseCheckUtil.getLanguagePack() != 1) {
				personName += StringUtils.isNotBlank(person.getName()) ? " "
						: "";
				personName += person.getLastName().trim();
			}
		}
		if (StringUtils.isNotBlank(personName)) {
			JSONObjectUtil.setToJson(persObj, "name", personName);
		} else {
			JSONObjectUtil.setToJson(persObj, "name", person.getPin());
		}
		return persObj;
	}

	/**
	 * 需要根据巡查路线的偏移时间来取shift的时间段
	 *
	 * @param shiftStartCal
	 * @param shiftEndCal
	 * @param route
	 * @param isCrossDay
	 * @param shift
	 * @return
	 */
	private String getShiftTime(Calendar shiftStartCal, Calendar shiftEndCal,PatrolRoute route, short isCrossDay, PatrolShift shift) {

		// Both calendars are changed in place and still formatted if an exception is logged, so
		// the caller always gets a "start,end" string.
		try {
			Calendar shiftDay = Calendar.getInstance();
			shiftDay.setTime(new Date());
			short deviationTime = route.getDeviationTime();
			// Widens the window by the route's deviation minutes on each side, e.g. 15 turns
			// 08:00–10:00 into 07:45–10:15.
			shiftStartCal.add(Calendar.MINUTE, -deviationTime);
			shiftEndCal.add(Calendar.MINUTE, deviationTime);
			// 跨天的时候
			if (PatrolConstUtil.ISCROSSDAY.shortValue() == isCrossDay) {
				// A cross-day window that has not yet begun moves back a day. At 02:00 on D, the
				// window D 21:45–D+1 06:15 becomes D−1 21:45–D 06:15, which covers the overnight
				// shift in progress.
				if (shiftDay.before(shiftStartCal)) {
					shiftStartCal.add(Calendar.DAY_OF_MONTH, -1);
					shiftEndCal.add(Calendar.DAY_OF_MONTH, -1);
				}
			}
		} catch (Exception e) {
			logger.error("patrolRouteDataInit getShiftTime date error", e);
		}
		SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.YYYY_MM_DD_HH_MM_SS);
		return sdf.format(shiftStartCal.getTime()) + "," + sdf.format(shiftEndCal.getTime());
	}

}
