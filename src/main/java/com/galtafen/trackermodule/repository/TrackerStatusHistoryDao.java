/*
 * Appends tracker status history records; save inserts a fresh row on each call, unlike the status
 * store's saveOrUpdate.
 */
package com.galtafen.trackermodule.repository;

import com.galtafen.sctele.dao.GenericHibernateDao;
import com.galtafen.trackermodule.model.TrackerStatusHistory;

import org.springframework.stereotype.Repository;

@Repository
public class TrackerStatusHistoryDao extends GenericHibernateDao<TrackerStatusHistory, String> {
	
	public void insertTrackerHistory(TrackerStatusHistory trackerStatusHistory) {
		getSession().save(trackerStatusHistory);
	}
}
