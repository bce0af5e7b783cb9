/*
 * Nested reply: Data holds a list of statistics and a list of monomers to filter by. Each
 * statistic has a name, x labels and two Integer series. Nothing here checks that the three lists
 * have the same length.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of safetyAndTechnicalDataList: the statistics (each with x labels and two value series)
 * and the monomers to filter by.
 */
public class ZlBean {
    /**
     * Data and every list below it are created with the object, and the getters return them
     * directly, not copies.
     */
    private DataBean Data = new DataBean();

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {
        private List<DataListBean> dataList = new ArrayList<>();
        private List<MonmerArrayBean> monmerArray = new ArrayList<>();

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public List<MonmerArrayBean> getMonmerArray() {
            return monmerArray;
        }

        public static class DataListBean {
            private String statisticalName;
            /**
             * The series are read by index against these labels. For example, labels [A, B] with
             * in-circulation [3, 5] and completed [1, 2] give A: 3 and 1, and B: 5 and 2.
             */
            private List<String> circulationArrayX = new ArrayList<>();
            /**
             * Integer lists may hold null entries, and unboxing such an entry to int throws.
             */
            private List<Integer> inCirculationArray = new ArrayList<>();
            private List<Integer> circulationCompletedArray = new ArrayList<>();

            public String getStatisticalName() {
                return statisticalName;
            }

            public List<String> getCirculationArrayX() {
                return circulationArrayX;
            }

            public List<Integer> getInCirculationArray() {
                return inCirculationArray;
            }

            public List<Integer> getCirculationCompletedArray() {
                return circulationCompletedArray;
            }
        }

        /**
         * A monomer option: an id with its display name.
         */
        public static class MonmerArrayBean {
            private String monmerId;
            private String monmerName;

            public String getMonmerId() {
                return monmerId;
            }

            public String getMonmerName() {
                return monmerName;
            }
        }
    }
}
