/*
 * Prototype-scoped bean carrying the inputs of a report request: a list of dates, a list of entity
 * ids and an int type code.
 */
package com.vallator.ndp.common.models;

import java.util.ArrayList;
import java.util.Date;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class ReportRequestModel {

    /**
     * Both lists stay null until set and type defaults to 0; the setters keep the caller's lists
     * rather than copies.
     */
    private ArrayList<Date> dateRange;
    private ArrayList<Integer> entityModels;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<Integer> getEntityModels() {
        return entityModels;
    }

    public void setEntityModels(ArrayList<Integer> entityModels) {
        this.entityModels = entityModels;
    }

    public ArrayList<Date> getDateRange() {
        return dateRange;
    }

    public void setDateRange(ArrayList<Date> dateRange) {
        this.dateRange = dateRange;
    }
}
