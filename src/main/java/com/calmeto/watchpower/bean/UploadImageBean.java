/*
 * Holds the picSmall string returned after an image upload.
 */
package com.calmeto.watchpower.bean;

/**
 * 上传图片的结果：图片地址
 */
public class UploadImageBean {
    public String picSmall;
}
