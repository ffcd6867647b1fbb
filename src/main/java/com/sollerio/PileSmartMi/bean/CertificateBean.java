/*
 * Declares nested types for a name string and a check flag; the outer class holds no fields, so it
 * only groups them.
 */
package com.sollerio.PileSmartMi.bean;

public class CertificateBean {

    public static class DataBean {

        public static class ParamBean {

            private String name;
            private boolean check;

            public String getName() {
                return name;
            }

            public boolean isCheck() {
                return check;
            }
        }
    }
}
