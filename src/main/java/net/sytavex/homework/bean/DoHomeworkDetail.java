/*
 * Carries the detail of one homework through plain getters and setters. The top level holds the
 * task and homework ids, title, description, attached images and files, and three string flags for
 * expiry, commit and audit status. The nested ReDo carries a redo note and time. The nested Answer
 * groups the answer's videos as WatchRecord entries together with its images and audio. No getter
 * copies or checks anything, so lists and nested objects come back as stored and may be null when
 * the source left them out.
 */
package net.sytavex.homework.bean;

import com.bilibili.basicbean.file.VAudio;
import com.bilibili.basicbean.file.VFile;
import com.bilibili.basicbean.file.VImage;

import java.util.List;

public class DoHomeworkDetail {

    /**
     * Kept as a string rather than a boolean, so checks must compare string values; the same holds
     * for commitflag and auditstatus.
     */
    private String expireflag;

    private ReDo redo;

    private String auditstatus;

    private Answer answer;

    /**
     * taskid and hwid are primitive ints, so a missing value reads as 0 rather than null.
     */
    private int taskid;

    private int hwid;

    private String title;

    private String description;

    /**
     * Images and files of the homework itself, kept apart from the images held inside Answer.
     */
    private List<VImage> images;

    private List<VFile> data;

    private String commitflag;

    public String getExpireflag() {
        return expireflag;
    }

    public void setExpireflag(String expireflag) {
        this.expireflag = expireflag;
    }

    public String getCommitflag() {
        return commitflag;
    }

    public void setCommitflag(String commitflag) {
        this.commitflag = commitflag;
    }

    public ReDo getRedo() {
        return redo;
    }

    public void setRedo(ReDo redo) {
        this.redo = redo;
    }

    public String getAuditstatus() {
        return auditstatus;
    }

    public void setAuditstatus(String auditstatus) {
        this.auditstatus = auditstatus;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public int getHwid() {
        return hwid;
    }

    public void setHwid(int hwid) {
        this.hwid = hwid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<VImage> getImages() {
        return images;
    }

    public void setImages(List<VImage> images) {
        this.images = images;
    }

    public List<VFile> getData() {
        return data;
    }

    public void setData(List<VFile> data) {
        this.data = data;
    }

    /**
     * The redo time is a plain string, not a parsed date, so any formatting or comparison happens
     * in the caller.
     */
    public static class ReDo {
        private String redodescription;

        private String redotime;

        public String getRedodescription() {
            return redodescription;
        }

        public void setRedodescription(String redodescription) {
            this.redodescription = redodescription;
        }

        public String getRedotime() {
            return redotime;
        }

        public void setRedotime(String redotime) {
            this.redotime = redotime;
        }
    }


    /**
     * Groups the answer by media type; videos hold watch records rather than video files.
     */
    public static class Answer {
        private List<WatchRecord> videos;

        private List<VImage> images;

        private List<VAudio> audios;

        public List<WatchRecord> getVideos() {
            return videos;
        }

        public void setVideos(List<WatchRecord> videos) {
            this.videos = videos;
        }

        public List<VImage> getImages() {
            return images;
        }

        public void setImages(List<VImage> images) {
            this.images = images;
        }

        public List<VAudio> getAudios() {
            return audios;
        }

        public void setAudios(List<VAudio> audios) {
            this.audios = audios;
        }
    }

    /**
     * One watch record for a micro-lesson video, with int counters that default to 0. For a share
     * watched, the integer division of 30 by 120 gives 0, so convert watchlen to a floating type
     * before dividing by totallen to get 0.25.
     */
    public static class WatchRecord {
        //微课ID
        private int resid;
        //观看时长
        private int watchlen;
        //总时长
        private int totallen;
        //观看次数
        private int watchcount;
        //观看日期
        private String watchtime;

        public int getResid() {
            return resid;
        }

        public void setResid(int resid) {
            this.resid = resid;
        }

        public int getWatchlen() {
            return watchlen;
        }

        public void setWatchlen(int watchlen) {
            this.watchlen = watchlen;
        }

        public int getTotallen() {
            return totallen;
        }

        public void setTotallen(int totallen) {
            this.totallen = totallen;
        }

        public int getWatchcount() {
            return watchcount;
        }

        public void setWatchcount(int watchcount) {
            this.watchcount = watchcount;
        }

        public String getWatchtime() {
            return watchtime;
        }

        public void setWatchtime(String watchtime) {
            this.watchtime = watchtime;
        }
    }


}
