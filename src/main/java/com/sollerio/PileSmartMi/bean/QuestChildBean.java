/*
 * Serializable option entry tied to its parent by parentId. The constructor fixes str, id and
 * parentId, while the checked flag and the content text can change afterwards.
 */
package com.sollerio.PileSmartMi.bean;

import java.io.Serializable;

/**
 * QuestionBean.DataBean.ParamBean is Serializable and keeps a list of these, so this class has to
 * be Serializable too for that list to be written.
 */
public class QuestChildBean implements Serializable {

    private String str;
    private String id;
    private String parentId;
    private boolean checked;
    private String content;

    public String getStr() {
        return str;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public QuestChildBean(String str, String id, String parentId, boolean checked, String content) {
        this.str = str;
        this.id = id;
        this.parentId = parentId;
        this.checked = checked;
        this.content = content;
    }
}
