/*
 * Plain data holder for one lookup entry with an id, a label and a description, none of them
 * checked.
 */
package com.vallator.ndp.b2b.model;

/**
 * A lookup row (id, label, description).
 */
public class LookupModel {

    /**
     * Integer rather than int, so an unset id stays null.
     */
    private Integer id;
    private String label;
    private String description;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
