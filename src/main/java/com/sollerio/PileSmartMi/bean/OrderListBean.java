/*
 * Holds a status code, an info message and a list of order summaries. Each ListBean carries the
 * order id, number, type and status with their names, the user and operator, the site with
 * location and lat/lng, an equipment id, a fault flag, the times, a description and an equipment
 * count. Unlike OrderInfoBean, latitude and longitude are strings here and many fields have
 * setters, so a caller can rewrite an entry in place after loading. The nested ParamBean path
 * holds only an equipment image, name and type name and does not share data with ListBean.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class OrderListBean {

    /**
     * Primitive, so a missing status reads as 0.
     */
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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Field names differ from OrderInfoBean's in case, such as orderid against orderId and
         * siteid against siteId, so code that moves data between the two beans has to map each
         * field by hand.
         */
        public static class ListBean {

            private String orderid;
            private String orderno;
            private String ordertype;
            private String ordertypeName;
            private String orderstatus;
            private String orderStatusName;
            private String userId;
            private String operatorname;
            private String siteid;
            private String sitename;
            private String sitelocation;
            /**
             * Latitude and longitude are strings here, so map use needs a parse, and an empty or
             * non-numeric value fails only at that parse.
             */
            private String lat;
            private String lng;
            private String distance;
            private String equipmentid;
            /**
             * Defaults to false when absent and is read through isIsfault.
             */
            private boolean isfault;
            private String visittime;
            private String finishtime;
            private String createtime;
            private String desc;
            /**
             * Primitive, so a missing count reads as 0.
             */
            private int equiNum;

            public String getOrderid() {
                return orderid;
            }

            /**
             * The setters on identity, type and status let a caller update one list entry in place
             * without rebuilding the list; every holder of the same entry sees the change.
             */
            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public String getOrderno() {
                return orderno;
            }

            public void setOrderno(String orderno) {
                this.orderno = orderno;
            }

            public String getOrdertype() {
                return ordertype;
            }

            public void setOrdertype(String ordertype) {
                this.ordertype = ordertype;
            }

            public String getOrdertypeName() {
                return ordertypeName;
            }

            public void setOrdertypeName(String ordertypeName) {
                this.ordertypeName = ordertypeName;
            }

            public String getOrderstatus() {
                return orderstatus;
            }

            public void setOrderstatus(String orderstatus) {
                this.orderstatus = orderstatus;
            }

            public String getOrderStatusName() {
                return orderStatusName;
            }

            public void setOrderStatusName(String orderStatusName) {
                this.orderStatusName = orderStatusName;
            }

            public String getUserId() {
                return userId;
            }

            public String getOperatorname() {
                return operatorname;
            }

            public String getSiteid() {
                return siteid;
            }

            public String getSitename() {
                return sitename;
            }

            public String getSitelocation() {
                return sitelocation;
            }

            public void setSitelocation(String sitelocation) {
                this.sitelocation = sitelocation;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public String getEquipmentid() {
                return equipmentid;
            }

            public boolean isIsfault() {
                return isfault;
            }

            public String getVisittime() {
                return visittime;
            }

            public String getFinishtime() {
                return finishtime;
            }

            public void setFinishtime(String finishtime) {
                this.finishtime = finishtime;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getEquiNum() {
                return equiNum;
            }
        }

        // only the members IndexImagePagerAdapter calls
        public static class ParamBean {

            /**
             * ParamBean and this ListBean have no fields of their own; they only scope
             * EquipmentBean, reached as OrderListBean.DataBean.ParamBean.ListBean.EquipmentBean.
             */
            public static class ListBean {

                /**
                 * Holds an image, a name and a type_name, all read-only. This is a different class
                 * from DataBean.ListBean despite the shared simple name ListBean, so imports must
                 * name the right one.
                 */
                public static class EquipmentBean {

                    private String image;
                    private String name;
                    private String type_name;

                    public String getImage() {
                        return image;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getType_name() {
                        return type_name;
                    }
                }
            }
        }
    }
}
