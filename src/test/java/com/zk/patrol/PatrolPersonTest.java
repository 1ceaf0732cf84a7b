/*
 * The patrol person listing and its filters through PatrolPersonAction.getAll.
 */
package com.zk.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PatrolPersonTest extends PatrolTestBase {

    /** Person 1 has a valid card, 2 an invalid one, 3 none; 4 has status 1, 5 person type 1. */
    @Before
    public void persons() {
        // User bob is limited to department 2 (Office). boss, a superuser, has department 2 as
        // well, and cy has none.
        sql("insert into PersDepartmentBase(id, name) values (1, 'Guards'), (2, 'Office')",
            "insert into PersPerson(id, pin, name, status, personType, dept_id) values"
                + " (1, '1001', 'Ann', 0, 0, 1), (2, '1002', 'Bob', 0, 0, 2),"
                + " (3, '1003', 'Cy', 0, 0, 2), (4, '1004', 'Di', 1, 0, 1), (5, '1005', 'Ed', 0, 1, 1)",
            "insert into PatrolPerson(id, person_id) values (1, 1), (2, 2), (3, 3), (4, 4), (5, 5)",
            "insert into PersCard(id, cardNo, cardState, person_id) values"
                + " (1, '1234', 1, 1), (2, '5678', 0, 2)",
            "insert into AuthUser(id, username, isSuperuser) values (1, 'bob', false), (2, 'boss', true),"
                + " (3, 'cy', false)",
            "insert into AuthUser_PersDepartmentBase(AuthUser_id, deptSet_id) values (1, 2), (2, 2)");
    }

    @Test
    public void listsActivePersonsWithTheirPins() throws Exception {
        String listing = call("patrolPersonAction!getAll");
        // Person 4 (status 1) and person 5 (personType 1) are left out.
        assertEquals("1,2,3", ids(listing));
        assertTrue(listing.contains("\"pin\":\"1001\",\"name\":\"Ann\""));
        // findPersonIds keeps only the listed persons, and filterPersonIds leaves them out.
        assertEquals("1,3", ids(call("patrolPersonAction!getAll", "findPersonIds", "1,3")));
        assertEquals("2,3", ids(call("patrolPersonAction!getAll", "filterPersonIds", "1")));
    }

    @Test
    public void departmentFilterLimitsOnlyAUserWhoIsNoSuperuser() throws Exception {
        // With filterDept, bob sees Office, that is persons 2 and 3. boss sees all as a superuser.
        // Without filterDept, bob is not limited. cy, with no department, sees none.
        assertEquals("2,3", ids(callAs("bob", "patrolPersonAction!getAll", "filterDept", "true")));
        assertEquals("1,2,3", ids(callAs("boss", "patrolPersonAction!getAll", "filterDept", "true")));
        assertEquals("1,2,3", ids(callAs("bob", "patrolPersonAction!getAll")));
        assertEquals("", ids(callAs("cy", "patrolPersonAction!getAll", "filterDept", "true")));
    }

    @Test
    public void noValidCardKeepsPersonsWithoutAValidCard() throws Exception {
        // Person 1 still has the valid card 1234, person 2 has only invalid cards and person 3 has
        // none. noValidCard keeps persons 2 and 3, and the 3 in the same list leaves person 3 out,
        // which leaves 2.
        sql("insert into PersCard(id, cardNo, cardState, person_id) values (3, '9999', 0, 1), (4, '4321', 0, 2)");
        assertEquals("2", ids(call("patrolPersonAction!getAll", "filterPersonIds", "3,noValidCard")));
    }

    @Test
    public void cardNumberSearchLooksAtValidCardsOnly() throws Exception {
        // 1234 is Ann's valid card. 5678 is Bob's but invalid, so it finds nobody.
        assertEquals("1", ids(call("patrolPersonAction!getAll",
            "filter:person.persCardSet.cardNo", "1234")));
        assertEquals("", ids(call("patrolPersonAction!getAll",
            "filter:person.persCardSet.cardNo", "5678")));
    }
}
