/*
 * Serializable row of the transaction record list; amounts, dates, channel and order number are
 * all kept as the strings the reply sends, with no parsing or formatting here.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A purchase or refund of the transaction record page, with the VIP period it bought.
 */
public class SvrTransactionRecord implements Serializable {

    private String title;
    /**
     * Text, so the amount is shown as sent and never summed or rounded in this class.
     */
    private String payAmount;
    private String tradeDate;
    private String tradeChannel;
    private String tradeNo;
    /**
     * Start and end of the bought period, each stored as sent.
     */
    private String expectStart;
    private String expectExpire;
    /** 1 normal order, 2 refund (the row type of the record list). */
    private int tradeType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getTradeChannel() {
        return tradeChannel;
    }

    public void setTradeChannel(String tradeChannel) {
        this.tradeChannel = tradeChannel;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getExpectStart() {
        return expectStart;
    }

    public void setExpectStart(String expectStart) {
        this.expectStart = expectStart;
    }

    public String getExpectExpire() {
        return expectExpire;
    }

    public void setExpectExpire(String expectExpire) {
        this.expectExpire = expectExpire;
    }

    /**
     * There is no setter, so only a reader that writes the field directly can fill it; left unset
     * it reads 0, which is neither row type.
     */
    public int getTradeType() {
        return tradeType;
    }
}
