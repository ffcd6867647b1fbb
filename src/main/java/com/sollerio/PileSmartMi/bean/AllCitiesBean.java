/*
 * Holds three flat lists of areas, provinces, cities and districts, each entry with an id string
 * and a name. Cities and districts also carry an areaParent string; the lists are not nested
 * inside each other, so any grouping must be done by comparing these strings. Each list is null
 * when the input omits it.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class AllCitiesBean {

    private List<ProvincesBean> provinces;
    private List<CitiesBean> cities;
    private List<DistrictsBean> districts;

    public List<ProvincesBean> getProvinces() {
        return provinces;
    }

    public List<CitiesBean> getCities() {
        return cities;
    }

    public List<DistrictsBean> getDistricts() {
        return districts;
    }

    public static class ProvincesBean {

        private String areaId;
        private String areaName;
        /**
         * Each of the three types has a checked flag that can be set but not read back through its
         * methods; it starts false.
         */
        private boolean checked;

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class CitiesBean {

        private String areaId;
        private String areaName;
        /**
         * areaParent is a string like areaId, so comparisons between such values must use equals
         * rather than ==.
         */
        private String areaParent;
        private boolean checked;

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAreaParent() {
            return areaParent;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class DistrictsBean {

        private String areaId;
        private String areaName;
        private String areaParent;
        private boolean checked;

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAreaParent() {
            return areaParent;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
