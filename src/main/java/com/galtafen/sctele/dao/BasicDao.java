/*
 * Loads any mapped entity by id, or all of its rows, through the Hibernate session, with the
 * caller naming the entity class on each call. The inherited single-type lookups are overridden to
 * throw, so only the class-taking overloads work.
 */
package com.galtafen.sctele.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.LockOptions;
import org.springframework.stereotype.Repository;

@Repository
public class BasicDao extends GenericHibernateDao<Object, String>
{

    /**
     * Always throws, so the overrides below can return its result without a value of their own.
     */
    private Object unsupported()
    {
	throw new RuntimeException("BasicDao not supported");
    }

    @Deprecated
    @Override
    public Class<Object> getPersistentClass()
    {
	return (Class<Object>) this.unsupported();
    }

    @Override
    @Deprecated
    public Object findById(String id)
    {
	return this.unsupported();
    }

    @Override
    @Deprecated
    public Object findById(String id, boolean lock)
    {
	return this.unsupported();
    }

    public <T> T findById(String id, Class<T> clazz)
    {
	return this.findById(id, clazz, false);
    }

    public <T> T findById(String id, Class<T> clazz, boolean lock)
    {
	T entity = null;
	// UPGRADE takes a pessimistic row lock; both branches return null when no row has this id.
	if (lock)
	{
	    entity = getSession().get(clazz, id, LockOptions.UPGRADE);
	}
	else
	{
	    entity = getSession().get(clazz, id);
	}
	return entity;
    }

    public <T> List<T> findAll(Class<T> clazz)
    {
	return getSession().createCriteria(clazz).list();
    }

    public <T> T findById(Serializable id, Class<T> clazz, boolean lock)
    {
	T entity = null;
	if (lock)
	{
	    entity = getSession().get(clazz, id, LockOptions.UPGRADE);
	}
	else
	{
	    entity = getSession().get(clazz, id);
	}
	return entity;
    }

    public <T> T findById(Serializable id, Class<T> clazz)
    {
	return this.findById(id, clazz, false);
    }
}
