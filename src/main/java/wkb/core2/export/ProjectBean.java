/*
 * Mutable project record with a numeric id, and string fields for the guid, title, file path,
 * thumbnail, creation date, version and remamrk3. Each field has a plain getter and setter with no
 * checks, so any value, including null, passes through.
 */
package wkb.core2.export;

/**
 * 工程记录
 */
public class ProjectBean {
    /**
     * A primitive long, so an unset id reads as 0, while the unset String fields are null.
     */
    private long id;
    private String guid;
    private String title;
    private String filepath;
    private String thumbnail;
    private String create_date;
    private String version;
    private String remamrk3;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRemamrk3() {
        return remamrk3;
    }

    public void setRemamrk3(String remamrk3) {
        this.remamrk3 = remamrk3;
    }
}
