/*
 * Builds AdmFileModel records for uploaded files, either from a multipart upload with its API
 * request or from a file request that carries Base64 content. Both builders place the file under
 * the UPLOAD_FILES_PATH value held in AppInit's DbProperties and prefix the cleaned file name with
 * getFileStamp's timestamp. Both also set file status 1 and turn any failure into NDPException
 * with GENERAL_ERROR.
 */
package com.vallator.ndp.b2b.dao.rowmapper;

import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.b2b.defines.B2bWebserviceDefines;
import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.request.FileRequestModel;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmFileModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Component
public class AdmFileMapper {

    @Autowired
    AppInit appInit;

    /**
     * cleanPath normalizes the client's name and getFilename keeps only what follows the last
     * slash, so "../x/report.csv" becomes "report.csv". The stamp is joined to that name with no
     * separator. The fileType value is cast straight to Integer, so a missing key gives null and a
     * value of another type fails as ClassCastException, which is wrapped below.
     */
    public AdmFileModel fileToModel(MultipartFile file, ApiRequest<LinkedHashMap> groupsRequestModel) throws NDPException {
        AdmFileModel admFileModel = new AdmFileModel();
        try {
            String fileName = StringUtils.getFilename(StringUtils.cleanPath(file.getOriginalFilename()));
            String fileNameWithStamp = getFileStamp() + fileName;
            admFileModel.setFilePath(appInit.DbProperties.get(B2bWebserviceDefines.SystemPropertiesKeys.UPLOAD_FILES_PATH) + "/" + fileNameWithStamp);
            admFileModel.setFileStatus(1);

            Integer fileType = (Integer) groupsRequestModel.getRequest().get("fileType");
            admFileModel.setFileType(fileType);

        } catch (Exception e) {
            NDPLogger.info(" request To File Model ended with exception");
            NDPLogger.debugError(" request To File Model ended with exception ex : " + e.getMessage());
            NDPLogger.error(" request To File Model ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }
        return admFileModel;
    }

    public AdmFileModel requestToModel(FileRequestModel fileRequestModel) throws NDPException {
        AdmFileModel admFileModel = new AdmFileModel();
        try {
            // Here a "-" separates the stamp from the name, unlike in fileToModel. The Base64
            // content is copied as received for later decoding elsewhere.
            String fileNameWithStamp = getFileStamp() + "-" + StringUtils.getFilename(StringUtils.cleanPath(fileRequestModel.getFileName()));
            admFileModel.setFilePath(appInit.DbProperties.get(B2bWebserviceDefines.SystemPropertiesKeys.UPLOAD_FILES_PATH) +"/" +fileNameWithStamp);
            admFileModel.setFileStatus(1);
            admFileModel.setFileType(fileRequestModel.getFileType());
            admFileModel.setB64String(fileRequestModel.getB64String());

        } catch (Exception e) {
            NDPLogger.info(" request To File Model ended with exception");
            NDPLogger.debugError(" request To File Model ended with exception ex : " + e.getMessage());
            NDPLogger.error(" request To File Model ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }
        return admFileModel;
    }

    /**
     * The stamp has one-second resolution in the JVM's default time zone, so two files with the
     * same name built within the same second get the same path.
     */
    public String getFileStamp() {
        Date date = Calendar.getInstance().getTime();
        // A new SimpleDateFormat is built on each call because that class must not be shared
        // between threads.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
        return dateFormat.format(date);
    }

}
