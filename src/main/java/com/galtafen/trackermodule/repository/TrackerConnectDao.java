/*
 * Records tracker connection changes as bulk updates on the Tracker entity. A disconnect stores
 * its time and sets IS_CONNECT to "N"; a connect stores its time and sets it to "Y".
 */
package com.galtafen.trackermodule.repository;

import com.galtafen.sctele.dao.GenericHibernateDao;
import com.galtafen.sctele.model.Tracker;

import java.util.Date;

import org.springframework.stereotype.Repository;

@Repository
public class TrackerConnectDao extends GenericHibernateDao<Tracker, String> {

	/**
	 * Returns the number of updated rows, 0 when no tracker has that id; the connect timestamp is
	 * left untouched.
	 */
	public int updateDisconnectDate(Date lastDisconnectDate, String trackerId) {
		String sql = "UPDATE Tracker SET LAST_DISCONNECT_DATE = :LAST_DISCONNECT_DATE, IS_CONNECT = :IS_CONNECT WHERE TRACKER_ID = :TRACKER_ID";
		return createQuery(sql)
				.setParameter("LAST_DISCONNECT_DATE", lastDisconnectDate)
				.setParameter("IS_CONNECT", "N")
				.setParameter("TRACKER_ID", trackerId)
				.executeUpdate();
	}
	
	/**
	 * Mirror of the disconnect update; the disconnect timestamp stays as it was.
	 */
	public int updateConnectDate(Date lastConnectDate, String trackerId) {
		String sql = "UPDATE Tracker SET LAST_CONNECT_DATE = :LAST_CONNECT_DATE, IS_CONNECT = :IS_CONNECT WHERE TRACKER_ID = :TRACKER_ID";
		return createQuery(sql)
				.setParameter("LAST_CONNECT_DATE", lastConnectDate)
				.setParameter("IS_CONNECT", "Y")
				.setParameter("TRACKER_ID", trackerId)
				.executeUpdate();
	}
}
