/*
 * Declares a class with no fields or methods, so it currently holds nothing.
 */
package com.vallator.ndp.campaignhandler.cache;

public class DbPropertiesCache {


}
