/*
 * Bulk HQL deletes of user-to-tracker-group link rows, either all links of one user or all users
 * linked to one group; each returns the number of rows removed.
 */
package com.galtafen.sctele.dao;

import com.galtafen.sctele.model.UserTrackerGroup;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class UserTrackerGroupDao extends GenericHibernateDao<UserTrackerGroup, String>
{

    public int deleteUserTrackerGroupByUserId(String userId)
    {
	// Returns 0, not an error, when the user has no links.
	Query query = createQuery("delete UserTrackerGroup where userId=:userId");
	query.setParameter("userId", userId);

	return query.executeUpdate();

    }
    
    public int deleteUserTrackerGroupByTrackerGroupId(String trackerGroupId)
    {
	Query query = createQuery("delete UserTrackerGroup where trackerGroupId=:trackerGroupId");
	query.setParameter("trackerGroupId", trackerGroupId);

	return query.executeUpdate();

    }
}
