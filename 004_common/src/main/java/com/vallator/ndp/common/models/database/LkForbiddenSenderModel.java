/*
 * Holder for one forbidden-sender entry, an id and its text; the setters store values unchanged
 * and unchecked.
 */
package com.vallator.ndp.common.models.database;

public class LkForbiddenSenderModel {
    private Integer id;
    private String text;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
