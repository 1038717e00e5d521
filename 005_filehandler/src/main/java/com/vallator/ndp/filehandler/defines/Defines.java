/*
 * Holds the key names that DatabaseCache looks up in the file-handler property group. Each
 * constant is a plain string key, and only static constants are declared here.
 */
package com.vallator.ndp.filehandler.defines;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(BeanDefinition.SCOPE_SINGLETON)
public class Defines extends com.vallator.ndp.common.defines.Defines {
    /**
     * Group id passed to loadByGroupId; every other key below is looked up inside this group.
     */
    public static final String GROUP_ID = "B2B_FILE_HANDLER";

    /**
     * The value is parsed as an integer count of milliseconds.
     */
    public static final String LISTENER_DELAY = "LISTENER_DELAY_MILLISECONDS";

    /**
     * The four keys of each pool block map onto one ThreadPoolProperties holder, with every value
     * parsed as an int.
     */
    public static final String READER_CORE_POOL = "READER_CORE_POOL";
    public static final String READER_MAX_POOL = "READER_MAX_POOL";
    public static final String READER_KEEP_ALIVE = "READER_KEEP_ALIVE";
    public static final String READER_QUEUE_SIZE = "READER_QUEUE_SIZE";

    public static final String PARSER_CORE_POOL = "PARSER_CORE_POOL";
    public static final String PARSER_MAX_POOL = "PARSER_MAX_POOL";
    public static final String PARSER_KEEP_ALIVE = "PARSER_KEEP_ALIVE";
    public static final String PARSER_QUEUE_SIZE = "PARSER_QUEUE_SIZE";

    public static final String WRITER_CORE_POOL = "WRITER_CORE_POOL";
    public static final String WRITER_MAX_POOL = "WRITER_MAX_POOL";
    public static final String WRITER_KEEP_ALIVE = "WRITER_KEEP_ALIVE";
    public static final String WRITER_QUEUE_SIZE = "WRITER_QUEUE_SIZE";
    /**
     * Passed as the first argument when FileDto creates each batch writer.
     */
    public static final String WRITER_BATCH_SIZE = "WRITER_BATCH_SIZE";

    /**
     * Root folder for rejected-line CSVs; FileDto appends campaigns/<id> or groups/<id> below it.
     */
    public static final String REJECTED_MSISDN_PATH = "REJECTED_MSISDN_PATH";

    public static final String INTERNAL_FILE_PATH = "INTERNAL_FILE_PATH";

    /**
     * Read as a raw string; no pattern is compiled here.
     */
    public static final String MSISDN_REGEX = "MSISDN_REGEX";
}
