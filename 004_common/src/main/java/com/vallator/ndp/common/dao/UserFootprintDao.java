/*
 * A plain class, not a Spring bean, whose insertFootprint method does no work.
 */
package com.vallator.ndp.common.dao;

public class UserFootprintDao {

    
    public void insertFootprint(){
    }
    
}
