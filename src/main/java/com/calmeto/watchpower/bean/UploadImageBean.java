package com.calmeto.watchpower.bean;

/**
 * 上传图片后Server返回的图片地址
 */
public class UploadImageBean {
    /** 缩略图地址 */
    public String picSmall;
}
