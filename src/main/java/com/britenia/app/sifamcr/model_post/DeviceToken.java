/*
 * Request body for Api.registrarDeviceToken. It adds devicePlatform, deviceToken and uniqid to
 * BasePost's fields, all strings set by the caller and never read back here.
 */
package com.britenia.app.sifamcr.model_post;

public class DeviceToken extends BasePost {

    private String devicePlatform;
    private String deviceToken;
    private String uniqid;

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }
}
