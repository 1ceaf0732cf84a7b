/*
 * The point picker, and the device and reader look-ups of PatrolDataFromApiUtil over the
 * access-control tables.
 */
package com.zk.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zk.patrol.util.PatrolDataFromApiUtil;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class PatrolDeviceTest extends PatrolTestBase {

    @Before
    public void devices() {
        // Device 2 has machineType 40, and device 3 has no area. Door 1 (D1) is on device 1 and
        // door 2 (D3) is on device 3. Readers 7 and 8 hang on door 1, so on SN1, and reader 9 on
        // door 2, so on SN3.
        sql("insert into BaseArea(id, name) values (1, 'HQ')",
            "insert into AccDevice(id, sn, alias, deviceName, ipAddress, machineType, baseArea_id) values"
                + " (1, 'SN1', 'Front', 'Gate A', '127.0.0.5', 5, 1),"
                + " (2, 'SN2', 'Back', 'Gate B', '127.0.0.6', 40, 1),"
                + " (3, 'SN3', 'Hall', 'Lobby', '127.0.0.7', 5, null)",
            "insert into AccDoor(id, name, device_id) values (1, 'D1', 1), (2, 'D3', 3)",
            "insert into AccReader(id, name, door_id) values (7, 'R7', 1), (8, 'R8', 1), (9, 'R9', 2)");
    }

    @Test
    public void pickerListsPointsByNameAndNumberLists() throws Exception {
        sql("insert into PatrolPoint(id, name) values (1, 'Gate'), (2, 'Yard'), (3, 'Gate B')");
        String action = "patrolPointSelectWidgetAction!getAll";
        // 'Gate' and 'Gate B' both match the name Gate and 'Yard' does not, so points 1 and 3 come
        // back.
        assertEquals("1,3", ids(call(action, "patrolPoint.name", "Gate")));
        // filterPointIds leaves the listed points out, while findObjectIds keeps only them.
        assertEquals("2,3", ids(call(action, "filterPointIds", "1")));
        assertEquals("3", ids(call(action, "findObjectIds", "3")));
        // A value that is not a list of numbers is dropped as a filter, so all three points are
        // listed.
        assertEquals("1,2,3", ids(call(action, "findObjectIds", "3 or 1=1")));
    }

    @Test
    public void devicesByNameLeaveOutMachineType40() throws Exception {
        // Only device 1 comes back: device 2 matches Gate but has machineType 40, and device 3 is
        // named Lobby. Each entry pairs the alias with the device. The device's sn gains an acc_
        // prefix, its id is a string, and its area is given by id and name.
        assertEquals("[[\"Front\",{\"id\":\"1\",\"sn\":\"acc_SN1\",\"alias\":\"Front\","
            + "\"deviceName\":\"Gate A\",\"ipAddress\":\"127.0.0.5\",\"baseAreaId\":1,"
            + "\"baseAreaName\":\"HQ\"}]]", PatrolDataFromApiUtil.getModuleDevInfoByDevName("Gate").toString());
    }

    @Test
    public void devicesAreLookedUpOnlyInModulesThatExist() throws Exception {
        // The property is JVM-wide and the context is shared, so it is cleared in finally. Under
        // att, the name that finds device 1 by default finds nothing.
        System.setProperty("patrol.deviceModule", "att");
        try {
            assertEquals("[]", PatrolDataFromApiUtil.getModuleDevInfoByDevName("Gate").toString());
        } finally {
            System.clearProperty("patrol.deviceModule");
        }
    }

    @Test
    public void readerIsFoundByIdWithItsDeviceSerial() throws Exception {
        // Reader 7 leads through door 1 to device 1, and here the serial is plain SN1, without the
        // acc_ prefix of the device listing. An id with no reader gives null.
        assertEquals("{\"name\":\"R7\",\"doorDeviceSn\":\"SN1\"}",
            PatrolDataFromApiUtil.getReaderInfoById("7").toString());
        assertNull(PatrolDataFromApiUtil.getReaderInfoById("99"));
    }

    @Test
    public void readersOfDevicesAreLimitedToTheGivenIds() throws Exception {
        // SN1 yields readers 7 and 8 through door 1, and an empty id list limits nothing. Adding
        // SN3 brings in reader 9, but the list holding 8 keeps only reader 8. The id,name argument
        // matches the two fields of each item.
        assertEquals("{\"data\":[{\"id\":7,\"name\":\"R7\"},{\"id\":8,\"name\":\"R8\"}]}",
            PatrolDataFromApiUtil.getReadersAndLevelsByDevSn(Arrays.asList("SN1"),
                Collections.emptyList(), "door", "level", "id,name").toString());
        assertEquals("{\"data\":[{\"id\":8,\"name\":\"R8\"}]}",
            PatrolDataFromApiUtil.getReadersAndLevelsByDevSn(Arrays.asList("SN1", "SN3"),
                Arrays.asList(8), "door", "level", "id,name").toString());
    }
}
