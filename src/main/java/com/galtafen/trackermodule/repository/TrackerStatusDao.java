/*
 * Stores per-tracker status records and reads them back by tracker group.
 */
package com.galtafen.trackermodule.repository;

import com.galtafen.sctele.dao.GenericHibernateDao;
import com.galtafen.trackermodule.model.TrackerStatus;

import java.util.List;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class TrackerStatusDao extends GenericHibernateDao<TrackerStatus, String> {

	public void insertTrackerStatus(TrackerStatus trackerStatus) {
		// An object with an identifier is updated in place; one without is inserted.
		getSession().saveOrUpdate(trackerStatus);
	}
	public List<TrackerStatus> getTrackerStatusListByGroupId(String trackerGroupId) {
	      // Filters on the trackerGroupId property; an unknown group gives an empty list.
	      return createCriteria()
	              .add(Restrictions.eq("trackerGroupId", trackerGroupId))
	              .list();
	   }
	
}
