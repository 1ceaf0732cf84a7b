/*
 * Stands in for the personnel module's hooks: every bean of this type is called when persons are
 * saved, deleted, added to the modules or imported. Each hook does nothing unless overridden.
 */
package com.zk.pers.innerinvoke;

import com.zk.pers.entity.PersPerson;

import java.util.Map;

public abstract class PersPersonInnerInvokeAbstract {

    public void edit(PersPerson person, Map<String, Object> map) {
    }

    public void delFakeById(Map<String, Object> map) {
    }

    /** Throws to refuse the deletion. */
    public void delRealById(Map<String, Object> map) {
    }

    public void updateToRecoverNormal(Map<String, Object> map) {
    }

    public void doDimissionById(Map<String, Object> map) {
    }

    public void saveImportPerson(Map<String, Object> map) {
    }

    public void operaPersonInfo(String method, Map<String, Object> params) {
    }
}
