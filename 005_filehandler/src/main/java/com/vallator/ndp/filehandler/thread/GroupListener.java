/*
 * Looks up groups that are ready and have files, and dispatches a Reader for each file to the
 * file-reader pool. Each file gets a prototype FileDto with campaign id null, the group id set and
 * the internal flag false. After its reader is submitted, the file status becomes 2. Once every
 * file of a group is submitted, the group status becomes 2. The group status is set after its
 * files rather than before, so a failure partway through a group leaves the group's status
 * unchanged while its earlier files are already marked and queued.
 */
package com.vallator.ndp.filehandler.thread;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmFileModel;
import com.vallator.ndp.common.models.database.GroupsModel;
import com.vallator.ndp.common.services.AdmFileService;
import com.vallator.ndp.common.services.GroupsService;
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
public class GroupListener implements Runnable {

    @Autowired ThreadPoolExecutor fileReadersPool;
    @Autowired ApplicationContext context;
    @Autowired
    GroupsService groupsService;
    @Autowired AdmFileService admFileService;


    private List<GroupsModel> groupsList;

    @Override
    public void run() {
        try {
            // A lookup failure ends the whole run. Only NDPException is caught here, so any other
            // exception escapes run().
            this.groupsList = groupsService.getReadyGroupsWithFiles();
        } catch (NDPException e) {
            NDPLogger.error("Error While Getting Ready Groups", e);
            return;
        }

        if (this.groupsList.isEmpty()) {
            NDPLogger.info("NO GROUPS ARE READY FOR PROCESSING");
        } else {
            NDPLogger.info(this.groupsList.size() + " GROUPS ARE READY FOR PROCESSING");
        }

        // For Each One
        for (GroupsModel group : this.groupsList) {
            // Errors are caught per group, so one failing group does not stop the groups after it.
            try {
                // For Each Files of this group
                for (AdmFileModel file : group.getAdmFiles()) {
                    // Create file variables
                    Integer groupId = group.getGroupId();
                    Integer fileId = file.getFileId();
                    File campaignFile = new File(file.getFilePath());
                    Integer fileType = file.getFileType();

                    // Generate a file Dto, which will be used by the file readers
                    Runnable fileReader = context.getBean(Reader.class,
                        context.getBean(FileDto.class,
                            null, groupId, fileId, campaignFile, fileType, false
                        )
                    );

                    // Exceptions thrown by execute are not caught in this method and escape run(),
                    // which skips the remaining groups.
                    fileReadersPool.execute(fileReader);

                    admFileService.updateFileStatus(fileId, 2);
                }

                groupsService.updateGroupStatus(group.getGroupId(), 2);

            } catch (BeansException e) {
                NDPLogger.debug("Beans Error " + e.getMessage());
                NDPLogger.error("Beans Error " + e.getMessage(), e);
            } catch (NumberFormatException e) {
                NDPLogger.debug("Error Reading Value " + e.getMessage());
                NDPLogger.error("Error Reading Value " + e.getMessage(), e);
            } catch (NDPException e) {
                // Readers that were already submitted keep running even though the group status
                // was not set to 2.
                NDPLogger.error("Error While Updating Group Status",e);
            }
        }
    }
}
