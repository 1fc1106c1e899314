/*
 * Mirrors a day's data response as nested beans: err, then dat holding a total, the column titles
 * and rows of string fields. Only getters are declared, so no method here sets the fields.
 */
package com.calmeto.watchpower.bean;

import java.util.List;

/**
 * 设备一天的数据（queryDeviceDataOneDay / queryDeviceDataOneDayPaging）：
 * 列标题与单位、数据行（每行各列的值，顺序同标题）、总条数
 */
public class DataDetailBeanRsp {

    private int err;
    private DatBean dat;

    public int getErr() {
        return err;
    }

    public DatBean getDat() {
        return dat;
    }

    public static class DatBean {
        private int total;
        private List<TitleBean> title;
        private List<RowBean> row;

        public int getTotal() {
            return total;
        }

        public List<TitleBean> getTitle() {
            return title;
        }

        public List<RowBean> getRow() {
            return row;
        }

        public static class TitleBean {
            private String title;
            private String unit;

            public String getTitle() {
                return title;
            }

            public String getUnit() {
                return unit;
            }
        }

        /**
         * Each row's field list lines up with the title list by index: field i belongs to title i.
         */
        public static class RowBean {
            private List<String> field;

            public List<String> getField() {
                return field;
            }
        }
    }
}
