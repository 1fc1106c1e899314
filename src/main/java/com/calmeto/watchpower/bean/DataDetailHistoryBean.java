/*
 * Turns a DataDetailBeanRsp into pages of title and value pairs, one page per row, served by
 * index.
 */
package com.calmeto.watchpower.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一天的数据按行分页：每页是一行数据，每项为列标题和该列的值（带单位）
 */
public class DataDetailHistoryBean {

    private final List<List<DataDetail>> pages = new ArrayList<>();

    public DataDetailHistoryBean(DataDetailBeanRsp rsp) {
        List<DataDetailBeanRsp.DatBean.TitleBean> titles = rsp.getDat().getTitle();
        for (DataDetailBeanRsp.DatBean.RowBean row : rsp.getDat().getRow()) {
            List<DataDetail> page = new ArrayList<>();
            List<String> fields = row.getField();
            // Stops at the shorter of titles and fields, so extra values or titles are dropped.
            // For example, titles Voltage with unit V and Mode with no unit, plus a row of 230 and
            // Grid, give Voltage 230V and Mode Grid.
            for (int i = 0; i < titles.size() && i < fields.size(); i++) {
                DataDetailBeanRsp.DatBean.TitleBean title = titles.get(i);
                String unit = TextUtils.isEmpty(title.getUnit()) ? "" : title.getUnit();
                page.add(new DataDetail(title.getTitle(), fields.get(i) + unit));
            }
            pages.add(page);
        }
    }

    /**
     * 第index页（从0开始），超出范围时为空
     */
    public List<DataDetail> getDailyPageData(int index) {
        // An index out of range, including any index on an empty bean, returns a new empty list;
        // an index in range returns the stored list itself.
        if (index < 0 || index >= pages.size()) {
            return new ArrayList<>();
        }
        return pages.get(index);
    }

    public int getPageTotal() {
        return pages.size();
    }

    public static class DataDetail {
        private final String title;
        private final String value;

        public DataDetail(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }
}
