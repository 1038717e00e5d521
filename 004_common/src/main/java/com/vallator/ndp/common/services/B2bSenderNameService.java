/*
 * Spring singleton that lists sender names for an entity by passing the entity id to
 * B2bSenderNameDao.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.B2bSenderNameDao;
import com.vallator.ndp.common.models.database.B2bSenderNameModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 *
 * <h1>B2B Sender Name Service Implementation</h1>
 *
 * B2B Sender Name Backend Service Implementations
 *
 */
@Service
@Scope("singleton")
public class B2bSenderNameService {

	@Autowired
	B2bSenderNameDao b2bSenderNameDao;

	/**
	 * Returns the DAO's list directly; any DataAccessException is passed on to the caller.
	 */
	public List<B2bSenderNameModel> list(Integer entity) throws DataAccessException {
		return b2bSenderNameDao.list(entity);
	}
}
