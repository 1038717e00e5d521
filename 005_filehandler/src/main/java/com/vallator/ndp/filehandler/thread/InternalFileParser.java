/*
 * Validates one CSV line of an internal-users file and, if it passes, queues it for insertion. The
 * line must split into exactly three comma-separated fields (username, MSISDN, email), and each is
 * trimmed. A failure writes the trimmed line with a reason to the DTO and ends in an exception
 * that is only logged. On success the success count is raised before the model reaches the batch
 * writer, which lowers it again if the batch fails.
 */
package com.vallator.ndp.filehandler.thread;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmInternalUsersModel;
import com.vallator.ndp.filehandler.defines.DatabaseCache;
import com.vallator.ndp.filehandler.dto.InternalFileDto;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class InternalFileParser implements Runnable {

    @Autowired ApplicationContext context;
    @Autowired DatabaseCache dbProperties;

    final String line;
    final InternalFileDto fileDto;

    public InternalFileParser(String line, InternalFileDto fileDto) {
        this.line = line;
        this.fileDto = fileDto;
    }

    @Override
    public void run() {
        try {
            String[] parts = line.split(",");

            // split drops trailing empty strings, so "bob,123," yields two parts and is rejected,
            // and so is "bob,123,x,y" with four.
            if (parts.length != 3) {
                fileDto.writeLine(line.trim(), "INVALID LINE");
                throw new Exception("INVALID LINE");
            }

            AdmInternalUsersModel model = context.getBean(AdmInternalUsersModel.class);

            model.setUsername(parts[0].trim());
            model.setMsisdn(parts[1].trim());
            model.setEmail(parts[2].trim());

            if (!model.getMsisdn().matches(dbProperties.getMsisdnRegex())) {
                fileDto.writeLine(line.trim(), "INVALID MSISDN");
                throw new Exception("INVALID MSISDN");
            }

            // Checked after the MSISDN, so a line failing both checks is reported as INVALID
            // MSISDN. For example, " ,123,x" with a valid MSISDN gives MISSING USERNAME.
            if (model.getUsername() == null || model.getUsername().trim().isEmpty()) {
                fileDto.writeLine(line.trim(), "MISSING USERNAME");
                throw new Exception("MISSING USERNAME");
            }

            fileDto.incrementSuccessCount();
            fileDto.getBatchWriter().execute(model);
        } catch (Exception e) {
            NDPLogger.debugError("VALIDATION FAILED: " + e.getMessage());
        } finally {
            // Clears the logging context of the pool thread that ran this line.
            ThreadContext.clearMap();
        }
    }
}
