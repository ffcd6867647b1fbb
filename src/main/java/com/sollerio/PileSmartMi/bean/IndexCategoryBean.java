/*
 * Models a reply with a status code and a data object of filter options: lists of class types,
 * states, ranges and sorts, plus an AllCitiesBean with provinces, cities and districts. Every
 * option type pairs a name and a value string with a checked flag, so a caller can mark chosen
 * options on the parsed objects themselves. The range and sort lists can also be replaced through
 * setters, while the class type and state lists can only be read.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class IndexCategoryBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ClassTypeBean> classType;
        private List<StateBean> state;
        private List<RangeBean> range;
        private List<SortBean> sort;
        /**
         * cities reuses AllCitiesBean, so its nested lists have the same shape as a standalone
         * AllCitiesBean reply.
         */
        private AllCitiesBean cities;

        public List<ClassTypeBean> getClassType() {
            return classType;
        }

        public List<StateBean> getState() {
            return state;
        }

        public List<RangeBean> getRange() {
            return range;
        }

        /**
         * Replaces the whole range list with the reference passed in; the list is not copied, so
         * later changes by the caller show through this bean. setSort behaves the same.
         */
        public void setRange(List<RangeBean> range) {
            this.range = range;
        }

        public List<SortBean> getSort() {
            return sort;
        }

        public void setSort(List<SortBean> sort) {
            this.sort = sort;
        }

        public AllCitiesBean getCities() {
            return cities;
        }

        /**
         * ClassTypeBean has getters for name and value but no setters for them, unlike the other
         * three option types, so only its checked flag can be changed in code.
         */
        public static class ClassTypeBean {

            private String name;
            private String value;
            /**
             * checked starts false unless the input carries it; nothing here links the flags of
             * different entries, so clearing the others when one is set is left to callers.
             */
            private boolean checked;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        /**
         * StateBean, RangeBean and SortBean share the same three fields and methods but no common
         * type, so code that treats them alike must handle each class separately.
         */
        public static class StateBean {

            private String name;
            private String value;
            private boolean checked;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        public static class RangeBean {

            private String name;
            private String value;
            private boolean checked;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        public static class SortBean {

            private String name;
            private String value;
            private boolean checked;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
