/*
 * Appends tracker alarm history records through the inherited Hibernate session.
 */
package com.galtafen.trackermodule.repository;

import com.galtafen.sctele.dao.GenericHibernateDao;
import com.galtafen.trackermodule.model.TrackerAlarmHistory;

import org.springframework.stereotype.Repository;

@Repository
public class TrackerAlarmHistoryDao extends GenericHibernateDao<TrackerAlarmHistory, String> {
	
	public void insertTrackerAlarmHistory(TrackerAlarmHistory trackerAlarmHistory) {
		// Unlike the alarm store's saveOrUpdate, save only inserts, so each call adds a new
		// history row.
		getSession().save(trackerAlarmHistory);
	}
}
