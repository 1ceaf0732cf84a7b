/*
 * Stands in for the platform's pager: the HQL fragments, joins and condition fields that an
 * action adds before CrudAction.getAll builds the listing query.
 */
package com.zk.common.web;

import java.util.LinkedHashMap;
import java.util.Map;

public class Pager {

    private final StringBuilder connectHql = new StringBuilder();

    private final StringBuilder joinTableHql = new StringBuilder();

    private final Map<String, Object> conditionFields = new LinkedHashMap<String, Object>();

    /** A fragment that starts with " and". */
    public void putConnectHql(String hql) {
        connectHql.append(hql);
    }

    public void putJoinTableHql(String hql) {
        joinTableHql.append(hql);
    }

    /** A property path of the listed entity and the value it must have. */
    public void putConditionField(String path, Object value) {
        conditionFields.put(path, value);
    }

    public String getConnectHql() {
        return connectHql.toString();
    }

    public String getJoinTableHql() {
        return joinTableHql.toString();
    }

    public Map<String, Object> getConditionFields() {
        return conditionFields;
    }
}
