/*
 * Patrol plans and their shifts through PatrolPlanAction.
 */
package com.zk.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

import redis.clients.jedis.Jedis;

public class PatrolPlanTest extends PatrolTestBase {

    /**
     * The refusal for a plan in use, with its message still a ${} key.
     */
    private static final String PLAN_USED = "{\"ret\":\"500\",\"msg\":\"${patrol_plan_planIsUsed}\"}";

    /**
     * Edits a date plan of two days with two shifts: shift 1 runs from start1 to 10:00, and shift
     * 2 from 22:00 to 06:00, marked cross-day by the second entry of isCrossDayArr. The pairs in
     * more go after these, so passing an id turns the save into an update.
     */
    private String datePlan(String start1, String... more) throws Exception {
        String[] params = {"patrolPlan.name", "Daily", "patrolPlan.cycleType", "0",
            "patrolPlan.startDate", "2026-12-01", "patrolPlan.endDate", "2026-12-02", "shiftSize", "2",
            "isCrossDayArr", "[0,1]", "starttime1", start1, "endtime1", "10:00", "starttime2", "22:00",
            "endtime2", "06:00"};
        // params is copied into a longer array, and more fills its end.
        String[] all = Arrays.copyOf(params, params.length + more.length);
        System.arraycopy(more, 0, all, params.length, more.length);
        return call("patrolPlanAction!edit", all);
    }

    @Test
    public void planIsCreatedWithShiftsAndOpened() throws Exception {
        datePlan("08:00");
        String listing = call("patrolPlanAction!getAll");
        assertTrue(listing.contains("\"name\":\"Daily\",\"cycleType\":0,\"startDate\":\"2026-12-01\""));
        // call sends no user, and the plan is recorded as made by admin.
        assertTrue(listing.contains("\"createOperator\":\"admin\""));
        String page = call("patrolPlanAction!getById", "id", "1");
        assertTrue(page.contains("name=\"patrolPlan.name\" value=\"Daily\""));
        // (?s) lets .* run across the lines of the page. One of the start fields holds 08:00 and
        // one of the end fields holds 06:00, which is shift 2's end.
        assertTrue(page.matches("(?s).*name=\"starttime[12]\" value=\"08:00\".*"));
        assertTrue(page.matches("(?s).*name=\"endtime[12]\" value=\"06:00\".*"));
        assertTrue(page.contains("name=\"shiftSize\" value=\"2\""));
    }

    @Test
    public void unusedPlanIsUpdatedAndItsRouteSnapshotsRewritten() throws Exception {
        datePlan("08:00");
        // The route has status 0, so it is disabled and the plan still counts as free to update.
        sql("insert into PatrolRoute(id, name, patrolPlan_id, personType, status, timeout,"
            + " deviationTime, roundMinute) values (1, 'R', 1, 0, 0, 0, 0, 0)");
        try (Jedis jedis = redis()) {
            // A key for the day before the plan, planted to see whether the update rewrites the
            // hash.
            jedis.hset("PATROL_PLAN_TYPE_DATE", "PATROL_PLAN_0_2026-11-30_1_1", "{}");
        }
        // shiftId1 names shift 1, which gets 09:00. Shift 2 comes with no id and is saved as a new
        // row, so the two first shifts plus one give three rows, and only one starts at 09:00.
        assertEquals("{\"ret\":\"ok\",\"msg\":\"\"}", datePlan("09:00", "patrolPlan.id", "1",
            "shiftId1", "1"));
        assertEquals(3, count("select count(*) from PatrolShift"));
        assertEquals(1, count("select count(*) from PatrolShift where startTime = '09:00:00'"));
        try (Jedis jedis = redis()) {
            // Only the two plan days keep a key, and the planted one is gone. The TreeSet sorts
            // the keys so the text is stable.
            assertEquals("[PATROL_PLAN_0_2026-12-01_1_1, PATROL_PLAN_0_2026-12-02_1_1]",
                new TreeSet<String>(jedis.hkeys("PATROL_PLAN_TYPE_DATE")).toString());
        }
    }

    @Test
    public void planOfAnEnabledRouteIsNotUpdated() throws Exception {
        datePlan("08:00");
        // An enabled route (status 1) makes the plan used, so the update is refused and no shift
        // starts at 09:00.
        sql("insert into PatrolRoute(id, name, patrolPlan_id, status) values (1, 'R', 1, 1)");
        assertEquals(PLAN_USED, datePlan("09:00", "patrolPlan.id", "1", "shiftId1", "1"));
        assertEquals(0, count("select count(*) from PatrolShift where startTime = '09:00:00'"));
    }

    @Test
    public void newWeekAndMonthPlansKeepNoDates() throws Exception {
        // Dates given for a week plan (cycleType 1) or a month plan (cycleType 2) are not stored,
        // while the date plan of the first test keeps its startDate.
        call("patrolPlanAction!edit", "patrolPlan.name", "W", "patrolPlan.cycleType", "1",
            "patrolPlan.weekPlan", "0111110", "patrolPlan.startDate", "2026-12-01", "shiftSize", "1",
            "isCrossDayArr", "[0]", "starttime1", "08:00", "endtime1", "10:00");
        call("patrolPlanAction!edit", "patrolPlan.name", "M", "patrolPlan.cycleType", "2",
            "patrolPlan.monthPlan", "111111111111", "patrolPlan.monthMode", "0",
            "patrolPlan.endDate", "2026-12-01", "shiftSize", "1", "isCrossDayArr", "[0]",
            "starttime1", "08:00", "endtime1", "10:00");
        assertEquals(0, count("select count(*) from PatrolPlan where startDate is not null"
            + " or endDate is not null"));
    }

    @Test
    public void nameIsFreeUnlessAnotherPlanHasIt() throws Exception {
        datePlan("08:00");
        // isExist answers false when another plan has the name, and true when the name is free,
        // the plan's own name included.
        assertEquals("false", call("patrolPlanAction!isExist", "patrolPlan.name", "Daily"));
        assertEquals("true", call("patrolPlanAction!isExist", "patrolPlan.name", "Daily",
            "patrolPlan.id", "1"));
        assertEquals("true", call("patrolPlanAction!isExist", "patrolPlan.name", "Other"));
    }

    @Test
    public void planThatARouteUsesIsNotDeleted() throws Exception {
        datePlan("08:00");
        // Spare becomes plan 2 with one shift, giving three shifts in all.
        call("patrolPlanAction!edit", "patrolPlan.name", "Spare", "patrolPlan.cycleType", "1",
            "patrolPlan.weekPlan", "1111111", "shiftSize", "1", "isCrossDayArr", "[0]",
            "starttime1", "08:00", "endtime1", "10:00");
        sql("insert into PatrolRoute(id, name, patrolPlan_id, status) values (1, 'R', 1, 0)");
        // Even a disabled route blocks deletion, and the refusal covers the whole list: plan 2
        // stays too, as the three shifts show.
        assertEquals(PLAN_USED, call("patrolPlanAction!del", "ids", "1,2"));
        assertEquals(3, count("select count(*) from PatrolShift"));
        // Deleted alone, plan 2 goes with its shift, leaving plan 1 and its two shifts.
        call("patrolPlanAction!del", "ids", "2");
        assertEquals("1", ids(call("patrolPlanAction!getAll")));
        assertFalse(call("patrolPlanAction!getAll", "patrolPlan.name", "pare").contains("Spare"));
        assertEquals(2, count("select count(*) from PatrolShift"));
    }
}
