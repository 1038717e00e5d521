/*
 * Spring singleton that fronts campaign storage, mostly passing each call straight to
 * AdmCampaignsDao, with B2bOtfDialsInfoDao used only for the process id. Two transactional
 * methods, insertCampaign and approveCampaign, do multi-step setup: write the campaign, give it a
 * queue name of the form "Q_<id>", create its SMS queue, cache the MSISDNs of its group and
 * initialise its statistics. insertCampaign also moves any attached file under a per-campaign
 * directory, stores it through FileService and records it with AdmFileDao. The order matters: the
 * campaign id from the first write feeds the file path, the queue name and every later step. The
 * bean holds no state of its own beyond the injected DAOs and FileService.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.AdmCampaignsDao;
import com.vallator.ndp.common.dao.AdmFileDao;
import com.vallator.ndp.common.dao.B2bOtfDialsInfoDao;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.CampaignStatusStatModel;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.models.database.AdmFileModel;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Scope("singleton")
public class AdmCampaignsService {

	/**
	 * Target of nearly every method here; the campaign row, queue, MSISDN cache and statistics are
	 * all reached through it.
	 */
	@Autowired
	AdmCampaignsDao admCampaignsDao;
	/**
	 * Used only by insertCampaign to record the attached file once it has been stored.
	 */
	@Autowired
	AdmFileDao admFileDao;
	@Autowired
	private FileService fileService;
	@Autowired
	private B2bOtfDialsInfoDao b2bOtfDialsInfoDao;

	public boolean campaignExists(String name) {
		return admCampaignsDao.campaignExists(name);
	}

	public int getNumberOfRunningCampaignsByGroupId(Integer groupId) {
		return admCampaignsDao.getNumberOfRunningCampaignsByGroupId(groupId);
	}

	public int getNumberOfRunningCampaignsForEntity(Integer entityId) {
		return admCampaignsDao.getNumberOfRunningCampaignsForEntity(entityId);
	}

	public List<AdmCampaignsModel> getCurrentCampaigns() {
		return admCampaignsDao.getCurrentCampaigns();
	}

	public List<AdmCampaignsModel> getCurrentAndImmediateCampaigns() {
		return admCampaignsDao.getCurrentAndImmediateCampaigns();
	}

	public List<AdmCampaignsModel> getCurrentCampaignsByStatus(Integer status) {
		return admCampaignsDao.getCurrentCampaignsByStatus(status);
	}

	public List<AdmCampaignsModel> getCurrentCampaignsByTwoStatuses(Integer status1, Integer status2) {
		return admCampaignsDao.getCurrentCampaignsByTwoStatuses(status1, status2);
	}

	public List<AdmCampaignsModel> getCurrentCampaignsByStatusAndType(Integer status, Integer campaignType) {
		return admCampaignsDao.getCurrentCampaignsByStatusAndType(status, campaignType);

	}

	public List<AdmCampaignsModel> getCurrentCampaignsByStatusAndType(Integer status, Integer status2,
			Boolean isOpenEnded) {
		return admCampaignsDao.getCurrentCampaignsByStatusAndType(status, status2, isOpenEnded);
	}

	public List<AdmCampaignsModel> getCurrentCampaignsByStatusAndTypeAndPaceType(Integer status, Integer status2,
			Integer paceType, Boolean isOpenEnded) {
		return admCampaignsDao.getCurrentCampaignsByStatusAndTypeAndPaceType(status, status2, paceType, isOpenEnded);
	}

	public List<AdmCampaignsModel> getCurrentCampaignsByStatusAndTypeAndPaceType(Integer status, Integer status2,
			Integer status3, Integer paceType, Boolean isOpenEnded) {
		return admCampaignsDao.getCurrentCampaignsByStatusAndTypeAndPaceType(status, status2, status3, paceType,
				isOpenEnded);
	}

	public AdmCampaignsModel getCampaign(Integer id, Integer userId, Integer entityId, Integer accessLevel)
			throws NDPException {
		return admCampaignsDao.getCampaign(id, userId, entityId, accessLevel);
	}

	public List<AdmCampaignsModel> getAllCampaigns(Integer userId, Integer entityId, Integer accessLevel)
			throws NDPException {
		return admCampaignsDao.getAllCampaigns(userId, entityId, accessLevel);
	}

	public List<AdmCampaignsModel> getCampaignsWithStatus(int status) {
		return admCampaignsDao.getCampaignsWithStatus(status);
	}

	public List<AdmCampaignsModel> getReadyCampaignsWithFiles() {
		return admCampaignsDao.getReadyCampaignsWithFiles();
	}

	/**
	 * Unconditional status write; use updateCampaignStatusIfNotEqual when some current statuses
	 * must not be overwritten.
	 */
	public void updateCampaignWithStatus(Integer id, Integer status) {
		admCampaignsDao.updateCampaignStatus(id, status);
	}

	/**
	 * The excluded status ids reach the DAO as an array; calling with no extra arguments passes an
	 * empty array.
	 */
	public void updateCampaignStatusIfNotEqual(Integer id, Integer status, Integer... notEqualStatusIds) {
		admCampaignsDao.updateCampaignStatusIfNotEqual(id, status, notEqualStatusIds);
	}

	/**
	 * Synchronized on this single bean, so within one JVM this call and
	 * updateCampaignStatusMessage never run at the same time. The other status writers are not
	 * synchronized and do not take this lock.
	 */
	public synchronized void updateCampaignWithStatusAndStatusMessage(Integer id, Integer status, String statusMessage) {
		admCampaignsDao.updateCampaignWithStatusAndStatusMessage(id, status, statusMessage);
	}

	public synchronized void updateCampaignStatusMessage(Integer id, String statusMessage) {
		admCampaignsDao.updateCampaignStatusMessage(id, statusMessage);
	}

	public void updateCampaignsWithStatus(List<Integer> idList, Integer status) {
		admCampaignsDao.updateCampaignsStatus(idList, status);
	}

	/**
	 * Rolls back for any Exception. Every failure inside the try, including one from the DAO or
	 * from file storage, is logged and rethrown as NDPException with CAMPAIGN_CREATE_FAILED, so
	 * callers never see the underlying exception.
	 */
	@Transactional(rollbackFor = Exception.class)
	public Integer insertCampaign(AdmCampaignsModel campaign, AdmFileModel admFileModel) throws NDPException {
		// Stays -1 only until create returns; it is never returned when create fails, because the
		// catch throws instead.
		Integer createdId = -1;
		try {

			// Must run first, since the id it returns is needed for the file path, the queue name
			// and the MSISDN cache below.
			createdId = admCampaignsDao.create(campaign, campaign.getCreatedBy());
			if (admFileModel != null) {
				admFileModel.setCampaignId(createdId);
				File file = new File(admFileModel.getFilePath());
				String fileName = file.getName();
				String dirName = file.getParent();
				// The file is moved into a "campaigns/<id>" subfolder of its current directory.
				// For example, "/data/up/list.csv" for campaign 42 becomes
				// "/data/up/campaigns/42/list.csv" after absolute-path normalisation.
				Path fullPath = Paths.get(dirName, "campaigns", String.valueOf(createdId), fileName).toAbsolutePath()
						.normalize();
				admFileModel.setFilePath(fullPath.toString());
				// The file is stored at the rewritten path before its database row is added, so
				// the row points at where the file now sits.
				fileService.storeFile(admFileModel);
				admFileModel.setMachineIdentifier(Defines.MACHINE_IDENTIFIER.CURRENT_MACHINE_IDENTIFIER);
				admFileDao.addFile(admFileModel);
			}

			// queue and cached MSISDNs are prepared for every status except 1
			if (createdId != null && campaign.getStatus().intValue() != 1) {
				NDPLogger.info("Update CAMPAIGN QUEUE Name");
				admCampaignsDao.updateQueueName(createdId, "Q_" + createdId);
				NDPLogger.info("CREATING CAMPAIGN QUEUE with id [" + createdId + "]");
				long createQueueStartTime = System.currentTimeMillis();
				admCampaignsDao.createSmsQueue(createdId);
				NDPLogger.info("CREATING CAMPAIGN QUEUE with id [" + createdId + "] Finished in ["
						+ (System.currentTimeMillis() - createQueueStartTime) + "] ms");
				// With no group id, the queue is still created but no MSISDNs are cached and no
				// statistics are initialised.
				if (campaign.getGroupId() != null) {
					NDPLogger.info("Caching MSISDNS");
					admCampaignsDao.cacheMsisdns(createdId, campaign.getGroupId());
					NDPLogger.info("Finish Caching MSISDNS");
					NDPLogger.info("Start initCampaignStats");
					initCampaignStats(createdId);
					NDPLogger.info("Finish initCampaignStats");
				}
			}
			return createdId;
		} catch (Exception e) {
			NDPLogger.error("Failure occured while inserting campaign", e);
			throw new NDPException(B2bCodes.ErrorCodes.CAMPAIGN_CREATE_FAILED);
		}

	}

	/**
	 * Unlike insertCampaign, this has no rollbackFor. Any exception is still logged and rethrown
	 * as NDPException with CAMPAIGN_CREATE_FAILED.
	 */
	@Transactional
	public Integer approveCampaign(AdmCampaignsModel campaign, Integer userId) throws NDPException {
		Integer result = null;
		try {
			result = admCampaignsDao.update(campaign, userId);

			// Setup runs only when the update touched at least one row and the model carries an
			// id.
			if (result > 0 && campaign.getCampaignId() != null) {
				// A campaign that already has a queue name is taken to have its queue, so
				// approving it again does not create the queue a second time.
				if (campaign.getQueueName() == null) {
					NDPLogger.info("Update CAMPAIGN QUEUE Name");
					admCampaignsDao.updateQueueName(campaign.getCampaignId(), "Q_" + campaign.getCampaignId());
					NDPLogger.info("CREATING CAMPAIGN QUEUE with id [" + campaign.getCampaignId() + "]");
					long createQueueStartTime = System.currentTimeMillis();
					admCampaignsDao.createSmsQueue(campaign.getCampaignId());
					NDPLogger.info("CREATING CAMPAIGN QUEUE with id [" + campaign.getCampaignId() + "] Finished in ["
							+ (System.currentTimeMillis() - createQueueStartTime) + "] ms");

				}
				// Runs on every successful approval with a group id, whether or not the queue was
				// just created.
				if (campaign.getGroupId() != null) {
					NDPLogger.info("Caching MSISDNS");
					admCampaignsDao.cacheMsisdns(campaign.getCampaignId(), campaign.getGroupId());
					NDPLogger.info("Finish Caching MSISDNS");
					NDPLogger.info("Start initCampaignStats");
					initCampaignStats(campaign.getCampaignId());
					NDPLogger.info("Finish initCampaignStats");
				}
			}
			return result;
		} catch (Exception e) {
			NDPLogger.error("Failure occured while inserting campaign", e);
			throw new NDPException(B2bCodes.ErrorCodes.CAMPAIGN_CREATE_FAILED);
		}
	}

	public Integer update(AdmCampaignsModel campaign, Integer userId) {
		return admCampaignsDao.update(campaign, userId);
	}

	public Integer updateAfterCampaignStart(AdmCampaignsModel campaign, Integer userId) {
		return admCampaignsDao.updateAfterCampaignStart(campaign, userId);
	}

	/**
	 * Any failure is logged and swallowed, so callers cannot tell whether the status change was
	 * stored.
	 */
	public void pause(Integer id, Integer userId, Integer status, String statusMessage) {
		try {
			NDPLogger.info("Campaign ["+id+"] paused by user ["+userId+"]");
			admCampaignsDao.pause(id, userId, status, statusMessage);
		} catch (Exception e) {
			NDPLogger.error("Error while pausing/unpausing", e);
		}
	}

	public void updateStatus(AdmCampaignsModel campaign) {
		admCampaignsDao.updateStatus(campaign);
	}

	/**
	 * Returns true only when the DAO reports more than zero affected rows; zero, meaning nothing
	 * matched the id and access filter, gives false.
	 */
	public boolean deleteCampaign(Integer id, Integer userId, Integer entityId, Integer accessLevel) {
		return admCampaignsDao.deleteCampaign(id, userId, entityId, accessLevel) > 0;
	}

	public Integer testSms(AdmCampaignsModel campaign, String dialWithParameters) {
		return 0;
	}

	public void updateCurrentCampaignsStatusIfQueueIsEmpty(Integer lastStatusChangeSince) throws DataAccessException {
		admCampaignsDao.updateCurrentCampaignsStatusIfQueueIsEmpty(lastStatusChangeSince);
	}

	public HashSet<String> getCampaignsWithMessagesInQueueByStatuses(Integer... statuses) throws DataAccessException {
		return admCampaignsDao.getCampaignsWithMessagesInQueueByStatuses(statuses);
	}

	public void initCampaignStats(Integer campaign) {
		admCampaignsDao.initCampaignStats(campaign);
	}

	public void updateCampaignTotalCount(Integer campaign) {
		admCampaignsDao.updateCampaignTotalCount(campaign);
	}

	/**
	 * Turns the status rows into a status-to-count map. Rows (1, 5) and (2, 3) give {1=5, 2=3}. If
	 * a status repeats, the later row's count wins, and an empty result gives an empty map.
	 */
	public HashMap<Integer, Integer> getStatusStats(Integer userId, Integer entityId, Integer accessLevel) {
		List<CampaignStatusStatModel> statsList = admCampaignsDao.getStatusStats(userId, entityId, accessLevel);
		HashMap<Integer, Integer> statsMap = new HashMap<Integer, Integer>();
		for (CampaignStatusStatModel stat : statsList) {
			statsMap.put(stat.getStatus(), stat.getCount());
		}
		return statsMap;
	}

	public BigDecimal getProcessId() {
		return b2bOtfDialsInfoDao.getProcessId();
	}
}
