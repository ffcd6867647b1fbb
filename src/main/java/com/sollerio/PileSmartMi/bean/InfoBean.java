/*
 * Models a paged order reply: a status, an info string, and a data object whose param holds a
 * total string and a list of orders. Each order carries its ids, status codes and names, site,
 * address, distance, money, time and score as strings, plus a list of equipment entries and a list
 * of sub-orders. Each sub-order has a numeric amount and its own list of equipment names.
 * Equipment entries compare by id alone.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class InfoBean {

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

        private ParamBean param;

        public ParamBean getParam() {
            return param;
        }

        public static class ParamBean {

            /**
             * total is a string, not a number, so code that compares it with the list size must
             * parse it first, and Integer.parseInt throws on a null or non-numeric total.
             */
            private String total;
            private List<ListBean> list;

            public String getTotal() {
                return total;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {

                private String id;
                private String order_no;
                /**
                 * order_status_name sits beside order_status as a separate string, as with
                 * member_status; the bean does not derive one from the other, and the codes must
                 * be compared with equals, not ==.
                 */
                private String order_status;
                private String order_status_name;
                private String member_status;
                private String order_type_name;
                private String site_name;
                private String address;
                /**
                 * distance, freeze_money and score are strings; arithmetic on them needs parsing,
                 * and null or non-numeric values fail at that point.
                 */
                private String distance;
                private String freeze_money;
                private String create_time;
                private String score;
                /**
                 * Two equipment lists exist at different depths: this one holds entries identified
                 * by id, while each SubOrder holds its own Equipment list with names.
                 */
                private List<EquipmentBean> equipment;
                private List<SubOrder> sub_order;

                public String getId() {
                    return id;
                }

                public String getOrder_no() {
                    return order_no;
                }

                public String getOrder_status() {
                    return order_status;
                }

                public String getOrder_status_name() {
                    return order_status_name;
                }

                public String getMember_status() {
                    return member_status;
                }

                public String getOrder_type_name() {
                    return order_type_name;
                }

                public String getSite_name() {
                    return site_name;
                }

                public String getAddress() {
                    return address;
                }

                public String getDistance() {
                    return distance;
                }

                public String getFreeze_money() {
                    return freeze_money;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public String getScore() {
                    return score;
                }

                public List<EquipmentBean> getEquipment() {
                    return equipment;
                }

                public List<SubOrder> getSub_order() {
                    return sub_order;
                }

                public static class EquipmentBean {

                    private String equipment_id;

                    // the same equipment counts once (AllOrderAdapter/CancelOrderAdapter use a HashSet)
                    @Override
                    public boolean equals(Object o) {
                        if (this == o) {
                            return true;
                        }
                        // Comparing getClass() rather than using instanceof means a subclass
                        // instance never equals an EquipmentBean, which keeps equals symmetric.
                        if (o == null || getClass() != o.getClass()) {
                            return false;
                        }
                        EquipmentBean that = (EquipmentBean) o;
                        // Two entries are equal when their equipment_id strings are equal, or when
                        // both are null; two beans both parsed with id "7" are equal even though
                        // they are separate objects.
                        return equipment_id != null ? equipment_id.equals(that.equipment_id) : that.equipment_id == null;
                    }

                    @Override
                    public int hashCode() {
                        // Hashes the same single field that equals compares, so equal beans always
                        // share a hash code; a null id hashes to 0, like every other bean with a
                        // null id.
                        return equipment_id != null ? equipment_id.hashCode() : 0;
                    }
                }

                public static class SubOrder {

                    /**
                     * amount is a double, unlike the string money fields of the order, so it
                     * defaults to 0.0 when absent and needs no parsing. Sums of doubles carry
                     * binary rounding; 0.1 + 0.2, for example, gives 0.30000000000000004.
                     */
                    private double amount;
                    private List<Equipment> equipment;

                    public double getAmount() {
                        return amount;
                    }

                    public List<Equipment> getEquipment() {
                        return equipment;
                    }

                    public static class Equipment {

                        private String equipment_name;

                        public String getEquipment_name() {
                            return equipment_name;
                        }
                    }
                }
            }
        }
    }
}
