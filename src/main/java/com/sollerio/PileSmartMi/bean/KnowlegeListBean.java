/*
 * A flat record of an id, title, remark, process mode, time, and read and like values, all kept as
 * strings.
 */
package com.sollerio.PileSmartMi.bean;

public class KnowlegeListBean {

    private String repositoryid;
    private String title;
    private String remark;
    private String processmode;
    private String time;
    private String read;
    private String like;

    public String getRepositoryid() {
        return repositoryid;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getProcessmode() {
        return processmode;
    }

    public String getTime() {
        return time;
    }

    public String getRead() {
        return read;
    }

    /**
     * read is the only field with a setter, so it alone can be changed after parsing; the new
     * value must be given as a string, for example String.valueOf(n + 1).
     */
    public void setRead(String read) {
        this.read = read;
    }

    public String getLike() {
        return like;
    }
}
