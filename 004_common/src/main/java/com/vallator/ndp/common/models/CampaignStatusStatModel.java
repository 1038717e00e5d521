/*
 * Pairs a campaign status value with a count, as one row of a per-status tally. Both are boxed
 * Integers and stay null until set.
 */
package com.vallator.ndp.common.models;

public class CampaignStatusStatModel {
    private Integer status;
    private Integer count;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
