/*
 * The material of one served ad: either an image reference (iurl) or an html string, a click link
 * with its link type, and two lists of report entries. Impression reports are ImpReportInfo and
 * click reports are ClickReportInfo. It is plain data with no logic.
 */
package com.ralmeza.common.advertisement.bean.bridge;

import java.util.List;

/**
 * <p>
 *     物料数据
 * </p>
 */
public class ImpBannerInfo {

    /**
     * Click report entries; this can be null when the response has none, so check it before
     * looping.
     */
    private List<ClickReportInfo> clickreport;
    
    private String htmlstring;

    /**
     * Impression report entries, with the same null rule as clickreport.
     */
    private List<ImpReportInfo> impreport;
    
    private String iurl;

    /**
     * The click target; lnktyp says how this link is meant to be used.
     */
    private String link;

    /**
     * Kept as a plain int; nothing in this class checks its range.
     */
    private int lnktyp;

    /**
     * 获取点击上报信息
     */
    public List<ClickReportInfo> getClickreport() {
        return clickreport;
    }
    
    /**
     * 物料html字符串
     */
    public String getHtmlstring() {
        return htmlstring;
    }

    /**
     * 获取显示上报信息
     */
    public List<ImpReportInfo> getImpreport() {
        return impreport;
    }
    
    public String getIurl() {
        return iurl;
    }
    
    public String getLink() {
        return link;
    }
    
    /**
     * 物料点击链接类型
     */
    public int getLnktyp() {
        return lnktyp;
    }
    
    public void setClickreport(List<ClickReportInfo> clickreport) {
        this.clickreport = clickreport;
    }
    
    public void setHtmlstring(String htmlstring) {
        this.htmlstring = htmlstring;
    }
    
    public void setImpreport(List<ImpReportInfo> impreport) {
        this.impreport = impreport;
    }
    
    public void setIurl(String iurl) {
        this.iurl = iurl;
    }
    
    public void setLink(String link) {
        this.link = link;
    }
    
    public void setLnktyp(int lnktyp) {
        this.lnktyp = lnktyp;
    }
}
