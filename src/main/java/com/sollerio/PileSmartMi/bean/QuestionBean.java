/*
 * Reply model holding a list of ParamBean items. Each item carries fields read from the reply (id,
 * title, matterType, matterTerm, question) and fields changed on the client: the chosen
 * matterTermSelect, the questChildBeanList of child beans and the close flag.
 */
package com.sollerio.PileSmartMi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Only ParamBean implements Serializable, so single items can go through object streams but the
 * whole reply cannot.
 */
public class QuestionBean {

    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ParamBean> list;

        public List<ParamBean> getList() {
            return list;
        }

        /**
         * Every field here, including each QuestChildBean in questChildBeanList, must stay
         * serializable, or writing an item throws NotSerializableException.
         */
        public static class ParamBean implements Serializable {

            private String id;
            private String title;
            private String matterType;
            private List<String> matterTerm;
            private List<String> question;
            private String matterTermSelect;
            /**
             * Stays null until the reply supplies it or setQuestChildBeanList is called, so check
             * it before iterating.
             */
            private List<QuestChildBean> questChildBeanList;
            /**
             * Defaults to false until setClose changes it.
             */
            private boolean close;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getMatterType() {
                return matterType;
            }

            public List<String> getMatterTerm() {
                return matterTerm;
            }

            public List<String> getQuestion() {
                return question;
            }

            public String getMatterTermSelect() {
                return matterTermSelect;
            }

            public void setMatterTermSelect(String matterTermSelect) {
                this.matterTermSelect = matterTermSelect;
            }

            public List<QuestChildBean> getQuestChildBeanList() {
                return questChildBeanList;
            }

            public void setQuestChildBeanList(List<QuestChildBean> questChildBeanList) {
                this.questChildBeanList = questChildBeanList;
            }

            public boolean isClose() {
                return close;
            }

            public void setClose(boolean close) {
                this.close = close;
            }
        }
    }
}
