// Stand-in for update_app (com.vector.update_app): the latest version as the app's parser fills it.
package com.vector.update_app;

public class UpdateAppBean {

    private String version_name;
    private String version_code;
    private String download_url;
    private String explain;
    private String size;
    private boolean constraint;
    private String new_md5;

    public UpdateAppBean setVersion_name(String version_name) {
        this.version_name = version_name;
        return this;
    }

    public UpdateAppBean setVersion_code(String version_code) {
        this.version_code = version_code;
        return this;
    }

    public UpdateAppBean setDownload_url(String download_url) {
        this.download_url = download_url;
        return this;
    }

    public UpdateAppBean setExplain(String explain) {
        this.explain = explain;
        return this;
    }

    public UpdateAppBean setSize(String size) {
        this.size = size;
        return this;
    }

    /** A forced update can't be put off: the dialog has no close button. */
    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    /**
     * Stored but never read in this stub, which has no getter for it; the library checks an
     * already downloaded APK's MD5 against it to install without downloading again.
     */
    public UpdateAppBean setNewMd5(String new_md5) {
        this.new_md5 = new_md5;
        return this;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getExplain() {
        return explain;
    }

    public String getSize() {
        return size;
    }

    public boolean isConstraint() {
        return constraint;
    }
}
