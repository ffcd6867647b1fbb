/*
 * Reply model listing equipment, where each entry also carries client selection state: its own
 * select flag, a list of Part entries that each have a select flag, and a cached selectCount.
 * getSelectCount returns the last computed value, not a live count. Call calculateSelectCount
 * after the parts list or any Part flag changes.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.ArrayList;
import java.util.List;

public class SiteEquipBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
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

            private String equipmentId;
            private String equipmentName;
            private String modelId;
            private boolean select;
            /**
             * Starts as an empty list so calculateSelectCount works before any parts are set.
             * setParts must be given a non-null list, because the count loop iterates it without a
             * null check.
             */
            private List<Part> parts = new ArrayList<>();
            /**
             * Cached value that stays 0 until calculateSelectCount first runs.
             */
            private int selectCount;

            public String getEquipmentId() {
                return equipmentId;
            }

            public String getEquipmentName() {
                return equipmentName;
            }

            public String getModelId() {
                return modelId;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public List<Part> getParts() {
                return parts;
            }

            /**
             * Replacing the list leaves selectCount at its old value until calculateSelectCount
             * runs again.
             */
            public void setParts(List<Part> parts) {
                this.parts = parts;
            }

            public int getSelectCount() {
                return selectCount;
            }

            // counts the selected parts, read back by getSelectCount()
            public void calculateSelectCount() {
                // For example, parts flagged true, false and true give a selectCount of 2, and an
                // empty list gives 0.
                int count = 0;
                for (Part part : parts) {
                    if (part.isSelect()) {
                        count++;
                    }
                }
                selectCount = count;
            }

            public static class Part {

                private String id;
                private String name;
                private boolean select;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }
            }
        }
    }
}
