/*
 * Reads a tracker group's weather record, which is keyed by the group id itself.
 */
package com.galtafen.trackermodule.repository;

import com.galtafen.sctele.dao.GenericHibernateDao;
import com.galtafen.trackermodule.model.TrackerWeather;

import org.springframework.stereotype.Repository;

@Repository
public class TrackerWeatherDao extends GenericHibernateDao<TrackerWeather, String> {


	public TrackerWeather getGroupWeather(String trackerGroupId) {
		// The group id is passed straight in as the primary key.
		return findById(trackerGroupId);
	}
}
