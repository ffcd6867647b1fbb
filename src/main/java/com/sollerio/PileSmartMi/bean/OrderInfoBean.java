/*
 * Describes one service order in detail: a status code and info message wrap a DataBean whose
 * InfoBean holds the order's ids, type and status, its site with location and coordinates, price,
 * times, description, phone, evaluation and scores, and the equipment and sub-orders on it.
 * InfoBean is Parcelable through Gson: writeToParcel turns the whole object, nested lists
 * included, into one JSON string, and CREATOR parses that string back into a new InfoBean, so the
 * parcel never needs field-by-field code. EquipmentBean bases equality only on equipmentId, and
 * each EquipmentBean carries the earlier order logs for that piece of equipment.
 */
package com.sollerio.PileSmartMi.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import java.util.List;

public class OrderInfoBean {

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

        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        /**
         * Reached through getData().getInfo(); either step returns null when the input lacks that
         * object, so callers must check both.
         */
        public static class InfoBean implements Parcelable {

            private String orderId;
            private String orderNo;
            private String orderType;
            private String orderTypeName;
            private String orderStatus;
            private String orderStatusName;
            private String operatorId;
            private String userId;
            private String siteId;
            private String siteName;
            private String siteLocation;
            /**
             * The coordinate string and the lat and lng doubles are separate fields, and nothing
             * here keeps them in step.
             */
            private String coordinate;
            /**
             * Primitive doubles, so a missing latitude or longitude reads as 0.0, which cannot be
             * told apart from a real 0.0.
             */
            private double lat;
            private double lng;
            private String distance;
            private String payPrice;
            /**
             * Defaults to false when absent.
             */
            private boolean fault;
            private String visitTime;
            private String finishTime;
            private String createTime;
            private String desc;
            private String phone;
            private String evaluate;
            /**
             * The three scores are the only fields in InfoBean with setters. Because writeToParcel
             * serializes the current field values, scores set on a loaded order survive
             * parcelling; for example, setting skillScore to 5 before writing gives 5 after
             * reading back.
             */
            private int skillScore;
            private int attitudeScore;
            private int timeScore;
            private List<EquipmentBean> equips;
            private List<SubOrder> subOrder;

            public String getOrderId() {
                return orderId;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getOrderType() {
                return orderType;
            }

            public String getOrderTypeName() {
                return orderTypeName;
            }

            public String getOrderStatus() {
                return orderStatus;
            }

            public String getOrderStatusName() {
                return orderStatusName;
            }

            public String getOperatorId() {
                return operatorId;
            }

            public String getUserId() {
                return userId;
            }

            public String getSiteId() {
                return siteId;
            }

            public String getSiteName() {
                return siteName;
            }

            public String getSiteLocation() {
                return siteLocation;
            }

            public String getCoordinate() {
                return coordinate;
            }

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }

            public String getDistance() {
                return distance;
            }

            public String getPayPrice() {
                return payPrice;
            }

            public boolean isFault() {
                return fault;
            }

            public String getVisitTime() {
                return visitTime;
            }

            public String getFinishTime() {
                return finishTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getDesc() {
                return desc;
            }

            public String getPhone() {
                return phone;
            }

            public String getEvaluate() {
                return evaluate;
            }

            public int getSkillScore() {
                return skillScore;
            }

            public void setSkillScore(int skillScore) {
                this.skillScore = skillScore;
            }

            public int getAttitudeScore() {
                return attitudeScore;
            }

            public void setAttitudeScore(int attitudeScore) {
                this.attitudeScore = attitudeScore;
            }

            public int getTimeScore() {
                return timeScore;
            }

            public void setTimeScore(int timeScore) {
                this.timeScore = timeScore;
            }

            public List<EquipmentBean> getEquips() {
                return equips;
            }

            public List<SubOrder> getSubOrder() {
                return subOrder;
            }

            // parcelled as its JSON form (put into MapActivity's "info" extra)
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Gson reads the fields reflectively, so every field, including equips with its
                // nested orders and subOrder, ends up in the one string, and new fields are
                // carried with no change here. The flags argument is not used. An order with two
                // equips, for example, becomes a single string holding an equips array of two
                // objects.
                dest.writeString(new Gson().toJson(this));
            }

            @Override
            public int describeContents() {
                // 0 because the object holds no file descriptors.
                return 0;
            }

            /**
             * Android looks this field up by name, so it must stay public, static and called
             * CREATOR.
             */
            public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
                @Override
                public InfoBean createFromParcel(Parcel in) {
                    // Each call builds a new InfoBean from the string, so the result shares no
                    // objects with the instance that was written. Gson returns null for a null
                    // string.
                    return new Gson().fromJson(in.readString(), InfoBean.class);
                }

                @Override
                public InfoBean[] newArray(int size) {
                    return new InfoBean[size];
                }
            };

            /**
             * One piece of equipment on the order, with its model, brand, type, picture string and
             * the list of earlier order logs. setOrders is its only setter, so a caller can attach
             * or replace those logs after loading.
             */
            public static class EquipmentBean {

                private String equipmentId;
                private String equipmentName;
                private String equipmentNum;
                private String modelId;
                private String modelName;
                private String brandName;
                private String typeName;
                private String picture;
                private List<OrderLogBean> orders;

                public String getEquipmentId() {
                    return equipmentId;
                }

                public String getEquipmentName() {
                    return equipmentName;
                }

                public String getEquipmentNum() {
                    return equipmentNum;
                }

                public String getModelId() {
                    return modelId;
                }

                public String getModelName() {
                    return modelName;
                }

                public String getBrandName() {
                    return brandName;
                }

                public String getTypeName() {
                    return typeName;
                }

                public String getPicture() {
                    return picture;
                }

                public List<OrderLogBean> getOrders() {
                    return orders;
                }

                public void setOrders(List<OrderLogBean> orders) {
                    this.orders = orders;
                }

                // the same equipment counts once (OrderDetailActivity dedupes through a HashSet)
                @Override
                public boolean equals(Object o) {
                    // Identity shortcut before any field comparison.
                    if (this == o) {
                        return true;
                    }
                    // Uses getClass rather than instanceof, so an instance of a subclass never
                    // equals an EquipmentBean, even with the same id.
                    if (o == null || getClass() != o.getClass()) {
                        return false;
                    }
                    EquipmentBean that = (EquipmentBean) o;
                    // Only equipmentId decides equality: two beans with id "12" but different
                    // names or logs are equal, and two beans with null ids are equal too.
                    return equipmentId != null ? equipmentId.equals(that.equipmentId) : that.equipmentId == null;
                }

                @Override
                public int hashCode() {
                    // Agrees with equals: equal ids give equal hashes, and every null id hashes to
                    // 0, so a hash set keeps only one bean with a null id.
                    return equipmentId != null ? equipmentId.hashCode() : 0;
                }

                /**
                 * One earlier order on this equipment: order number and type, the submitform and
                 * imgsform strings, head_pic, finish time and username, all read-only.
                 */
                public static class OrderLogBean {

                    private String orderNo;
                    private String orderType;
                    private String submitform;
                    private String imgsform;
                    private String head_pic;
                    private String finishTime;
                    private String username;

                    public String getOrderNo() {
                        return orderNo;
                    }

                    public String getOrderType() {
                        return orderType;
                    }

                    public String getSubmitform() {
                        return submitform;
                    }

                    public String getImgsform() {
                        return imgsform;
                    }

                    public String getHead_pic() {
                        return head_pic;
                    }

                    public String getFinishTime() {
                        return finishTime;
                    }

                    public String getUsername() {
                        return username;
                    }
                }
            }

            /**
             * A sub-order whose amount is a double that reads 0.0 when absent, together with a
             * list of equipment entries.
             */
            public static class SubOrder {

                private double amount;
                private List<Equipment> equipment;

                public double getAmount() {
                    return amount;
                }

                public List<Equipment> getEquipment() {
                    return equipment;
                }

                /**
                 * Holds only a name. It is separate from EquipmentBean and does not override
                 * equals, so two instances with the same name stay distinct in a set.
                 */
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
