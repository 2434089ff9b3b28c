/*
 * Data access for Tracker rows: a bulk HQL delete of every tracker in a group, and a native SQL
 * lookup of the trackers wired to one inverter together with their capacities.
 */
package com.galtafen.sctele.dao;

import com.galtafen.sctele.model.Tracker;
import com.galtafen.trackermodule.model.TrackerCapacity;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Repository;

@Repository
public class TrackerDao extends GenericHibernateDao<Tracker, Tracker.ID>
{

    public int deleteTrackerByDeleteTrackerGroup(String trackerGroupId)
    {
	Query query = createQuery("delete Tracker where trackerGroupId=:trackerGroupId");
	query.setParameter("trackerGroupId", trackerGroupId);

	return query.executeUpdate();

    }

    public List<TrackerCapacity> getTrackerCapacityList(String trackerGroupId, String inverterId)
    {
	StringBuilder sb = new StringBuilder();
	sb.append("SELECT ");
	// The tab characters only format the SQL text; the selected columns must be those
	// TrackerCapacity maps, since addEntity builds each entity from them.
	sb.append("\t\tT.TRACKER_ID, T.CAPACITY ");
	sb.append(" FROM T_TRACKER T ");
	sb.append("\tINNER JOIN T_TRACKER_INVERTER TI ");
	sb.append("\t\tON ");
	// Both keys must match, so a tracker id repeated in another group is not joined.
	sb.append("\t\t\tTI.TRACKER_GROUP_ID = T.TRACKER_GROUP_ID ");
	sb.append("\t\t\tAND TI.TRACKER_ID = T.TRACKER_ID ");
	sb.append(" WHERE ");
	sb.append("\t\tTI.TRACKER_GROUP_ID = :trackerGroupId ");
	sb.append("\t\tAND TI.INVERTER_ID = :inverterId");

	SQLQuery sqlQuery = getSession().createSQLQuery(sb.toString());

	sqlQuery.addEntity(TrackerCapacity.class);

	sqlQuery.setParameter("trackerGroupId", trackerGroupId);
	sqlQuery.setParameter("inverterId", inverterId);

	return sqlQuery.list();
    }
}
