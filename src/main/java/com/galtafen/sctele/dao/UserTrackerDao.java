/*
 * Bulk HQL deletes of user-to-tracker link rows, by user or by tracker, each returning the number
 * of rows removed.
 */
package com.galtafen.sctele.dao;

import com.galtafen.sctele.model.UserTracker;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class UserTrackerDao extends GenericHibernateDao<UserTracker, String>
{

    public int deleteUserTrackerByUserId(String userId)
    {
	Query query = createQuery("delete UserTracker where userId=:userId");
	query.setParameter("userId", userId);

	return query.executeUpdate();

    }
    
    public int deleteUserTrackerByTrackerId(String trackerId)
    {
	// Only trackerId is matched, so rows with this id are removed across every group.
	Query query = createQuery("delete UserTracker where trackerId=:trackerId");
	query.setParameter("trackerId", trackerId);

	return query.executeUpdate();

    }
    
    
}
