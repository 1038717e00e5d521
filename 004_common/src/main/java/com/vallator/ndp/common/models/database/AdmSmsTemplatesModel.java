/*
 * Mutable holder for an SMS template: id, title, text, and two Integer references, language and
 * createdBy, whose meaning comes from the code that fills them. Setters store values unchecked,
 * and every field starts as null.
 */
package com.vallator.ndp.common.models.database;

public class AdmSmsTemplatesModel {
    private Integer id;
    private String title;
    private String text;
    private Integer language;
    private Integer createdBy;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getLanguage() {
        return language;
    }

    public void setLanguage(Integer language) {
        this.language = language;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }
}
