package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.AdmAppProfileDao;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.database.AdmAppProfileModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 *
 * <h1>ADMDB Application Profile Service Implementation</h1>
 *
 * Application Profile Backend Service Implementations used to communicate with
 *
 * ADMDB Application Profile DAO
 *
 */
@Service
@Scope("singleton")
public class AdmAppProfileService {

	/**
	 * Injected by Spring and shared by every caller, since the service is a singleton. No method
	 * here validates its arguments, so nulls reach the DAO as passed.
	 */
	@Autowired
	AdmAppProfileDao admAppProfileDao;

	/**
	 * Method will be used to check if the provided application profile exists
	 * based on a specific application profile id
	 *
	 * @param id - provided application profile id used to check its existence
	 * @return true: if application profile already exists based on app profile
	 *         id
	 */
	public boolean profileExists(Integer id) {
		return admAppProfileDao.profileExists(id);
	}

	/**
	 * Method will be used to get a single application profile by its id,
	 * restricted by the requester's access information
	 *
	 * @param id          - requested application profile id
	 * @param userId      - requested user id, used for user type accessing
	 *                    information
	 * @param entityId    - requested entity id, used for entity type accessing
	 *                    information
	 * @param accessLevel - requested access level, identifies the user type
	 *                    accessing requested information
	 * @return requested application profile
	 * @throws NDPException
	 */
	public AdmAppProfileModel getAppProfile(Integer id, Integer userId, Integer entityId, Integer accessLevel)
			throws NDPException {
		// Access restriction by user, entity and access level is left to the DAO. This service
		// applies no filtering of its own.
		return admAppProfileDao.getAppProfile(id, userId, entityId, accessLevel);
	}

	/**
	 * Method will be used to get a single application profile by its id
	 *
	 * @param id - requested application profile id
	 * @return requested application profile
	 * @throws DataAccessException
	 */
	public AdmAppProfileModel getAppProfile(Integer id) throws DataAccessException {
		// Unlike the four-argument overload, no requester information is passed. The lookup is
		// therefore by id alone.
		return admAppProfileDao.getAppProfile(id);
	}

	/**
	 * Method will be used to get a list of application profiles for a requested
	 * application entity with application entity
	 *
	 * @param entityId    - requested application entity used to retrieve requester
	 *                    entity application profiles
	 * @param userId      - requested user id, used for user type accessing
	 *                    information
	 * @param accessLevel - requested access level, identifies the user type
	 *                    accessing requested information
	 * @return requested application entity application profiles list
	 * @throws NDPException
	 */
	public List<AdmAppProfileModel> getAllAppProfiles(Integer entityId, Integer userId, Integer accessLevel)
			throws NDPException {
		return admAppProfileDao.getAllAppProfiles(entityId, userId, accessLevel);
	}

	/**
	 * Method will be used to perform a modification on an existing application
	 * profile within a specific entity configuration
	 *
	 * @param appProfile - requested application profile configurations used to
	 *                   perform the modification
	 * @return execution code or execution result code
	 * @throws DataAccessException
	 * @throws NDPException
	 */
	public int update(AdmAppProfileModel appProfile) throws DataAccessException, NDPException {
		// Unlike create, this also declares NDPException, so callers must handle both exception
		// types.
		return admAppProfileDao.update(appProfile);
	}

	/**
	 * Method will be used to create a new application profile within a specific
	 * entity configuration
	 *
	 * @param appProfile - requested application profile configurations used to
	 *                   perform the creation
	 * @return execution code or execution result code
	 * @throws DataAccessException
	 */
	public int create(AdmAppProfileModel appProfile) throws DataAccessException {
		return admAppProfileDao.create(appProfile);
	}

	/**
	 * Method will be used to delete an existing application profile
	 *
	 * @param id - requested application profile id used to perform the
	 *           deletion
	 * @return true: if the deletion succeeded
	 * @throws DataAccessException
	 */
	public boolean delete(Integer id) throws DataAccessException {
		return admAppProfileDao.delete(id);
	}

	/**
	 * Returns the DAO result unchanged. It is an Integer rather than an int, so callers that unbox
	 * it rely on what the DAO returns.
	 */
	public Integer checkIfAppProfileLinkedToEntity(Integer id) throws DataAccessException {
		return admAppProfileDao.checkIfAppProfileLinkedToEntity(id);
	}
}
