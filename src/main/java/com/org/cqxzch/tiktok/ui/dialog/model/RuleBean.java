/*
 * Holds one entry of a permission rule list: its title, hint, the PERMISSION it concerns and
 * whether it is selected. It is Serializable, and selected stays false until setSelected is
 * called.
 */
package com.org.cqxzch.tiktok.ui.dialog.model;

import java.io.Serializable;

public class RuleBean implements Serializable {

    private String hint;
    private PERMISSION permission;
    private boolean selected;
    private String title;

    public enum PERMISSION {
        INTERNET, CAMERA, LOCATION, STORAGE, NOTIFICATION, QUERYALL
    }

    public String getHint() {
        return hint;
    }

    public PERMISSION getPermission() {
        return permission;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Each setter returns this, so an entry can be built in one chained expression, such as new
     * RuleBean().setTitle(t).setPermission(PERMISSION.CAMERA).
     */
    public RuleBean setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public RuleBean setPermission(PERMISSION permission) {
        this.permission = permission;
        return this;
    }

    public RuleBean setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public RuleBean setTitle(String title) {
        this.title = title;
        return this;
    }

}
