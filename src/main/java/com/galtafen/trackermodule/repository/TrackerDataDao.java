/*
 * Overwrites a tracker's instant energy reading with a bulk update on the TrackerData entity.
 */
package com.galtafen.trackermodule.repository;

import com.galtafen.sctele.dao.GenericHibernateDao;
import com.galtafen.sctele.model.TrackerData;

import java.util.Date;

import org.springframework.stereotype.Repository;

@Repository
public class TrackerDataDao extends GenericHibernateDao<TrackerData, TrackerData.ID> {

	/**
	 * UPT_DATE takes the server's current time. Returns the number of rows updated.
	 */
	public int updateTrackerEnergy(String trackerId, String trackerGroupId, float energy) {

		// Tracker id and group id must both match; when no row matches, nothing is inserted and 0
		// is returned.
		String sql = "UPDATE TrackerData SET INSTANT_ENERGY = :energy, UPT_DATE = :uptDate WHERE TRACKER_ID = :trackerId AND TRACKER_GROUP_ID = :trackerGroupId";
		return createQuery(sql)
				.setParameter("trackerId", trackerId)
				.setParameter("trackerGroupId", trackerGroupId)
				.setParameter("uptDate", new Date())
				.setParameter("energy", energy)
				.executeUpdate();
	}
}
