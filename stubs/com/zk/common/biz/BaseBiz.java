/*
 * Stands in for the platform's base business class: a Hibernate DAO over the current session,
 * transactional, for the entity type its subclass names.
 */
package com.zk.common.biz;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ResolvableType;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public abstract class BaseBiz<T> implements IBaseBiz<T> {

    @Autowired
    protected SessionFactory sessionFactory;

    @SuppressWarnings("unchecked")
    private final Class<T> entityClass = (Class<T>) ResolvableType.forClass(getClass())
        .as(BaseBiz.class).getGeneric(0).resolve();

    protected Session session() {
        return sessionFactory.getCurrentSession();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <X> List<X> find(String hql, Object... params) {
        Query<X> query = session().createQuery(hql);
        for (int i = 0; i < params.length; i += 2) {
            query.setParameter((String) params[i], params[i + 1]);
        }
        return query.list();
    }

    @Override
    public List<T> findBy(String path, Object value, String orderBy, boolean asc) {
        return find("from " + entityClass.getName() + " e where e." + path + " = :v order by e."
            + orderBy + (asc ? " asc" : " desc"), "v", value);
    }

    @Override
    public T findUniqueBy(String path, Object value) {
        List<T> list = find("from " + entityClass.getName() + " e where e." + path + " = :v",
            "v", value);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public T findUniqueByProperty(String name, Object value) {
        return findUniqueBy(name, value);
    }

    @Override
    public List<T> findIn(String path, Object[] values) {
        return find("from " + entityClass.getName() + " e where e." + path + " in (:v)", "v",
            Arrays.asList(values));
    }

    @Override
    public T get(Integer id) {
        return id == null ? null : session().get(entityClass, id);
    }

    @Override
    public void save(T entity) {
        session().saveOrUpdate(entity);
    }

    @Override
    public void save(Collection<T> entities) {
        entities.forEach(this::save);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T merge(T entity) {
        return (T) session().merge(entity);
    }

    @Override
    public void deleteByIds(Object[] ids) {
        deleteByIds(Arrays.asList(ids));
    }

    @Override
    public void deleteByIds(Collection<?> ids) {
        for (Object id : ids) {
            T entity = get(Integer.valueOf(id.toString().trim()));
            if (entity != null) {
                session().delete(entity);
            }
        }
    }
}
