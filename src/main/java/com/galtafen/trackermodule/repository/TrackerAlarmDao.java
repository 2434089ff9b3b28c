/*
 * Stores tracker alarm records through the inherited Hibernate session.
 */
package com.galtafen.trackermodule.repository;

import com.galtafen.sctele.dao.GenericHibernateDao;
import com.galtafen.trackermodule.model.TrackerAlarm;

import org.springframework.stereotype.Repository;

@Repository
public class TrackerAlarmDao extends GenericHibernateDao<TrackerAlarm, String> {
	public void insertTrackerAlarm(TrackerAlarm trackerAlarm) {
		// saveOrUpdate inserts an alarm without an identifier and updates one that already has
		// one.
		getSession().saveOrUpdate(trackerAlarm);
	}

}
