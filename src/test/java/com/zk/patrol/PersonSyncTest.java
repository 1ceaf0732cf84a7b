/*
 * PatrolPersonInnerInvoke as the personnel stand-in calls it: saves, deletions, additions to the
 * modules and imports of persons.
 */
package com.zk.patrol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PersonSyncTest extends PatrolTestBase {

    /**
     * Counts memberships, one row per patrol person in a group.
     */
    private static final String MEMBERS = "select count(*) from PatrolGroup_PatrolPerson";

    @Test
    public void savedPersonBecomesAPatrolPersonOnce() throws Exception {
        // The first edit creates person 1, and the second, carrying its id, updates it. The patrol
        // person made for it is neither doubled nor renumbered, so there is one row with id 1 for
        // person 1.
        call("persPersonAction!edit", "entity.pin", "1001", "entity.name", "Ann");
        call("persPersonAction!edit", "entity.id", "1", "entity.pin", "1001", "entity.name", "Anna");
        assertEquals(1, count("select count(*) from PatrolPerson where id = 1 and person_id = 1"));
    }

    @Test
    public void deletedPersonsLeaveTheirGroupsUnlessARouteNamesThem() throws Exception {
        // Route 1, with personType 0, carries 1 in patrolPersonGroupId. Person 1 is what blocks
        // the deletion, since deleting 2 alone goes through.
        sql("insert into PersPerson(id, pin) values (1, '1001'), (2, '1002')",
            "insert into PatrolPerson(id, person_id) values (1, 1), (2, 2)",
            "insert into PatrolGroup(id, name) values (1, 'G')",
            "insert into PatrolGroup_PatrolPerson(PatrolGroup_id, patrolPersonSet_id) values (1, 1), (1, 2)",
            "insert into PatrolRoute(id, name, personType, patrolPersonGroupId) values (1, 'R', 0, 1)");
        // The whole deletion is refused: both memberships and both persons stay.
        assertEquals("{\"ret\":\"500\",\"msg\":\"${patrol_person_delPersonFail}\"}",
            call("persPersonAction!delete", "ids", "1,2"));
        assertEquals(2, count(MEMBERS));
        assertEquals(2, count("select count(*) from PersPerson"));
        // Person 2 leaves group 1 and loses its patrol person and its person row.
        call("persPersonAction!delete", "ids", "2");
        assertEquals(1, count(MEMBERS));
        assertEquals(1, count("select count(*) from PatrolPerson"));
        assertEquals(1, count("select count(*) from PersPerson"));
    }

    @Test
    public void personsAddedToTheModulesBecomePatrolPersonsUnlessAddedFromPatrol() throws Exception {
        sql("insert into PersPerson(id, pin) values (1, '1001'), (2, '1002')");
        // Persons added from the patrol module itself get no patrol person. Persons added from
        // pers each get one with the person's id.
        call("persPersonAction!addToModules", "ids", "1", "curSystem", "patrol");
        assertEquals(0, count("select count(*) from PatrolPerson"));
        call("persPersonAction!addToModules", "ids", "1,2", "curSystem", "pers");
        assertEquals(2, count("select count(*) from PatrolPerson where id = person_id"));
    }

    @Test
    public void importMakesPatrolPersonsOfNewPinsOnly() throws Exception {
        // Pin 1001 already has a person, so the import makes a patrol person only for the new pin
        // 2001.
        sql("insert into PersPerson(pin) values ('1001')");
        call("persPersonAction!importPerson", "persons",
            "[{\"pin\":\"1001\",\"name\":\"Ann\"},{\"pin\":\"2001\",\"name\":\"Cy\"}]");
        assertEquals(1, count("select count(*) from PatrolPerson"));
        assertEquals(1, count("select count(*) from PatrolPerson e join PersPerson p"
            + " on p.id = e.person_id where p.pin = '2001'"));
    }
}
