/*
 * Stands in for the access-control module's resource API: each answer is {"data":[...]} with
 * the requested fields of each record.
 */
package com.zk.api.resource;

import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public interface IAccResourceApi {

    JSONObject getDevInfoByDevName(String devName, String fields) throws JSONException;

    JSONObject getReaderInfoByReaderId(String readerIds, String fields) throws JSONException;

    JSONObject getReaderByDevSN(List<String> devSnList, List<Integer> readerIdList, String fields)
        throws JSONException;
}
