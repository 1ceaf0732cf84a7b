/*
 * Route snapshots written by PatrolRouteDataInit and read by PatrolRTMonitorAction.
 */
package com.zk.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.common.Start;
import com.zk.patrol.biz.IPatrolRouteBiz;
import com.zk.patrol.entity.PatrolRoute;
import com.zk.patrol.init.PatrolRouteDataInit;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.TimeZone;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import redis.clients.jedis.Jedis;

public class PatrolMonitorTest extends PatrolTestBase {

    /**
     * Key of today's snapshot in the date-plan hash, with LocalDate giving today in ISO form. The
     * 0 after PATROL_PLAN matches cycleType 0, just as week-plan keys carry 1.
     */
    private static final String TODAY_KEY = "PATROL_PLAN_0_" + LocalDate.now() + "_1_0";

    /** Ann patrols route 1 (points 1, 2) of a date plan for yesterday and today; she passed 1 now. */
    @Before
    public void route() {
        // The shift spans the day from 00:00:00 to 23:59:59, so the current time falls inside it.
        // Route 1 is enabled (status 1) and has no timeout. Ann's record at LOCALTIMESTAMP gives
        // point 1 status 1.
        sql("insert into PersPerson(id, pin, name, status, personType) values (1, '1001', 'Ann', 0, 0)",
            "insert into PatrolPlan(id, name, cycleType, startDate, endDate)"
                + " values (1, 'P', 0, DATEADD('DAY', -1, CURRENT_DATE), CURRENT_DATE)",
            "insert into PatrolShift(id, patrolPlan_id, startTime, endTime, isCrossDay)"
                + " values (1, 1, '00:00:00', '23:59:59', 0)",
            "insert into PatrolPoint(id, name) values (1, 'Gate'), (2, 'Yard')",
            "insert into PatrolRoute(id, name, patrolPlan_id, personType, patrolPersonGroupId, status,"
                + " timeout, deviationTime, roundMinute) values (1, 'Round', 1, 0, 1, 1, 0, 0, 0)",
            "insert into PatrolRoutePoint(id, patrolRoute_id, patrolPoint_id) values (1, 1, 1), (2, 1, 2)",
            "insert into PatrolTransaction(id, pin, eventTime, patrolPointStatus, patrolRoute_id,"
                + " patrolPoint_id) values (1, '1001', LOCALTIMESTAMP, 1, 1, 1)");
    }

    private JSONArray poll() throws Exception {
        // With initRequest true, the monitor answers whole routes, each holding its points.
        return new JSONObject(call("patrolRTMonitorAction!getAllPatrolRoute", "initRequest", "true"))
            .getJSONArray("routes");
    }

    /**
     * route and point are positions in the arrays, not ids.
     */
    private static JSONObject point(JSONArray routes, int route, int point) throws Exception {
        return routes.getJSONObject(route).getJSONArray("patrolPoints").getJSONObject(point);
    }

    @Test
    public void initWritesSnapshotsThatTheMonitorShows() throws Exception {
        // runInits writes the route snapshots into Redis that the polls below read; the hash
        // starts empty in every test.
        Start.runInits(context);
        JSONArray routes = poll();
        assertEquals(1, routes.length());
        // The route's name ends with the patroller's name, Ann.
        assertTrue(routes.getJSONObject(0).getString("pRouteName").endsWith("Ann"));
        assertEquals("Ann", point(routes, 0, 0).getJSONArray("emps").getJSONObject(0).getString("name"));
        // Point 1, passed by Ann, has status 1. Point 2 is unvisited while the shift is still
        // open, so it has 0.
        assertEquals(1, point(routes, 0, 0).getInt("status"));
        assertEquals(0, point(routes, 0, 1).getInt("status"));
        // With initRequest false, each route point comes as one record. Its id puts 1_1_1_ before
        // the snapshot key, and its emps is a text that begins with Ann and a comma.
        JSONArray records = new JSONObject(call("patrolRTMonitorAction!getAllPatrolRoute",
            "initRequest", "false")).getJSONArray("routes");
        assertEquals("1_1_1_" + TODAY_KEY, records.getJSONObject(0).getString("id"));
        assertTrue(records.getJSONObject(0).getString("emps").startsWith("Ann,"));
        assertEquals(0, records.getJSONObject(1).getInt("status"));
        // Without initRequest, the answer has no routes at all.
        assertFalse(call("patrolRTMonitorAction!getAllPatrolRoute").contains("routes"));
        try (Jedis jedis = redis()) {
            // The plan runs from yesterday to today, so the hash holds one key for each of the two
            // days.
            assertEquals(2, jedis.hlen("PATROL_PLAN_TYPE_DATE"));
            // A second init leaves an existing key as it is, so the planted {} survives.
            jedis.hset("PATROL_PLAN_TYPE_DATE", TODAY_KEY, "{}");
            Start.runInits(context);
            assertEquals("{}", jedis.hget("PATROL_PLAN_TYPE_DATE", TODAY_KEY));
        }
    }

    @Test
    public void recordOfADeletedPersonLeavesTheSnapshotInPlace() throws Exception {
        // Pin 1002 belongs to no person. The route is still shown, and point 1 lists only Ann.
        sql("insert into PatrolTransaction(id, pin, eventTime, patrolPointStatus, patrolRoute_id,"
            + " patrolPoint_id) values (2, '1002', LOCALTIMESTAMP, 1, 1, 1)");
        Start.runInits(context);
        JSONArray routes = poll();
        assertEquals(1, routes.length());
        assertEquals(1, point(routes, 0, 0).getJSONArray("emps").length());
    }

    @Test
    public void datePlanOverTheSpringForwardChangeHasAKeyForEachDay() throws Exception {
        // The default zone is JVM-wide, so it is put back in finally. In Berlin the plan's middle
        // day is the spring-forward day of 23 hours, and the three days must still give three
        // keys, the last day among them.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // The route and its plan are loaded and changed in one transaction, which is then
            // marked for rollback, so the plan's rows keep their dates. The keys that
            // initRouteData wrote to Redis stay, as the checks after the block show.
            new TransactionTemplate(context.getBean(PlatformTransactionManager.class))
                .executeWithoutResult(status -> {
                    PatrolRoute route = context.getBean(IPatrolRouteBiz.class).get(1);
                    route.getPatrolPlan().setStartDate(java.sql.Date.valueOf("2026-03-28"));
                    route.getPatrolPlan().setEndDate(java.sql.Date.valueOf("2026-03-30"));
                    context.getBean(PatrolRouteDataInit.class).initRouteData(route);
                    status.setRollbackOnly();
                });
        } finally {
            TimeZone.setDefault(zone);
        }
        try (Jedis jedis = redis()) {
            assertEquals(3, jedis.hlen("PATROL_PLAN_TYPE_DATE"));
            assertTrue(jedis.hexists("PATROL_PLAN_TYPE_DATE", "PATROL_PLAN_0_2026-03-30_1_0"));
        }
    }

    @Test
    public void shiftAcrossMidnightIsYesterdaysUntilItEnds() throws Exception {
        // With isCrossDay 1, the shift runs from 23:59:59 yesterday to 23:59:58 today. Now
        // therefore lies in yesterday's shift, as the range in the route name shows, and Ann's
        // record of now still passes point 1.
        sql("update PatrolShift set startTime = '23:59:59', endTime = '23:59:58', isCrossDay = 1");
        Start.runInits(context);
        JSONArray routes = poll();
        assertEquals(1, routes.length());
        assertTrue(routes.getJSONObject(0).getString("pRouteName").contains(
            "[ " + LocalDate.now().minusDays(1) + " 23:59:59 ~ " + LocalDate.now() + " 23:59:58 ]"));
        assertEquals(1, point(routes, 0, 0).getInt("status"));
    }

    @Test
    public void weekPlanCountsRecordsForTodaysWeekdayOnly() throws Exception {
        // A week plan for all seven days, with no dates.
        sql("update PatrolPlan set cycleType = 1, weekPlan = '1111111', startDate = null, endDate = null");
        Start.runInits(context);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so today is 0 to 6; on a Tuesday, 3 gives 2.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        JSONArray routes = poll();
        assertEquals(1, routes.length());
        assertEquals("PATROL_PLAN_1_" + today + "_1_0", routes.getJSONObject(0).getString("routeKey"));
        assertEquals(1, point(routes, 0, 0).getInt("status"));
        try (Jedis jedis = redis()) {
            // There is one key per weekday. Tomorrow's key is (today + 1) % 7, so Saturday's 6
            // wraps to 0. That key has status 0 and no persons, because Ann's record counts for
            // today's weekday only.
            assertEquals(7, jedis.hlen("PATROL_PLAN_TYPE_WEEK"));
            assertTrue(jedis.hget("PATROL_PLAN_TYPE_WEEK", "PATROL_PLAN_1_" + (today + 1) % 7 + "_1_0")
                .contains("\"status\":0,\"emps\":[]"));
        }
    }

    @Test
    public void disabledRouteIsLeftOut() throws Exception {
        // A route with status 0 gets no snapshot, and the monitor shows nothing.
        sql("update PatrolRoute set status = 0");
        Start.runInits(context);
        assertEquals(0, poll().length());
    }

    @Test
    public void unvisitedPointsComeBackMissedOnceTheWidenedWindowHasPassed() throws Exception {
        // The shift now ends at 00:00:01, and Ann's record lies at midnight today, inside it. A
        // timeout of 1440 widens the window so far that it has not yet passed, so point 2 stays 0.
        sql("update PatrolShift set endTime = '00:00:01'",
            "update PatrolTransaction set eventTime = CURRENT_DATE",
            "update PatrolRoute set timeout = 1440");
        Start.runInits(context);
        assertEquals(0, point(poll(), 0, 1).getInt("status"));
        // Only the table changes here, with no new init. The next poll uses timeout 0, so the
        // window has passed: unvisited point 2 turns 2 and point 1 keeps 1.
        sql("update PatrolRoute set timeout = 0");
        JSONArray routes = poll();
        assertEquals(1, point(routes, 0, 0).getInt("status"));
        assertEquals(2, point(routes, 0, 1).getInt("status"));
    }
}
