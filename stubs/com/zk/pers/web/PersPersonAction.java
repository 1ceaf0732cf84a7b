/*
 * Stands in for the personnel module's person action: like that module, it saves, deletes, adds
 * to the modules and imports persons, and calls every PersPersonInnerInvokeAbstract bean.
 */
package com.zk.pers.web;

import com.zk.common.web.CrudAction;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.pers.innerinvoke.PersPersonInnerInvokeAbstract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class PersPersonAction extends CrudAction<PersPerson, IPersPersonBiz> {

    @Autowired
    private List<PersPersonInnerInvokeAbstract> innerInvokes;

    /** Saves entity.* and hands the person with its id and pin to every module. */
    public String edit() {
        biz.save(entity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", entity.getId());
        params.put("pin", entity.getPin());
        innerInvokes.forEach(invoke -> invoke.edit(entity, params));
        writerRetResult(retStr, msgStr);
        return null;
    }

    /** Deletes the persons of ids once no module refuses. */
    public String delete() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", ids);
        innerInvokes.forEach(invoke -> invoke.delRealById(params));
        biz.deleteByIds(ids.split(","));
        writerRetResult(retStr, msgStr);
        return null;
    }

    /** Adds the persons of ids to the modules other than curSystem. */
    public String addToModules() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", ids);
        params.put("curSystem", request.getParameter("curSystem"));
        innerInvokes.forEach(invoke -> invoke.operaPersonInfo("saveImportPerson", params));
        writerRetResult(retStr, msgStr);
        return null;
    }

    /** Imports persons=[{"pin":..,"name":..}]: new pins are created, known ones updated. */
    public String importPerson() throws JSONException {
        JSONArray rows = new JSONArray(request.getParameter("persons"));
        List<PersPerson> persons = new ArrayList<PersPerson>();
        Set<String> updatePins = new HashSet<String>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            PersPerson person = biz.findUniqueBy("pin", row.getString("pin"));
            if (person == null) {
                person = new PersPerson();
                person.setPin(row.getString("pin"));
                persons.add(person);
            } else {
                updatePins.add(person.getPin());
            }
            person.setName(row.optString("name", null));
            biz.save(person);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("persons", persons);
        params.put("updatePins", updatePins);
        innerInvokes.forEach(invoke -> invoke.operaPersonInfo("importPersonData", params));
        writerRetResult(retStr, msgStr);
        return null;
    }
}
