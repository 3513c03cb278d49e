/*
 * Bean for one page of bill entries: a list of SvrBill plus month and more values, each with a
 * getter and setter.
 */
package com.brirenix.hanju.point.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrPointBills extends SvrBaseBean {
    /**
     * Not initialised, so getBills returns null until setBills is called.
     */
    private List<SvrBill> bills;
    private int month;
    /**
     * Kept as an int; no conversion to a flag happens here.
     */
    private int more;

    public List<SvrBill> getBills() {
        return bills;
    }

    public int getMonth() {
        return month;
    }

    public int getMore() {
        return more;
    }

    public void setBills(List<SvrBill> bills) {
        this.bills = bills;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
