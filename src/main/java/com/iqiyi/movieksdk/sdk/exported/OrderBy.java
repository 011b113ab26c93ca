/*
 * Sort options whose orderBy string names the sort columns. getOrder recomputes order on each
 * call: it is empty for ORDER_ZUIRE, whose string already includes desc, and "desc" for the other
 * two.
 */
package com.iqiyi.movieksdk.sdk.exported;

public enum OrderBy {
    ORDER_ZUIXIN("show_time"),
    ORDER_ZUIRE("day_idx desc,score desc,show_time desc"),
    ORDER_XIAZAI("update_time");

    private String order;
    private String orderBy;

    private OrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public final String getOrder() {
        this.order = "day_idx desc,score desc,show_time desc".equals(this.orderBy) ? "" : "desc";
        return this.order;
    }

    public final String getOrderBy() {
        return this.orderBy;
    }
}
