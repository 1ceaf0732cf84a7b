/*
 * Patrol groups and their members through PatrolGroupAction and PatrolPersonAction.
 */
package com.zk.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PatrolGroupTest extends PatrolTestBase {

    /**
     * Group 1 is Night with patrolMode 1 and group 2 is Day. These ids hold because every test
     * restarts the identities.
     */
    private void twoGroups() throws Exception {
        call("patrolGroupAction!edit", "entity.name", "Night", "entity.patrolMode", "1");
        call("patrolGroupAction!edit", "entity.name", "Day");
    }

    @Test
    public void groupsAreSavedUpdatedListedAndDeleted() throws Exception {
        twoGroups();
        // An entity.id turns the edit into an update of group 2, so the listing still has two
        // rows. Late shows no patrolMode because none was given.
        call("patrolGroupAction!edit", "entity.id", "2", "entity.name", "Late");
        assertEquals("{\"total\":2,\"rows\":[{\"id\":1,\"name\":\"Night\",\"patrolMode\":1},"
            + "{\"id\":2,\"name\":\"Late\"}]}", call("patrolGroupAction!getAll"));
        assertEquals("{\"ret\":\"\",\"msg\":\"\",\"data\":\"Late\"}",
            call("patrolGroupAction!getGroupNameById", "groupId", "2"));
        assertEquals("{\"ret\":\"ok\",\"msg\":\"\"}", call("patrolGroupAction!delete", "ids", "1,2"));
        assertEquals("", ids(call("patrolGroupAction!getAll")));
    }

    @Test
    public void listingTakesOnlyNumberListsAsIdFilters() throws Exception {
        twoGroups();
        // These ids select groups: filterPersonIds 1 leaves group 1 out, and findPersonIds 1 keeps
        // only group 1.
        assertEquals("2", ids(call("patrolGroupAction!getAll", "filterPersonIds", "1")));
        assertEquals("1", ids(call("patrolGroupAction!getAll", "findPersonIds", "1")));
        // 1;2 and the text with or are not comma lists of numbers, so the filter is dropped and
        // both groups are listed.
        assertEquals("1,2", ids(call("patrolGroupAction!getAll", "filterPersonIds", "1;2")));
        assertEquals("1,2", ids(call("patrolGroupAction!getAll", "findPersonIds", "1) or (1=1")));
    }

    @Test
    public void nameCheckLeavesOutTheGroupsOwnName() throws Exception {
        twoGroups();
        // true means the name is taken: group 1 may keep Night, group 2 may not take it, and
        // neither may a new group without an id.
        assertEquals("false", call("patrolGroupAction!isGroupNameRepeat", "entity.id", "1",
            "entity.name", "Night"));
        assertEquals("true", call("patrolGroupAction!isGroupNameRepeat", "entity.id", "2",
            "entity.name", "Night"));
        assertEquals("true", call("patrolGroupAction!isGroupNameRepeat", "entity.name", "Night"));
    }

    @Test
    public void membersAreAddedByIdOrDepartmentAndLeaveOneGroup() throws Exception {
        // Persons 3 and 6 belong to department 5 and person 4 to none. Each patrol person shares
        // its person's id.
        sql("insert into PersDepartmentBase(id, name) values (5, 'Guards')",
            "insert into PersPerson(id, pin, status, personType, dept_id) values"
                + " (3, '3', 0, 0, 5), (4, '4', 0, 0, null), (6, '6', 0, 0, 5)",
            "insert into PatrolPerson(id, person_id) values (3, 3), (4, 4), (6, 6)");
        twoGroups();
        // An empty group's page carries -1 as its id filter, which matches no person.
        assertTrue(call("patrolGroupAction!getPersonByGroup", "id", "1")
            .contains("filterPersonIds=-1\""));
        call("patrolGroupAction!addPerson", "groupId", "1", "personIds", "3,4");
        // Adding department 5 to group 2 adds persons 3 and 6, so person 3 is now in both groups.
        call("patrolGroupAction!addPerson", "groupId", "2", "deptIds", "5");
        assertTrue(call("patrolGroupAction!getPersonByGroup", "id", "2")
            .contains("filterPersonIds=3,6\""));
        // Removing person 3 from group 1 leaves group 2's members as they were.
        call("patrolPersonAction!deleteFromGroup", "groupId", "1", "personIds", "3");
        assertTrue(call("patrolGroupAction!getPersonByGroup", "id", "1")
            .contains("filterPersonIds=4\""));
        assertTrue(call("patrolGroupAction!getPersonByGroup", "id", "2")
            .contains("filterPersonIds=3,6\""));
        // Group 2 is deleted although it still has members.
        call("patrolGroupAction!delete", "ids", "2");
        assertEquals("1", ids(call("patrolGroupAction!getAll")));
    }

    @Test
    public void groupIsUsedOnlyAsARoutesPatrolGroup() throws Exception {
        twoGroups();
        // Route 1, with personType 1, names group 1 and makes it used. Route 2 names group 2 under
        // personType 0, which does not count.
        sql("insert into PatrolRoute(id, name, personType, patrolPersonGroupId, status)"
            + " values (1, 'R1', 1, 1, 1), (2, 'R2', 0, 2, 1)");
        assertEquals("true", call("patrolGroupAction!isPatrolGroupUsed", "id", "1"));
        assertEquals("false", call("patrolGroupAction!isPatrolGroupUsed", "id", "2"));
    }
}
