package com.luojilab.component.basiclib.network.upload.bean;

/**
 * Upload credentials from the signature endpoint: the form fields for the storage host and the
 * host the file is posted to.
 */
public class UploadSignature {
    private String accessid;
    private String signature;
    private String policy;
    private String dir;
    private String callback;
    private String host;

    public String getAccessid() {
        return accessid;
    }

    public String getSignature() {
        return signature;
    }

    public String getPolicy() {
        return policy;
    }

    public String getDir() {
        return dir;
    }

    public String getCallback() {
        return callback;
    }

    public String getHost() {
        return host;
    }
}
