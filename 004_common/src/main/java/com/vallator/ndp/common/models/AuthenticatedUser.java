/*
 * A user record that extends UserAccountModel with a password, token, source IP, privilege ids,
 * menu items and role privilege models, created fresh on each lookup because of prototype scope.
 * Password, token, source IP and the integer privilege ids are marked JsonIgnore, so Jackson
 * leaves them out when serializing, while the menu items, privilege models and delivery flag are
 * written.
 */
package com.vallator.ndp.common.models;

import com.vallator.ndp.common.models.database.RolePrivilegeModel;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class AuthenticatedUser extends UserAccountModel {
    @JsonIgnore
    private String password;
    @JsonIgnore
    private String token;

    @JsonIgnore
    private String src_ip;

    @JsonIgnore
    private List<Integer> rolePrivilege;
    private Boolean requiresDelivery;

    /**
     * The list fields start empty, so the add methods work on a new instance with no setter call
     * first.
     */
    public AuthenticatedUser() {
        rolePrivilege = new ArrayList<>();
    }

    private List<MenuItemModel> menuItemModels = new ArrayList<>();
    private List<RolePrivilegeModel> privilegeList =  new ArrayList<>();;

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSrc_ip() {
        return src_ip;
    }

    public void setSrc_ip(String src_ip) {
        this.src_ip = src_ip;
    }

    public List<Integer> getRolePrivilege() {
        return rolePrivilege;
    }

    public void setRolePrivilege(List<Integer> rolePrivilege) {
        this.rolePrivilege = rolePrivilege;
    }

    public List<MenuItemModel> getMenuItemModels() {
        return menuItemModels;
    }

    /**
     * Stores the caller's list itself, so later addMenuItemModels calls change that list, and
     * passing null makes them throw NullPointerException.
     */
    public void setMenuItemModels(List<MenuItemModel> menuItemModels) {
        this.menuItemModels = menuItemModels;
    }

    public void addMenuItemModels(MenuItemModel menuItemModels) {
        this.menuItemModels.add(menuItemModels);
    }

    public  void setPrivilegeList( List<RolePrivilegeModel> privilegeList){
        this.privilegeList=privilegeList;
    }

    public List<RolePrivilegeModel> getPrivilegeList() {
        return this.privilegeList;
    }

    public void addPrivilegeList(RolePrivilegeModel privilege) {
        this.privilegeList.add(privilege);
    }

    public Boolean getRequiresDelivery() {
        return requiresDelivery;
    }

    public void setRequiresDelivery(Boolean requiresDelivery) {
        this.requiresDelivery = requiresDelivery;
    }

    @Override
    public String toString() {
        return "id=" + id +
                ", fName=" + fName +
                ", lName=" + lName +
                ", username=" + userName +
                ", msisdn=" + msisdn +
                ", token=" + token +
                ", src_ip=" + src_ip +
                ", role=" + role +
                ", mail=" + email +
                ", address=" + address +
                ", rolePrivilege=" + rolePrivilege +
                '}';
    }
}
