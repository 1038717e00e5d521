/*
 * Checks one line of an uploaded file and turns it into a campaign dial record or a group MSISDN
 * record, then sends that record to the file's insert or update batch writer. The line's comma
 * count must match the file type, and the MSISDN must pass the configured regex, parse as a long
 * and, for internal files, appear in the internal-users cache. Parameter text must also pass
 * format checks. A rejected line is written to the file DTO with a reason and logged. Logging
 * context keys are set for the run and cleared at the end because pool threads are reused.
 */
package com.vallator.ndp.filehandler.thread;

import com.vallator.ndp.common.cache.AdmInternalUsersCache;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.B2bOtfDialInfoModel;
import com.vallator.ndp.common.models.database.GroupMsisdnModel;
import com.vallator.ndp.common.models.database.MsisdnParamModel;
import com.vallator.ndp.filehandler.defines.DatabaseCache;
import com.vallator.ndp.filehandler.dto.FileDto;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
@Scope("prototype")
public class Parser implements Runnable {
	@Autowired
	ApplicationContext context;
	@Autowired
	DatabaseCache dbProperties;
	@Autowired
	AdmInternalUsersCache admInternalUsersCache;
	/**
	 * The file DTO is shared with every other parser of the same file and collects counts,
	 * rejected lines and the batch writers.
	 */
	private final FileDto fileDto;
	private final String line;
	private MsisdnParamModel model;

	public Parser(String line, FileDto file) {
		this.line = line;
		this.fileDto = file;
	}

	@Override
	public void run() {
		if (fileDto.getCampaignId() != null) {
			ThreadContext.put("CAMPAIGN", String.valueOf(fileDto.getCampaignId()));
		} else {
			ThreadContext.put("GROUP", String.valueOf(fileDto.getGroupId()));
		}
		ThreadContext.put("FILE", String.valueOf(fileDto.getFileId()));
		ThreadContext.put("MSISDN", line);
		int fileType = fileDto.getFileType();
		// The line type is the comma count capped at 2: "555" gives 0, "555,Bob" gives 1, and both
		// "555,a=1,b=2" and "555,a=1,b=2,c=3" give 2.
		int lineType = Math.min(StringUtils.countOccurrencesOf(line, ","), 2);
		try {
			if (lineType != fileType) {
				switch (lineType) {
				case 0:
					fileDto.writeLine(line, "PARAMETERS DON'T MATCH FILE TYPE");
					break;
				default:
					fileDto.writeLine(line.substring(0, line.indexOf(',')), "PARAMETERS DON'T MATCH FILE TYPE");
					break;
				}
				// Each rejection throws so that control jumps to the shared catch, which logs the
				// reason; nothing after the throw runs for this line.
				throw new Exception("PARAMETERS DON'T MATCH FILE TYPE");
			}
			if (fileDto.getCampaignId() != null) {
				// A campaign id takes precedence; only without one is the record built as a group
				// member.
				model = context.getBean(B2bOtfDialInfoModel.class);
				((B2bOtfDialInfoModel) model).setCampaignId(fileDto.getCampaignId());
				((B2bOtfDialInfoModel) model).setProcessId(fileDto.getProcessId());
			} else {
				model = context.getBean(GroupMsisdnModel.class);
				((GroupMsisdnModel) model).setGroupId(fileDto.getGroupId());
			}
			switch (fileType) {
			case 0:
				model.setMsisdn(line.trim());
				break;
			case 1:
				String msisdn = line.substring(0, line.indexOf(',')),
						param = "Name=" + line.substring(line.indexOf(',') + 1);
				msisdn = msisdn.trim();
				param = param.trim();
				model.setMsisdn(msisdn);
				model.setParameters(param);
				break;
			default:
				msisdn = line.substring(0, line.indexOf(',')); 
				// For type 2 the text after the first comma is kept as-is, so "555,a=1,b=2" yields
				// "a=1,b=2".
				param = line.substring(line.indexOf(',') + 1);
				msisdn = msisdn.trim();
				param = param.trim();
				model.setMsisdn(msisdn);
				model.setParameters(param);
				break;
			}
			if (!model.getMsisdn().matches(dbProperties.getMsisdnRegex())) {
				if (lineType == 0) {
					fileDto.writeLine(line, "INVALID MSISDN");
				} else {
					fileDto.writeLine(line.substring(0, line.indexOf(',')), "INVALID MSISDN");
				}
				throw new Exception("INVALID MSISDN");
			}
			try {
				// This rejects a value the regex allows but that is not numeric or does not fit in
				// a long; unlike the other checks, it only logs and writes no rejected line.
				Long.parseLong(model.getMsisdn());
			} catch (NumberFormatException x) {
				throw new Exception("INVALID MSISDN - NOT A NUMBER");
			}
			if (fileDto.getIsInternal() && !admInternalUsersCache.getAdmInternalUsersMap().containsKey(model.getMsisdn())) {
				if (lineType == 0) {
					fileDto.writeLine(line, " IS NOT INTERNAL");
				} else {
					fileDto.writeLine(line.substring(0, line.indexOf(',')), " IS NOT INTERNAL");
				}
				throw new Exception("INVALID MSISDN - NOT INTERNAL");
			}
			if (fileType > 0) {
				String p = model.getParameters();
				if (p == null) {
					fileDto.writeLine(line.substring(0, line.indexOf(',')), "MISSING PARAMETERS");
					throw new Exception("MISSING PARAMETERS");
				}
				String[] splitParams = p.split(",");
				if (splitParams.length == 0) {
					fileDto.writeLine(line.substring(0, line.indexOf(',')), "MISSING PARAMETERS");
					throw new Exception("MISSING PARAMETERS");
				}
				// A type 1 line with nothing after the comma becomes "Name=", which leaves an
				// empty value and is rejected here.
				if (fileType == 1 && p.substring(p.indexOf("=") + 1).equals("")) {
					fileDto.writeLine(line.substring(0, line.indexOf(',')), "MISSING PARAMETER: " + p);
					throw new Exception("MISSING PARAMETER: " + p);
				}
				for (int i = 0; i < splitParams.length; i++) {
					if (i == 0 && splitParams[i].replace("=", "").matches(".*\\d|[~!@#$%^&*=\\+\\-].*")) {
						fileDto.writeLine(line.substring(0, line.indexOf(',')),
								"INVALID PARAMETER: " + splitParams[i]);
						throw new Exception("INVALID PARAMETER: " + splitParams[i]);
					}
					// Each parameter must contain exactly one '=': "a=1" passes, while "a" and
					// "a=1=2" fail.
					if (StringUtils.countOccurrencesOf(splitParams[i], "=") != 1) {
						fileDto.writeLine(line.substring(0, line.indexOf(',')),
								"INVALID PARAMETER: " + splitParams[i]);
						throw new Exception("INVALID PARAMETER: " + splitParams[i]);
					}
				}
			}

			// The MSISDN set preloaded for the group decides between insert and update, and only
			// inserts raise the success count.
			if (!fileDto.isExistedMSISDN(model.getMsisdn())) {
				fileDto.getInsertBatchWriter().execute(model);
				fileDto.incrementSuccessCount();
			} else {
				fileDto.getUpdateBatchWriter().execute(model);
			}
		} catch (Exception e) {
			NDPLogger.debugError("VALIDATION FAILED: " + e.getMessage());
			NDPLogger.error("VALIDATION FAILED: " + e.getMessage());
		} finally {
			ThreadContext.clearMap();
		}
	}
}
