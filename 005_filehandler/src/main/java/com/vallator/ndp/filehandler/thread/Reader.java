/*
 * Prepares an uploaded MSISDN file and dispatches its lines for validation. The file is first
 * sorted in place on its first comma field. It is then read backwards, so equal MSISDNs sit next
 * to each other and a repeat of the previous one is rejected as a duplicate. Each other non-blank
 * line is passed to a new Parser that runs on the file's parser pool. After the last line, a
 * cleanup thread built from the context with the same file DTO is started. Any failure skips the
 * cleanup thread, and the reader and logging context are released in all cases.
 */
package com.vallator.ndp.filehandler.thread;

import com.vallator.ndp.common.dao.GroupMsisdnDao;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.filehandler.dto.FileDto;
import com.google.code.externalsorting.ExternalSort;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.annotation.PostConstruct;

import org.apache.commons.io.input.ReversedLinesFileReader;
import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class Reader implements Runnable {

	@Autowired
	ApplicationContext context;
	@Autowired
	GroupMsisdnDao groupMsisdnDao;

	private final FileDto fileDto;
	/**
	 * The line field holds the current line, and the loop ends when it becomes null at the start
	 * of the file.
	 */
	private String line;

	public Reader(FileDto file) {
		this.fileDto = file;
	}

	@PostConstruct
	public void init() {
		if (fileDto.getGroupId() != null) {
			fileDto.setExistedMSISDN(groupMsisdnDao.getMsisdnByGroupId(fileDto.getGroupId()));
		}
	}

	@Override
	public void run() {

		ThreadContext.put("FILE", String.valueOf(fileDto.getFileId()));
		if (fileDto.getCampaignId() != null) {
			ThreadContext.put("CAMPAIGN", String.valueOf(fileDto.getCampaignId()));
		} else {
			ThreadContext.put("GROUP", String.valueOf(fileDto.getGroupId()));
		}
		ReversedLinesFileReader reader = null;
		long startTime;

		try {
			NDPLogger.info("PREPARING FILE");
			startTime = System.currentTimeMillis();
			// sort descending by MSISDN so the reversed read yields ascending order with duplicates adjacent
			ExternalSort.mergeSortedFiles(
					ExternalSort.sortInBatch(fileDto.getFile(),
							(o1, o2) -> o2.split(",")[0].compareTo(o1.split(",")[0]), false),
					new File(fileDto.getFile().getPath()),
					(o1, o2) -> o2.split(",")[0].compareTo(o1.split(",")[0]), false);

			NDPLogger.info("PREPARING FILE TOOK " + (System.currentTimeMillis() - startTime) + " ms");
			reader = new ReversedLinesFileReader(fileDto.getFile(), Charset.defaultCharset());
			NDPLogger.info("FILE READ STARTED");

			startTime = System.currentTimeMillis();
			// lastLine holds the last dispatched MSISDN, and starting empty lets the first line
			// through.
			String lastLine = "";
			do {
				line = reader.readLine();
				if (line != null && !line.trim().equals("")) {
					fileDto.incrementLineCount();
					String[] s = line.split(",");
					if (fileDto.getFileType() > 0) {
						if (!s[0].trim().equals(lastLine)) {
							// Each line gets its own Parser bean, with the line and DTO passed as
							// constructor arguments, and the read loop does not wait for it to
							// finish.
							Runnable lineParser = context.getBean(Parser.class, line, fileDto);
							fileDto.getParsersPool().execute(lineParser);
							// For parameter files, a line with an empty or missing second field
							// does not become the duplicate key, so in "555" followed by "555,a=1"
							// both lines are dispatched.
							if (s.length > 1 && !s[1].trim().equals("")) {
								lastLine = line.split(",")[0].trim();
							}	
						} else {
							fileDto.writeLine(line, "DUPLICATE MSISDN");
							fileDto.incrementDuplicatesCount();
							NDPLogger.debugError("DUPLICATE MSISDN: " + line);
							NDPLogger.error("DUPLICATE MSISDN: " + line);
						}
					} else {
						if (!s[0].trim().equals(lastLine)) {
							Runnable lineParser = context.getBean(Parser.class, line, fileDto);
							fileDto.getParsersPool().execute(lineParser);
							// For plain files every dispatched MSISDN becomes the key, so a second
							// "555" is written out as a duplicate and counted.
							lastLine = line.split(",")[0].trim();
						} else {
							fileDto.writeLine(line, "DUPLICATE MSISDN");
							fileDto.incrementDuplicatesCount();
							NDPLogger.debugError("DUPLICATE MSISDN: " + line);
							NDPLogger.error("DUPLICATE MSISDN: " + line);
						}
					}

				}
			} while (line != null);
			NDPLogger.info("FILE READ TOOK " + (System.currentTimeMillis() - startTime) + " ms");
			DtoShutdownThread shutdownThread = context.getBean(DtoShutdownThread.class, fileDto);
			if (fileDto.getCampaignId() != null) {
				shutdownThread.setName("CAMPAIGN:" + fileDto.getCampaignId() + " FILE:" + fileDto.getFileId() + " CLEANUP TASK");
			} else {
				shutdownThread.setName("GROUP:" + fileDto.getGroupId() + " FILE:" + fileDto.getFileId() + " CLEANUP TASK");
			}
			shutdownThread.start();
		} catch (IOException e) {
			NDPLogger.debug("Error Reading File");
			NDPLogger.error("Error Reading File", e);
		} catch (BeansException e) {
			NDPLogger.debug("ERROR CREATING PARSER");
			NDPLogger.error("ERROR CREATING PARSER", e);
		} catch (Throwable e) {
			NDPLogger.debug("ERROR CREATING PARSER");
			NDPLogger.error("ERROR CREATING PARSER", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					NDPLogger.error("ERROR CLOSING FILE READER", e);
				}
			}
			ThreadContext.clearMap();
		}
	}
}
