package com.galtafen.sctele.dao;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.inject.Inject;

import org.hibernate.Criteria;
import org.hibernate.LockOptions;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Base of the DAOs: the entity type T with its id type ID, on the current Hibernate session of
 * the Spring transaction.
 */
public abstract class GenericHibernateDao<T, ID extends Serializable>
{
    @Inject
    private SessionFactory sessionFactory;

    protected Session getSession()
    {
	return sessionFactory.getCurrentSession();
    }

    /**
     * The first type argument given to GenericHibernateDao by the DAO class (or the class a proxy
     * extends).
     */
    @SuppressWarnings("unchecked")
    public Class<T> getPersistentClass()
    {
	Class<?> c = getClass();
	while (c.getSuperclass() != GenericHibernateDao.class)
	{
	    c = c.getSuperclass();
	}
	Type type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
	return (Class<T>) type;
    }

    public T findById(ID id)
    {
	return findById(id, false);
    }

    public T findById(ID id, boolean lock)
    {
	if (lock)
	{
	    return getSession().get(getPersistentClass(), id, LockOptions.UPGRADE);
	}
	return getSession().get(getPersistentClass(), id);
    }

    @SuppressWarnings("rawtypes")
    public Query createQuery(String hql)
    {
	return getSession().createQuery(hql);
    }

    @SuppressWarnings("deprecation")
    public Criteria createCriteria()
    {
	return getSession().createCriteria(getPersistentClass());
    }

    public void insert(T entity)
    {
	getSession().save(entity);
    }

    public void update(T entity)
    {
	getSession().update(entity);
    }

    public void delete(T entity)
    {
	getSession().delete(entity);
    }

    public void saveOrUpdate(T entity)
    {
	getSession().saveOrUpdate(entity);
    }

    public void flushAndClear()
    {
	getSession().flush();
	getSession().clear();
    }
}
