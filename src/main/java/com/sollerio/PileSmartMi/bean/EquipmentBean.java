/*
 * Models a reply with a status code, an info string and a data object wrapping a list of equipment
 * records. Each record mixes values read from the reply (ids, names, a status flag and a list of
 * picture strings) with two flags and two picture lists that have setters. One object therefore
 * carries both the parsed data and state that code sets later, and that state is lost if the list
 * is parsed again.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class EquipmentBean {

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

        public static class ParamBean {

            private String modelid;
            private String equipmentid;
            private String oeid;
            private String modelname;
            private String brandname;
            private String equipmentnum;
            private String equipmentname;
            /**
             * This boolean status belongs to each record and is distinct from the int status of
             * the whole reply.
             */
            private boolean status;
            /**
             * nopowerpictures has only a getter and is null when absent, so iterate it only after
             * a null check.
             */
            private List<String> nopowerpictures;
            /**
             * selected and enough start false unless the input carries them; their setters let
             * callers change them per record.
             */
            private boolean selected;
            private boolean enough;
            /**
             * pictureList and uploadList start null unless the input carries them, so a caller
             * must assign a list through the setter or check for null before adding items.
             */
            private List<String> pictureList;
            private List<String> uploadList;

            public String getModelid() {
                return modelid;
            }

            public String getEquipmentid() {
                return equipmentid;
            }

            public String getOeid() {
                return oeid;
            }

            public String getModelname() {
                return modelname;
            }

            public String getBrandname() {
                return brandname;
            }

            public String getEquipmentnum() {
                return equipmentnum;
            }

            public String getEquipmentname() {
                return equipmentname;
            }

            public boolean isStatus() {
                return status;
            }

            public List<String> getNopowerpictures() {
                return nopowerpictures;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public boolean isEnough() {
                return enough;
            }

            public void setEnough(boolean enough) {
                this.enough = enough;
            }

            public List<String> getPictureList() {
                return pictureList;
            }

            public void setPictureList(List<String> pictureList) {
                this.pictureList = pictureList;
            }

            public List<String> getUploadList() {
                return uploadList;
            }

            public void setUploadList(List<String> uploadList) {
                this.uploadList = uploadList;
            }
        }
    }
}
