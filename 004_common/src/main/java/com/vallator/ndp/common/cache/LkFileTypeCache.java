/*
 * Loads the list of file type records once, at bean start-up, into a public field that other beans
 * read directly.
 */
package com.vallator.ndp.common.cache;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.LkFileTypeModel;
import com.vallator.ndp.common.services.LkFileTypeService;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/*
    Cache for File types, to load file types like extension and content type
 */
@Component
public class LkFileTypeCache {

    @Autowired
    private LkFileTypeService lkFileTypeService;

    public List<LkFileTypeModel> fileTypes;

    @PostConstruct
    public void loadCache() {
        try {
            fileTypes = lkFileTypeService.loadFileTypes();
        } catch (NDPException ex) {
            // An NDPException is only logged, leaving fileTypes null; an unchecked exception would
            // instead escape the init method and fail bean creation.
            NDPLogger.error(" Load File Types ended with exception ex : " + ex.getMessage(), ex);
        }
    }
}
