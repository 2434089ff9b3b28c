/*
 * Bulk HQL deletes of the tracker-to-inverter link rows, scoped to one tracker, one inverter or a
 * whole group; each returns the number of rows removed.
 */
package com.galtafen.sctele.dao;

import com.galtafen.sctele.model.TrackerInverter;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class TrackerInverterDao extends GenericHibernateDao<TrackerInverter, String>
{

    public int deleteTrackerInverterByTrackerId(String trackerGroupId, String trackerId)
    {
	// The tracker id is matched inside its group, so links of same-named trackers in other groups
	// stay.
	Query query = createQuery("delete TrackerInverter where trackerGroupId=:trackerGroupId and trackerId=:trackerId");
	query.setParameter("trackerGroupId", trackerGroupId);
	query.setParameter("trackerId", trackerId);

	return query.executeUpdate();

    }

    public int deleteTrackerInverterByInverterId(String trackerGroupId, String inverterId)
    {
	Query query = createQuery("delete TrackerInverter where trackerGroupId=:trackerGroupId and inverterId=:inverterId");
	query.setParameter("trackerGroupId", trackerGroupId);
	query.setParameter("inverterId", inverterId);

	return query.executeUpdate();

    }

    public int deleteTrackerInverterByTrackerGroupId(String trackerGroupId)
    {
	// Removes every link of the group, whatever tracker or inverter it names.
	Query query = createQuery("delete TrackerInverter where trackerGroupId=:trackerGroupId");
	query.setParameter("trackerGroupId", trackerGroupId);

	return query.executeUpdate();

    }

    
    
   
}
