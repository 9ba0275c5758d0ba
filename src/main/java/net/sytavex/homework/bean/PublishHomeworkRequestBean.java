/*
 * Request object assembled through setters and nested types: Description carries the text and its
 * images, Image one picture with file id, path and size, and HomeworkFile one attached item by
 * type and resource id. Only data and the description's images have getters, so those two lists
 * are the ones that can be read back after being set.
 */
package net.sytavex.homework.bean;

import java.util.List;

/**
 * 布置作业的请求体
 */
public class PublishHomeworkRequestBean {
    private String title;
    private Description description;
    /**
     * data stays null until setData is called; nothing here creates an empty list.
     */
    private List<HomeworkFile> data;
    private String starttime;
    private String endtime;
    private List<Integer> clsid;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public List<HomeworkFile> getData() {
        return data;
    }

    public void setData(List<HomeworkFile> data) {
        this.data = data;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setClsid(List<Integer> clsid) {
        this.clsid = clsid;
    }

    public static class Description {
        private String text;
        private List<Image> images;

        public void setText(String text) {
            this.text = text;
        }

        public List<Image> getImages() {
            return images;
        }

        public void setImages(List<Image> images) {
            this.images = images;
        }
    }

    public static class Image {
        private String fileid;
        private String path;
        private int height;
        private int width;

        /**
         * Height comes before width in the parameters, so swapping the two arguments stores the
         * dimensions the wrong way round.
         */
        public Image(String fileid, String path, int height, int width) {
            this.fileid = fileid;
            this.path = path;
            this.height = height;
            this.width = width;
        }
    }

    /**
     * type "30" 微课, "80" 资源
     */
    public static class HomeworkFile {
        private String type;
        private Integer resid;

        /**
         * resid is a boxed Integer, so a null resource id can be stored.
         */
        public HomeworkFile(String type, Integer resid) {
            this.type = type;
            this.resid = resid;
        }
    }
}
