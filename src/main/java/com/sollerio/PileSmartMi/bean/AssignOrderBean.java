/*
 * Models a reply with a status code, an info string and a data object whose list field holds one
 * object, not a list. That object carries two lists: operators, each an id and a name, and
 * members, each a phone number, user id, user name and real name.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class AssignOrderBean {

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

        /**
         * getList() returns this single ParamBean; the two lists are reached through getOperator()
         * and getMember(), each null if the input lacks it.
         */
        private ParamBean list;

        public ParamBean getList() {
            return list;
        }

        public static class ParamBean {

            private List<AssignOrderOperatorBean> operator;
            private List<AssignOrderMemberBean> member;

            public List<AssignOrderOperatorBean> getOperator() {
                return operator;
            }

            public List<AssignOrderMemberBean> getMember() {
                return member;
            }

            /**
             * Operator and member entries are separate types with no shared base, so code that
             * shows both must handle each list on its own.
             */
            public static class AssignOrderOperatorBean {

                private String operatorId;
                private String operatorName;

                public String getOperatorId() {
                    return operatorId;
                }

                public String getOperatorName() {
                    return operatorName;
                }
            }

            public static class AssignOrderMemberBean {

                private String phoneNum;
                private String userId;
                private String userName;
                private String realName;

                public String getPhoneNum() {
                    return phoneNum;
                }

                public String getUserId() {
                    return userId;
                }

                public String getUserName() {
                    return userName;
                }

                public String getRealName() {
                    return realName;
                }
            }
        }
    }
}
