package com.auto.pad.entity;

/**
 * 文件上传
 */
public class UploadFileBean {
}
