/*
 * Stands in for the platform's base business interface: generic look-ups, saves and deletes of
 * one entity type.
 */
package com.zk.common.biz;

import java.util.Collection;
import java.util.List;

public interface IBaseBiz<T> {

    /** Runs an HQL query; params are name, value pairs. */
    <X> List<X> find(String hql, Object... params);

    List<T> findBy(String path, Object value, String orderBy, boolean asc);

    T findUniqueBy(String path, Object value);

    T findUniqueByProperty(String name, Object value);

    List<T> findIn(String path, Object[] values);

    T get(Integer id);

    void save(T entity);

    void save(Collection<T> entities);

    T merge(T entity);

    void deleteByIds(Object[] ids);

    void deleteByIds(Collection<?> ids);
}
