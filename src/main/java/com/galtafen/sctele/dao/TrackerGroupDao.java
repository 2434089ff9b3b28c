/*
 * Keeps a tracker group's stored totals in step with its members. The counter updates shift
 * inverterCnt or trackerCnt by one from the stored value instead of counting rows, so each add or
 * remove needs exactly one matching call, and a repeated call shifts the count again. The tracker
 * variants and the capacity update also recompute capacity as the sum over the group's Tracker
 * rows.
 */
package com.galtafen.sctele.dao;

import com.galtafen.sctele.model.TrackerGroup;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class TrackerGroupDao extends GenericHibernateDao<TrackerGroup, String>
{

    public int updateTrackerGroupByInverterCntUp(String trackerGroupId)
    {
	Query query = createQuery("UPDATE TrackerGroup set inverterCnt = inverterCnt + 1 where trackerGroupId=:trackerGroupId");
	query.setParameter("trackerGroupId", trackerGroupId);

	return query.executeUpdate();

    }

    public int updateTrackerGroupByInverterCntDown(String trackerGroupId)
    {
	Query query = createQuery("UPDATE TrackerGroup set inverterCnt = inverterCnt - 1 where trackerGroupId=:trackerGroupId");
	query.setParameter("trackerGroupId", trackerGroupId);

	return query.executeUpdate();

    }

    public int updateTrackerGroupByTrackerCntUp(String trackerGroupId)
    {
	// The subquery reads Tracker rows already in the database, so the new tracker must be written
	// first; for example, capacities 3 and 5 give 8.
	Query query = createQuery("UPDATE TrackerGroup set trackerCnt = trackerCnt + 1, capacity = (select sum(capacity) from Tracker where trackerGroupId=:trackerGroupId) where trackerGroupId=:trackerGroupId");
	query.setParameter("trackerGroupId", trackerGroupId);

	return query.executeUpdate();

    }
    
    public int updateTrackerGroupByTrackerCntDown(String trackerGroupId)
    {
	Query query = createQuery("UPDATE TrackerGroup set trackerCnt = trackerCnt - 1, capacity = (select sum(capacity) from Tracker where trackerGroupId=:trackerGroupId)  where trackerGroupId=:trackerGroupId");
	query.setParameter("trackerGroupId", trackerGroupId);

	return query.executeUpdate();

    }
    
    public int updateTrackerGroupByTrackerCapacity(String trackerGroupId)
    {
	// SQL SUM over no rows is null, so a group with no trackers left gets a null capacity.
	Query query = createQuery("UPDATE TrackerGroup set capacity = (select sum(capacity) from Tracker where trackerGroupId=:trackerGroupId)  where trackerGroupId=:trackerGroupId");
	query.setParameter("trackerGroupId", trackerGroupId);

	return query.executeUpdate();

    }
    
    
}
