/*
 * Scans the configured internal-file folder for new files and starts an InternalFileReader for
 * each one on the file-reader pool. A file counts as new when it is not a directory and its name
 * contains none of .processing, .processed, .failed or .rejected. Before dispatch the file is
 * renamed with .processing appended, so later scans skip it. Each reader gets a prototype
 * InternalFileDto built around the renamed file.
 */
package com.vallator.ndp.filehandler.thread;

import com.vallator.ndp.common.dao.AdmInternalUsersDao;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.filehandler.defines.DatabaseCache;
import com.vallator.ndp.filehandler.dto.InternalFileDto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class InternalFileListener implements Runnable {

    @Autowired AdmInternalUsersDao admInternalUsersDao;
    @Autowired ApplicationContext context;
    @Autowired DatabaseCache dbProperties;

    @Autowired ThreadPoolExecutor fileReadersPool;

    @Override
    public void run() {
        try {
            // Tags this run's log output. The finally block clears it so the key does not stay on
            // this thread after run returns.
            ThreadContext.put("INTERNAL", "0");

            NDPLogger.info("CHECKING INTERNAL FILE PATH: " + dbProperties.getInternalFilePath());

            List<File> filesList = listFilesForFolder(new File(dbProperties.getInternalFilePath()));

            if (filesList == null) {
                return;
            }

            Integer listSize = filesList.size();

            // An empty list, which includes a missing or unreadable folder, ends the run without
            // logging.
            if (listSize <= 0) {
                return;
            }

            NDPLogger.info("FOUND " + listSize + " FILES");

            for(File f : filesList){
                // For example, users.csv in the folder becomes users.csv.processing. The path is
                // built from the configured folder, which is f's own folder, since f came from
                // listing it.
                File renamedFile = new File(dbProperties.getInternalFilePath() + "/" + f.getName() + ".processing");

                f.renameTo(renamedFile);

                Runnable fileReader = context.getBean(InternalFileReader.class,
                    context.getBean(InternalFileDto.class, renamedFile)
                );

                fileReadersPool.execute(fileReader);
            }
        } catch (Exception e) {
            // An exception stops the loop, so files after the failing one are left for a later
            // run.
            NDPLogger.error("INTERNAL USERS READER ERROR ", e);
        } finally {
            ThreadContext.clearMap();
        }
    }

    /**
     * Returns the plain files directly inside folder, without descending into subfolders. The
     * markers are matched anywhere in the name, so a.processing.csv is skipped as well. Returns
     * null for a null folder, and an empty list when listFiles returns null.
     */
    private List<File> listFilesForFolder(final File folder) {
        List<File> fList = null;

        if (folder != null) {
            fList = new ArrayList<>();

            File[] directory = folder.listFiles();

            if (directory != null) {
                for (final File fileEntry : directory) {
                    if (!fileEntry.isDirectory() && !fileEntry.getName().contains(".processing") && !fileEntry.getName().contains(".processed") && !fileEntry.getName().contains(".failed") && !fileEntry.getName().contains(".rejected")) {
                        fList.add(fileEntry);
                    }
                }
            }
        }
        return fList;
    }
}
