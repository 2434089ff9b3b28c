/*
 * Loads a tracker group's control modes together with its sky code, snowfall and update date,
 * using one native SQL join mapped onto a TrackerChannelGroupAttribute entity.
 */
package com.galtafen.trackermodule.repository;

import com.galtafen.sctele.dao.GenericHibernateDao;
import com.galtafen.trackermodule.model.TrackerChannelGroupAttribute;

import org.springframework.stereotype.Repository;

@Repository
public class TrackerChannelGroupAttributeDao extends GenericHibernateDao<TrackerChannelGroupAttribute, String>{


	
	public TrackerChannelGroupAttribute getGroupAttribute(String trackerGroupId) {
		// Both join conditions test the same parameter, so the group row pairs only with that
		// group's weather row; a group with no weather row yields no result.
		String sql = "SELECT "
				   + "\t\tTG.TRACKER_GROUP_ID, "
				   + "\t\tTG.AVA_CONTROL_MODE, "
				   + "\t\tTG.SNOW_CONTROL_MODE, "
				   + "\t\tTG.SUNSET_CONTROL_MODE,  "
				   + "\tTG.SHADOW_CONTROL_MODE, "
				   + "\t\tTGW.SKY_CODE, "
				   + "\t\tTGW.SNOWFALL, "
				   + "\t\tTGW.UPT_DATE "
				   + "\tFROM T_TRACKER_GROUP TG "
				   + "\t\tINNER JOIN T_TRACKER_GROUP_WEATHER TGW "
				   + "\t\tON "
				   + "\t\t\tTG.TRACKER_GROUP_ID = :trackerGroupId "
				   + "\t\t\tAND TGW.TRACKER_GROUP_ID = :trackerGroupId";
		// uniqueResult returns null when no row matches and throws if more than one comes back.
		return (TrackerChannelGroupAttribute) getSession().createSQLQuery(sql)
														  .addEntity(TrackerChannelGroupAttribute.class)
														  .setParameter("trackerGroupId", trackerGroupId)
														  .uniqueResult();
	}
	

}
