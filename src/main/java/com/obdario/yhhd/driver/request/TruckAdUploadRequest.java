/*
 * Holds the local file path and file name plus the user id for a truck sticker photo upload. The
 * values can only be set through setters, and the class has no getters.
 */
package com.obdario.yhhd.driver.request;

/**
 * 上传车贴照片
 */
public class TruckAdUploadRequest {
    private String filePath;
    private String fileName;
    private String userId;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
