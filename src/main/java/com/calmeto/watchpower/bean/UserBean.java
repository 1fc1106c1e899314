package com.calmeto.watchpower.bean;

/**
 * 账户信息
 */
public class UserBean {

    private String usr;
    private String qname;
    /** 头像地址 */
    private String photo;

    public String getUsr() {
        return usr;
    }

    public String getQname() {
        return qname;
    }

    public String getPhoto() {
        return photo;
    }
}
