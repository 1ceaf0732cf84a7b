/*
 * The start's context comes up with every bean, and a listing answers.
 */
package com.zk.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends PatrolTestBase {

    @Test
    public void contextHoldsEveryBeanAndAListingAnswers() throws Exception {
        // getBean by name throws when a bean is missing, so each name here must resolve. With the
        // stores emptied, the group listing has no rows.
        for (String bean : new String[] {"patrolGroupAction", "patrolPersonAction",
            "patrolPlanAction", "patrolPointSelectWidgetAction", "patrolRTMonitorAction",
            "patrolPersonInnerInvoke", "patrolRouteDataInit", "persPersonAction", "accResourceApi",
            "persDepartmentBiz"}) {
            assertNotNull(context.getBean(bean));
        }
        assertEquals("{\"total\":0,\"rows\":[]}", call("patrolGroupAction!getAll"));
    }
}
