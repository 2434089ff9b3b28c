/*
 * Bulk HQL writes on Inverter rows: removing every inverter of a tracker group, and storing an
 * inverter's accumulated energy with a fresh update time. Both return the number of rows changed.
 */
package com.galtafen.sctele.dao;

import com.galtafen.sctele.model.Inverter;

import java.util.Date;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class InverterDao extends GenericHibernateDao<Inverter, Inverter.ID>
{

    public int deleteInverterByDeleteTrackerGroup(String trackerGroupId)
    {
	Query query = createQuery("delete Inverter where trackerGroupId=:trackerGroupId");
	query.setParameter("trackerGroupId", trackerGroupId);

	return query.executeUpdate();

    }
    
    public int updateInverterTotalGenerationQuantity(String trackerGroupId, String inverterId, float totalGenerationQuantity)
    {
	// Matches on both inverter and group id; new Date() stamps the server's time at the moment of
	// the call.
	String sql = "UPDATE Inverter SET ACCU_ENERGY = :totalGenerationQuantity, UPT_DATE = :uptDate WHERE INVERTER_ID = :inverterId AND TRACKER_GROUP_ID = :trackerGroupId";

	return createQuery(sql).setParameter("totalGenerationQuantity",
		totalGenerationQuantity).setParameter("uptDate", new Date()).setParameter("inverterId", inverterId).setParameter("trackerGroupId", trackerGroupId).executeUpdate();
    }
}
