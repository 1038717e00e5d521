/*
 * Looks up campaigns that are ready and have files, and hands each file to a Reader task on the
 * file-reader pool. For each campaign it first sets the campaign status to 3. Then, for each of
 * the campaign's files, it builds a prototype FileDto (campaign id set, group id null), binds a
 * Reader to it, submits the reader and sets the file status to 2. Readers run asynchronously, so
 * the file status changes right after submission, before the file has been read. campaignsList is
 * an instance field of a singleton, so each run overwrites it.
 */
package com.vallator.ndp.filehandler.thread;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.models.database.AdmFileModel;
import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.ndp.common.services.AdmFileService;
import com.vallator.ndp.filehandler.dto.FileDto;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class CampaignListener implements Runnable {

    @Autowired AdmCampaignsService admCampaignsService;
    @Autowired AdmFileService admFileService;
    @Autowired ThreadPoolExecutor fileReadersPool;
    @Autowired ApplicationContext context;

    private List<AdmCampaignsModel> campaignsList;

    @Override
    public void run() {
        try {
            // Get All campaigns ready for processing
            this.campaignsList = admCampaignsService.getReadyCampaignsWithFiles();

            // A null result from the service throws here, and the outer Throwable handler catches
            // it, which ends this run.
            if (this.campaignsList.isEmpty()) {
                NDPLogger.info("NO CAMPAIGNS ARE READY FOR PROCESSING");
            } else {
                NDPLogger.info(this.campaignsList.size() + " CAMPAIGNS ARE READY FOR PROCESSING");
            }

            // For Each One
            for (AdmCampaignsModel campaign : this.campaignsList) {
                // Errors are caught per campaign. A bean-creation or number-format failure stops
                // that campaign's remaining files, but the loop goes on to the next campaign, and
                // the campaign keeps status 3.
                try {
                    admCampaignsService.updateCampaignWithStatus(campaign.getCampaignId(), 3);

                    // For Each Files of this batch
                    for (AdmFileModel file : campaign.getAdmFiles()) {
                        // Create file variables
                        Integer campaignId = campaign.getCampaignId();
                        Integer fileId = file.getFileId();
                        File campaignFile = new File(file.getFilePath());
                        Integer fileType = file.getFileType();

                        // Generate a file Dto, which will be used by the file readers
                        Runnable fileReader = context.getBean(Reader.class,
                            context.getBean(FileDto.class,
                                campaignId, null, fileId, campaignFile, fileType, campaign.getIsInternal()
                            )
                        );

                        // Any exception thrown by execute, such as a rejection, is not among those
                        // caught per campaign, so it skips to the outer handler and abandons the
                        // remaining campaigns.
                        fileReadersPool.execute(fileReader);

                        admFileService.updateFileStatus(fileId, 2);
                    }
                } catch (BeansException e) {
                    NDPLogger.debug("Beans Error " + e.getMessage());
                    NDPLogger.error("Beans Error " + e.getMessage(), e);
                } catch (NumberFormatException e) {
                    NDPLogger.debug("Error Reading Value " + e.getMessage());
                    NDPLogger.error("Error Reading Value " + e.getMessage(), e);
                }
            }
        } catch (Throwable th) {
            // Catching Throwable means no failure escapes run().
            NDPLogger.error("Error in campaign listener", th);
        }
    }
}
