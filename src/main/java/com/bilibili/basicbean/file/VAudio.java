/*
 * Audio attachment with no setters, built through its nested Builder. Set fileid, url and length
 * on the builder, then call bulider() to copy those values into a new VAudio.
 */
package com.bilibili.basicbean.file;

/**
 * 音频附件实体类。
 * 用来播放音频文件。
 */

public class VAudio {


    private int fileid;
    private String url;
    private int length; //音频总时长，单位秒.

    private VAudio(Builder builder) {
        this.fileid = builder.fileid;
        this.url = builder.url;
        this.length = builder.length;
    }

    /**
     * 音频文件地址。
     */
    public String getUrl() {
        return url;
    }

    /**
     * 音频文件总时长，单位秒
     */
    public int getLength() {
        return length;
    }

    /**
     * 音频文件id。
     */
    public int getFileid() {
        return fileid;
    }

    public static class Builder{
        private int fileid;
        private String url;
        private int length;

        public Builder setFileid(int fileid) {
            this.fileid = fileid;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setLength(int length) {
            this.length = length;
            return this;
        }

        /**
         * Each call makes a new VAudio from the builder's current values, so one builder can
         * produce several objects. Fields never set stay 0 or null.
         */
        public VAudio bulider(){
            return new VAudio(this);
        }
    }
}
