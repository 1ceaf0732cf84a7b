/*
 * Stands in for the platform's web base class. An action is a prototype bean; the dispatcher
 * hands it the request and response and binds the parameters onto its fields. getAll lists the
 * entity through the pager and writes {"total":n,"rows":[...]}; the writer methods answer JSON.
 */
package com.zk.common.web;

import com.zk.common.biz.IBaseBiz;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.Validator;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.Hibernate;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ResolvableType;
import org.springframework.util.ReflectionUtils;

public abstract class CrudAction<T, B extends IBaseBiz<T>> {

    protected Logger logger = Logger.getLogger(getClass());

    protected HttpServletRequest request;

    protected HttpServletResponse response;

    protected Pager pager = new Pager();

    protected T entity;

    @Autowired
    protected B biz;

    protected Integer id;

    protected String ids;

    protected String retStr = "ok";

    protected String msgStr = "";

    protected boolean isExist;

    @SuppressWarnings("unchecked")
    public CrudAction() {
        entity = (T) BeanUtils.instantiateClass(ResolvableType.forClass(getClass())
            .as(CrudAction.class).getGeneric(0).resolve());
    }

    public void setServlet(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    /**
     * Lists "select distinct e from T e <joins> where 1=1 <connect hql> <conditions>": the
     * non-null simple properties of entity, every filter:<path> parameter and the pager's
     * condition fields, text matched by containing, values always as query parameters.
     */
    public String getAll() {
        Map<String, Object> conditions = new LinkedHashMap<String, Object>();
        values(entity).forEach((name, value) -> {
            if (BeanUtils.isSimpleValueType(value.getClass())) {
                conditions.put(name, value);
            }
        });
        for (String name : request.getParameterMap().keySet()) {
            if (name.startsWith("filter:") && Validator.isNotNull(request.getParameter(name))) {
                conditions.put(name.substring(7), request.getParameter(name).trim());
            }
        }
        conditions.putAll(pager.getConditionFields());
        Map<String, String> joins = new LinkedHashMap<String, String>();
        StringBuilder where = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            String param = "p" + params.size() / 2;
            boolean text = condition.getValue() instanceof String;
            where.append(" and ").append(path(condition.getKey(), joins))
                .append(text ? " like :" : " = :").append(param);
            params.add(param);
            params.add(text ? "%" + condition.getValue() + "%" : condition.getValue());
        }
        StringBuilder hql = new StringBuilder("select distinct e from ")
            .append(entity.getClass().getName()).append(" e").append(pager.getJoinTableHql());
        joins.forEach((path, alias) -> hql.append(" join ").append(path).append(" ").append(alias));
        hql.append(" where 1=1").append(pager.getConnectHql()).append(where).append(" order by e.id");
        List<T> list = biz.find(hql.toString(), params.toArray());
        try {
            JSONArray rows = new JSONArray();
            for (T row : list) {
                rows.put(toJson(row, true));
            }
            printWriter(new JSONObject().put("total", list.size()).put("rows", rows));
        } catch (JSONException e) {
            throw new ZKBusinessException(e);
        }
        return null;
    }

    /** "person.persCardSet.cardNo" gives "j0.cardNo" with the join "e.person.persCardSet j0". */
    private String path(String path, Map<String, String> joins) {
        String[] names = path.split("\\.");
        String expr = "e";
        Class<?> type = entity.getClass();
        for (int i = 0; i < names.length - 1; i++) {
            Field field = ReflectionUtils.findField(type, names[i]);
            expr += "." + names[i];
            type = field.getType();
            if (Collection.class.isAssignableFrom(type)) {
                type = ResolvableType.forField(field).getGeneric(0).resolve();
                expr = joins.computeIfAbsent(expr, k -> "j" + joins.size());
            }
        }
        return expr + "." + names[names.length - 1];
    }

    /** Simple properties, to-one associations one level deep, no collections. */
    private static JSONObject toJson(Object bean, boolean deep) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> value : values(Hibernate.unproxy(bean)).entrySet()) {
            Object v = Hibernate.unproxy(value.getValue());
            if (BeanUtils.isSimpleValueType(v.getClass())) {
                json.put(value.getKey(), v);
            } else if (deep && v.getClass().isAnnotationPresent(Entity.class)) {
                json.put(value.getKey(), toJson(v, false));
            }
        }
        return json;
    }

    private static Map<String, Object> values(Object bean) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        ReflectionUtils.doWithFields(bean.getClass(), field -> {
            ReflectionUtils.makeAccessible(field);
            if (field.get(bean) != null) {
                values.put(field.getName(), field.get(bean));
            }
        }, field -> !Modifier.isStatic(field.getModifiers()));
        return values;
    }

    protected void writerRetResult(String ret, String msg) {
        writerRetData(ret, msg, null);
    }

    protected void writerRetResult(boolean ret) {
        printWriter(ret);
    }

    protected void writerRetData(String ret, String msg, Object data) {
        try {
            printWriter(new JSONObject().put("ret", ret).put("msg", msg).putOpt("data", data));
        } catch (JSONException e) {
            throw new ZKBusinessException(e);
        }
    }

    protected void printWriter(Object out) {
        try {
            response.setContentType("application/json;charset=UTF-8");
            response.getWriter().print(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
