/*
 * Holds one user record as plain private fields with matching getters and setters. It has no
 * validation, defaults or other logic, so every value is exactly what was last set, or the Java
 * default if nothing was.
 */
package com.calmeto.bindandretrieve.bean;

public class UserBeanRsp {

    /**
     * role and uid are primitives, so an unset value reads as 0 rather than null.
     */
    private int role;

    private int uid;

    /**
     * 用户名
     */
    private String usr;

    /**
     * 手机
     */
    private String mobile;

    /**
     * 邮箱
     */
    private String email;

    private String qname;

    /**
     * 用户头像
     */
    private String photo;


    /**
     * Unset booleans read as false, so enable is false until it is explicitly set.
     */
    private boolean bomb;
    private boolean enable;//可用
    /**
     * The timestamp-like fields are kept as raw strings; nothing here parses or checks their
     * format.
     */
    private String gts;
    private String lastAtuhTs;
    private String lastAtuhAddr;
    private boolean emailAccr;

    /**
     * The accessors are plain pass-throughs with no null checks and no copying.
     */
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsr() {
        return usr;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQname() {
        return qname;
    }

    public void setQname(String qname) {
        this.qname = qname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isBomb() {
        return bomb;
    }

    public void setBomb(boolean bomb) {
        this.bomb = bomb;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getGts() {
        return gts;
    }

    public void setGts(String gts) {
        this.gts = gts;
    }

    /**
     * The accessor names repeat the field spelling lastAtuh exactly, so renaming one means
     * renaming the other.
     */
    public String getLastAtuhTs() {
        return lastAtuhTs;
    }

    public void setLastAtuhTs(String lastAtuhTs) {
        this.lastAtuhTs = lastAtuhTs;
    }

    public String getLastAtuhAddr() {
        return lastAtuhAddr;
    }

    public void setLastAtuhAddr(String lastAtuhAddr) {
        this.lastAtuhAddr = lastAtuhAddr;
    }

    public boolean isEmailAccr() {
        return emailAccr;
    }

    public void setEmailAccr(boolean emailAccr) {
        this.emailAccr = emailAccr;
    }
}
