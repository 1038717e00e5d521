/*
 * One menu entry: id, display label, action URL, icon and parent id. All are mutable properties
 * that start null.
 */
package com.vallator.ndp.common.models;

public class MenuItemModel {
    private Integer id;
    private String label;
    private String actionUrl;
    private String icon;
    /**
     * A boxed Integer that may stay null. Nothing here checks it against any other item's id or
     * stops an item from naming itself as parent.
     */
    private Integer parentId;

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

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }
}
