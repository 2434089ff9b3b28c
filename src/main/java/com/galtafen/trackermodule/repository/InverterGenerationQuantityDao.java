/*
 * Writes inverter generation-quantity records through the inherited Hibernate session.
 */
package com.galtafen.trackermodule.repository;

import com.galtafen.sctele.dao.GenericHibernateDao;
import com.galtafen.trackermodule.model.InverterGenerationQuantity;

import org.springframework.stereotype.Repository;

@Repository
public class InverterGenerationQuantityDao extends GenericHibernateDao<InverterGenerationQuantity, String> {

	
	public void insertInverterGenerationQuantity(InverterGenerationQuantity inverterGenerationQuantity) {
		// save treats the object as new, assigning its identifier and scheduling an insert rather
		// than an update.
		getSession().save(inverterGenerationQuantity);
	}
	
	
}
