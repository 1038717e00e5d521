/*
 * Names the configuration keys the adapter reads for its per-thread SMS counts, queue size
 * factors, batch update pools, instance count and quota service, all in one settings group. Each
 * key's string equals its constant name, so changing a string changes which stored setting is
 * read.
 */
package com.vallator.ndp.smppadapter.defines;

public class SmppPropertiesDefinition {

    /**
     * Group identifier for the keys below; it is the only value in this class that differs from
     * its constant name.
     */
    public static final String GROUP_ID = "SMPP_ADAPTER";
    
    public static final String ENTITY_QUOTA_URL_KEY = "ENTITY_QUOTA_URL";
    
    public static final String MAX_SMS_COUNT_PER_DEQUEUING_THREAD = "MAX_SMS_COUNT_PER_DEQUEUING_THREAD";

    public static final String MAX_SMS_COUNT_PER_MAPPING_THREAD = "MAX_SMS_COUNT_PER_MAPPING_THREAD";

    public static final String MAX_SMS_COUNT_PER_PROCESSING_THREAD = "MAX_SMS_COUNT_PER_PROCESSING_THREAD";

    public static final String MAX_SMS_COUNT_PER_SENDING_THREAD = "MAX_SMS_COUNT_PER_SENDING_THREAD";

    public static final String MAPPING_QUEUE_SIZE_FACTOR = "MAPPING_QUEUE_SIZE_FACTOR";
    
    public static final String PROCESSING_QUEUE_SIZE_FACTOR = "PROCESSING_QUEUE_SIZE_FACTOR";
    
    public static final String SENDING_QUEUE_SIZE_FACTOR = "SENDING_QUEUE_SIZE_FACTOR";
    
    /**
     * The status update and concatenation update each get three keys: maximum batch size, core
     * pool size and queue size.
     */
    public static final String UPDATE_SMS_STATUS_MAX_BATCH_SIZE = "UPDATE_SMS_STATUS_MAX_BATCH_SIZE";
    public static final String UPDATE_SMS_STATUS_CORE_POOL_SIZE = "UPDATE_SMS_STATUS_CORE_POOL_SIZE";
    public static final String UPDATE_SMS_STATUS_QUEUE_SIZE = "UPDATE_SMS_STATUS_QUEUE_SIZE";

	public static final String UPDATE_CONCAT_SMS_MAX_BATCH_SIZE = "UPDATE_CONCAT_SMS_MAX_BATCH_SIZE";
    public static final String UPDATE_CONCAT_SMS_CORE_POOL_SIZE = "UPDATE_CONCAT_SMS_CORE_POOL_SIZE";
    public static final String UPDATE_CONCAT_SMS_QUEUE_SIZE = "UPDATE_CONCAT_SMS_QUEUE_SIZE";

    public static final String INSTANCES_COUNT = "INSTANCES_COUNT";
    
    public static final String QUOTA_WEBSERVICE_TIMEOUT = "QUOTA_WEBSERVICE_TIMEOUT";
    
    public static final String QUOTA_WEBSERVICE_TIMEOUT_SLEEP_TIME = "QUOTA_WEBSERVICE_TIMEOUT_SLEEP_TIME";
}
