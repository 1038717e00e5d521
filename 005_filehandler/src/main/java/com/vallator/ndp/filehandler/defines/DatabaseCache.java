/*
 * Caches the file-handler settings from the system-properties group Defines.GROUP_ID. It parses
 * them into typed fields and into three injected ThreadPoolProperties holders for the reader,
 * parser and writer pools. retrieveProperties runs once after injection and can be run again later
 * to reload. Consumers such as FileDto read the getters when they build their pools, so a reload
 * affects only objects created after it.
 */
package com.vallator.ndp.filehandler.defines;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.services.AdmSystemPropertiesService;

import java.util.HashMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(BeanDefinition.SCOPE_SINGLETON)
public class DatabaseCache extends com.vallator.ndp.common.cache.DatabaseCache {

    @Autowired
    private AdmSystemPropertiesService propertiesService;
    /**
     * Raw key/value map from the last load; it is replaced as a whole on each call to
     * retrieveProperties.
     */
    private HashMap<String, String> DbProperties;

    private String msisdnRegex;

    private int listenerDelayMilli;

    private String rejectedPath;
    private String internalFilePath;

    /**
     * ThreadPoolProperties is prototype-scoped, so reader, parser and writer are three separate
     * instances and setting one never changes the others.
     */
    @Autowired
    private ThreadPoolProperties reader;
    @Autowired
    private ThreadPoolProperties parser;
    @Autowired
    private ThreadPoolProperties writer;

    private int writerBatchSize;

    /**
     * Each integer property goes through Integer.valueOf, which throws NumberFormatException for a
     * missing (null) or non-numeric value. Fields assigned before the failing key keep their new
     * values. Fields after it keep the previous load's values, or 0/null on the first load.
     */
    @PostConstruct
    public void retrieveProperties(){
        try {
            DbProperties = propertiesService.loadByGroupId(Defines.GROUP_ID);

            listenerDelayMilli = Integer.valueOf(DbProperties.get(Defines.LISTENER_DELAY));

            // The keep-alive number has no unit here; FileDto treats the parser value as days and
            // the writer value as seconds.
            reader.setCorePool(Integer.valueOf(DbProperties.get(Defines.READER_CORE_POOL)));
            reader.setMaxPool(Integer.valueOf(DbProperties.get(Defines.READER_MAX_POOL)));
            reader.setKeepAlive(Integer.valueOf(DbProperties.get(Defines.READER_KEEP_ALIVE)));
            reader.setQueueSize(Integer.valueOf(DbProperties.get(Defines.READER_QUEUE_SIZE)));

            parser.setCorePool(Integer.valueOf(DbProperties.get(Defines.PARSER_CORE_POOL)));
            parser.setMaxPool(Integer.valueOf(DbProperties.get(Defines.PARSER_MAX_POOL)));
            parser.setKeepAlive(Integer.valueOf(DbProperties.get(Defines.PARSER_KEEP_ALIVE)));
            parser.setQueueSize(Integer.valueOf(DbProperties.get(Defines.PARSER_QUEUE_SIZE)));

            writer.setCorePool(Integer.valueOf(DbProperties.get(Defines.WRITER_CORE_POOL)));
            writer.setMaxPool(Integer.valueOf(DbProperties.get(Defines.WRITER_MAX_POOL)));
            writer.setKeepAlive(Integer.valueOf(DbProperties.get(Defines.WRITER_KEEP_ALIVE)));
            writer.setQueueSize(Integer.valueOf(DbProperties.get(Defines.WRITER_QUEUE_SIZE)));

            // The three string properties are stored as read; a missing key leaves the field null,
            // with no exception.
            msisdnRegex = DbProperties.get(Defines.MSISDN_REGEX);
            rejectedPath = DbProperties.get(Defines.REJECTED_MSISDN_PATH);
            internalFilePath = DbProperties.get(Defines.INTERNAL_FILE_PATH);

            writerBatchSize = Integer.valueOf(DbProperties.get(Defines.WRITER_BATCH_SIZE));
        } catch (NumberFormatException e) {
            NDPLogger.info("INVALID PROPERTY");
            NDPLogger.debugError("INVALID PROPERTY " + e.getMessage());
            NDPLogger.error("INVALID PROPERTY " , new Throwable[] { e });
        }
    }

    public int getListenerDelayMilli() {
        return listenerDelayMilli;
    }

    public ThreadPoolProperties getReader() {
        return reader;
    }

    public ThreadPoolProperties getParser() {
        return parser;
    }

    public ThreadPoolProperties getWriter() {
        return writer;
    }

    public String getRejectedPath() {
        return rejectedPath;
    }

    public String getMsisdnRegex() {
        return msisdnRegex;
    }

    public int getWriterBatchSize() {
        return writerBatchSize;
    }

    public String getInternalFilePath() {
        return internalFilePath;
    }

    /**
     * An override set here lasts only until the next retrieveProperties, which reassigns
     * internalFilePath from the map.
     */
    public void setInternalFilePath(String internalFilePath) {
        this.internalFilePath = internalFilePath;
    }
}
