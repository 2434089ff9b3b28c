/*
 * Inserts tracker energy records through the inherited Hibernate session, adding a new row on each
 * call.
 */
package com.galtafen.trackermodule.repository;

import com.galtafen.sctele.dao.GenericHibernateDao;
import com.galtafen.trackermodule.model.TrackerEnergy;

import org.springframework.stereotype.Repository;

@Repository
public class TrackerEnergyDao extends GenericHibernateDao<TrackerEnergy, String> {
	
	public void insertTrackerEnergy(TrackerEnergy trackerEnergy) {
		getSession().save(trackerEnergy);
	}

}
