/*
 * Static helpers that read device and reader data from the access-control resource API and return
 * it as JSON. The API bean is fetched once from the Spring context when the class loads, and every
 * method shares it. Failures are logged and rethrown as ZKBusinessException, so callers never
 * receive a partial result.
 */
package com.zk.patrol.util;

import com.zk.acc.biz.impl.AccLevelBiz;
import com.zk.acc.resources.api.AccResourceApi;
import com.zk.api.resource.IAccResourceApi;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * 获取接口数据
 * 
 */
public class PatrolDataFromApiUtil {

    private static Logger logger = Logger.getLogger(AccLevelBiz.class);

    /**
     * Resolved when the class is first loaded, so the application context must already be running
     * before any method here is used.
     */
    private static IAccResourceApi accResourceApi = (AccResourceApi) ApplicationContextUtil
        .getContext().getBean("accResourceApi");

    /**
     * 根据设备名称查询底层设备
     */
    public static JSONArray getModuleDevInfoByDevName(String devName) {
        // The property is a comma-separated module list, filtered by
        // PatrolDataUtil.getExsitBusinessSystem to the modules that exist. Only "acc" is queried.
        String deviceModuleStr = PropertiesUtil.getValue("patrol.deviceModule");
        String[] deviceModule = PatrolDataUtil.getExsitBusinessSystem(deviceModuleStr.split(","));
        List<String> moduleList = Arrays.asList(deviceModule);
        // 现在只开门禁
        JSONArray retArray = new JSONArray();
        try {
            JSONObject dataObj = null;
            JSONArray dataArray = new JSONArray();

            JSONArray tempArrayJoin = new JSONArray();

            if (moduleList.contains("acc")) {
                // The field list names the device attributes the API should return.
                dataObj = accResourceApi.getDevInfoByDevName(devName, "id,sn,alias,deviceName,ipAddress,baseArea.id," +
                    "baseArea.name,machineType"); 
                tempArrayJoin = dataObj.getJSONArray("data");
                for (int i = 0; i < tempArrayJoin.length(); i++) {
                    JSONObject tempAccDev = tempArrayJoin.getJSONObject(i);
                    // 排除机器类型为40的设备
                    if (Short.parseShort(tempAccDev.get("machineType").toString()) != 40) {
                        // Prefixes the serial with its module so serials from different modules
                        // cannot collide. For example, "ABC123" becomes "acc_ABC123".
                        tempAccDev.put("sn", "acc_" + tempAccDev.getString("sn"));
                        dataArray.put(tempArrayJoin.get(i));
                    }
                }
            }

            JSONArray tempArray = null;
            JSONObject obj;
            // Each device becomes a two-element array, [alias, details object], and these pairs
            // are collected into retArray.
            for (int i = 0; i < dataArray.length(); i++) {
                obj = dataArray.getJSONObject(i);
                tempArray = new JSONArray();

                tempArray.put(obj.getString("alias"));
                JSONObject devObj = new JSONObject();
                devObj.put("id", obj.getString("id"));
                devObj.put("sn", obj.getString("sn"));
                devObj.put("alias", obj.getString("alias"));
                devObj.put("deviceName", obj.getString("deviceName"));
                devObj.put("ipAddress", obj.getString("ipAddress"));
                devObj.put("baseAreaId", obj.get("baseAreaId"));
                devObj.put("baseAreaName", obj.get("baseAreaName"));
                tempArray.put(devObj);
                retArray.put(tempArray);
            }

            return retArray;
        } catch (Exception e) {
            logger.error("exception", e);
            throw new ZKBusinessException(e);
        }

    }

    public static JSONObject getReaderInfoById(String readerIds) {
        JSONObject reader = null;
        try {
            JSONObject object = accResourceApi.getReaderInfoByReaderId(readerIds,
                "name,door.device.sn");
            JSONArray dataArray = object.getJSONArray("data");
            // Returns only the first matching reader, or null when the API returns no data.
            if (Validator.isNotNull(dataArray) && dataArray.length() > 0) {
                reader = dataArray.getJSONObject(0);
            }
            return reader;
        } catch (Exception e) {
            logger.error("exception", e);
            throw new ZKBusinessException(e);
        }

    }

    /**
     * 根据设备序列号获取读头信息
     */

    public static JSONObject getReadersAndLevelsByDevSn(List<String> devSNList,
            List<Integer> readerIdList, String doorAttribute, String levelAttribute,
            String readerAttribute) throws Exception {
        // Passes only the serials, reader ids and readerAttribute to the API, and returns its JSON
        // unchanged.
        return accResourceApi.getReaderByDevSN(devSNList,
            readerIdList, readerAttribute);
    }

}
