/*
 * Stands in for the access-control module's resource API over its device, door and reader
 * tables. A record holds the requested fields; a dotted path gives a joined key (baseArea.id
 * gives baseAreaId, door.device.sn gives doorDeviceSn).
 */
package com.zk.acc.resources.api;

import com.zk.api.resource.IAccResourceApi;
import com.zk.bll.util.BllCommonUtil;
import com.zk.common.util.Validator;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.Hibernate;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("accResourceApi")
@Transactional(readOnly = true)
public class AccResourceApi implements IAccResourceApi {

    @Autowired
    private SessionFactory sessionFactory;

    @Override
    public JSONObject getDevInfoByDevName(String devName, String fields) throws JSONException {
        return answer(sessionFactory.getCurrentSession()
            .createQuery("from AccDevice e where e.deviceName like :n order by e.id")
            .setParameter("n", "%" + devName + "%").list(), fields);
    }

    @Override
    public JSONObject getReaderInfoByReaderId(String readerIds, String fields) throws JSONException {
        return answer(sessionFactory.getCurrentSession()
            .createQuery("from AccReader e where e.id in (:ids) order by e.id")
            .setParameter("ids", Arrays.asList(BllCommonUtil.strToIntegerArray(readerIds))).list(),
            fields);
    }

    @Override
    public JSONObject getReaderByDevSN(List<String> devSnList, List<Integer> readerIdList,
            String fields) throws JSONException {
        boolean byId = Validator.isNotNull(readerIdList);
        Query<?> query = sessionFactory.getCurrentSession().createQuery("from AccReader e where "
            + "e.door.device.sn in (:sns)" + (byId ? " and e.id in (:ids)" : "") + " order by e.id");
        query.setParameter("sns", devSnList);
        if (byId) {
            query.setParameter("ids", readerIdList);
        }
        return answer(query.list(), fields);
    }

    private JSONObject answer(List<?> rows, String fields) throws JSONException {
        JSONArray data = new JSONArray();
        for (Object row : rows) {
            JSONObject record = new JSONObject();
            for (String field : fields.split(",")) {
                Object value = row;
                for (String name : field.trim().split("\\.")) {
                    value = value == null ? null : PropertyAccessorFactory
                        .forDirectFieldAccess(Hibernate.unproxy(value)).getPropertyValue(name);
                }
                String key = StringUtils.uncapitalize(
                    WordUtils.capitalize(field.trim(), new char[] {'.'}).replace(".", ""));
                record.put(key, value == null ? JSONObject.NULL : value);
            }
            data.put(record);
        }
        return new JSONObject().put("data", data);
    }
}
