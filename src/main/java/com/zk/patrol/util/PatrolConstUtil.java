/*
 * Constants of the patrol module: plan cycle types and month modes, route person types, group
 * patrol modes, the cross-day flag, point and route statuses, and the Redis hashes of the route
 * snapshots, one per cycle type.
 */
package com.zk.patrol.util;

public class PatrolConstUtil {

    public static final Short DATE_PLAN = 0;

    public static final Short WEEKS_PLAN = 1;

    public static final Short MONTH_PLAN = 2;

    /** A month plan that runs from monthStartDate to monthEndDate. */
    public static final short MONTH_PLAN_REGULAR = 0;

    /** A month plan that runs every day of the month. */
    public static final short MONTH_PLAN_DAILY = 1;

    public static final short ROUTE_PERSONNEL = 0;

    public static final short ROUTE_GROUP = 1;

    /** Every member of the group must patrol each point. */
    public static final short PATROLMODEALL = 1;

    public static final Short ISCROSSDAY = 1;

    public static final short NO_PATROL = 0;

    public static final short NORMAL_PATROL = 1;

    public static final short MISS_PATROL = 2;

    public static final short WRONG_PATROL_ROUTE = 3;

    public static final short ROUTE_STATUS_DISABLE = 0;

    public static final String[] PLANTYPE_KEY = {"PATROL_PLAN_TYPE_DATE", "PATROL_PLAN_TYPE_WEEK",
        "PATROL_PLAN_TYPE_MONTH"};
}
