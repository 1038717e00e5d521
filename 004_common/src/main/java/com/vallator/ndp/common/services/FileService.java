/*
 * Writes Base64-supplied uploads to disk after checking that their first line fits the declared
 * file type, and reads failed-dial files back as lines. storeFile decodes the content, creates the
 * parent directory, validates and only then writes, so content that fails validation is never
 * written, though its directory may already have been created. Both methods turn every failure
 * into an NDPException, and validation errors keep their own code.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmFileModel;
import com.vallator.ndp.common.util.FileTypeValidate;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class FileService {

	@Autowired
	FileTypeValidate fileTypeValidate;

	public void storeFile(AdmFileModel admFileModel) throws NDPException {
		try {
			// Malformed Base64 raises IllegalArgumentException here, which the last catch wraps as
			// GENERAL_ERROR.
			byte[] decodedImg = Base64.getDecoder()
					.decode(admFileModel.getB64String().getBytes(StandardCharsets.UTF_8));

			Path fullPath = Paths.get(admFileModel.getFilePath()).toAbsolutePath().normalize();
			// The directory comes from the raw path's parent, not the normalized absolute one. A
			// path with no parent yields null here, and that ends as GENERAL_ERROR.
			File directory = Paths.get(admFileModel.getFilePath()).getParent().toFile();

			if (!directory.exists()) {
				Files.createDirectories(Paths.get(admFileModel.getFilePath()).getParent());
			}

			// The bytes are decoded with the platform default charset, and only the text before
			// the first newline is validated: for "a\nb", only "a" is checked.
			String fileString = new String(decodedImg);
			String firstLine = fileString.split("\n", 2)[0];

			if (!fileTypeValidate.verifyStringType(firstLine, admFileModel.getFileType())) {
				throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.DIALS_FORMAT_NOT_MATCHED);
			}

			// Save the file locally
			Files.write(fullPath, decodedImg);

		} catch (NDPException e) {
			// Rethrows validation failures unchanged, so their codes are not replaced by
			// GENERAL_ERROR.
			throw e;
		} catch (IOException e) {
			NDPLogger.info("Exception while storing file");
			NDPLogger.error("Exception ex : " + e.getMessage(), e);
			throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
		} catch (Exception e) {
			NDPLogger.info("Exception while storing file");
			NDPLogger.error("Exception ex : " + e.getMessage(), e);
			throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
		}
	}

	public List<String> readFile(AdmFileModel admFileModel) throws NDPException {
		List<String> list = null;
		try {

			// Reads from the failed-file path, not the stored file path, and decodes lines as
			// UTF-8. A missing file maps to INVALID_FILE_PATH, and anything else maps to
			// GENERAL_ERROR.
			Path fullPath = Paths.get(admFileModel.getFailedPath()).toAbsolutePath().normalize();
			list = Files.readAllLines(fullPath);
			return list;

		} catch (NoSuchFileException e) {
			NDPLogger.info("Exception while storing file");
			NDPLogger.error("Exception ex : " + e.getMessage(), e);
			throw new NDPException(B2bCodes.WarnningCodes.INVALID_FILE_PATH, "Invalid file path");
		} catch (Exception e) {
			NDPLogger.info("Exception while storing file");
			NDPLogger.error("Exception ex : " + e.getMessage(), e);
			throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
		}
	}
}
