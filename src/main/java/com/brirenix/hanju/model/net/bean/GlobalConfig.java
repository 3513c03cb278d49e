/*
 * Holds global configuration values. They include several template strings, a rules string, nested
 * SvrDlTrial, SvrOpenVnjoyHint and SvrYouthGlobalConfig objects, and a mix of int, Integer and
 * Boolean values. Each getter and setter keeps the snake_case spelling of its field, such as
 * getBase_template. The class only stores values and has no logic.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model2.data.parse.SvrDlTrial;
import com.brirenix.hanju.model2.data.parse.SvrOpenVnjoyHint;
import com.brirenix.hanju.youngmode.bean.SvrYouthGlobalConfig;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * Unlike AuthorInfo and AuthorAttr, this class does not implement Serializable.
 */
@ServerData
public class GlobalConfig {
    /**
     * Most numeric fields here are boxed Integer, so an unset value is null, not 0. Unboxing one
     * into an int throws NullPointerException. The only exceptions are conf_ver and hj_tab_block,
     * which are primitive.
     */
    private Integer aldypns;
    /**
     * The template fields and ext_tpl are plain Strings stored exactly as given. Nothing in this
     * class parses or checks them.
     */
    private String base_template;
    private String bd_template;
    private Integer bgap;
    /**
     * A primitive int, so an unset conf_ver reads as 0 and cannot be told apart from a real 0.
     */
    private int conf_ver;
    /**
     * A nested object that stays null until setDl_trial runs, so readers must check it before
     * calling into it.
     */
    private SvrDlTrial dl_trial;
    private Integer dns_policy;
    private String ext_tpl;
    /**
     * Also a primitive int, so it defaults to 0 when no value was set.
     */
    private int hj_tab_block;
    private Integer hz_pver;
    private Integer jg_switch;
    private Integer pll;
    /**
     * A boxed Boolean with three states: null when unset, otherwise true or false. Testing
     * Boolean.TRUE.equals(getPop()) avoids unboxing a null value.
     */
    private Boolean pop;
    private String qq_template;
    /**
     * Kept as a single raw String. This class does no parsing or splitting of it.
     */
    private String rules;
    private Integer sdstyle;
    private String search_template;
    private String source_template;
    private Integer ssdata;
    private Integer sver;
    private String tuk;
    private String upd_banner;
    private Integer vne;
    /**
     * A nested SvrOpenVnjoyHint that stays null until setVnjoy_tip is called.
     */
    private SvrOpenVnjoyHint vnjoy_tip;
    private String yk_template;
    /**
     * A nested config object from the youngmode package. Like the other nested objects, it stays
     * null until its setter is called.
     */
    private SvrYouthGlobalConfig youth;

    public Integer getAldypns() {
        return aldypns;
    }

    public String getBase_template() {
        return base_template;
    }

    public String getBd_template() {
        return bd_template;
    }

    public Integer getBgap() {
        return bgap;
    }

    public int getConf_ver() {
        return conf_ver;
    }

    public SvrDlTrial getDl_trial() {
        return dl_trial;
    }

    public Integer getDns_policy() {
        return dns_policy;
    }

    public String getExt_tpl() {
        return ext_tpl;
    }

    public int getHj_tab_block() {
        return hj_tab_block;
    }

    public Integer getHz_pver() {
        return hz_pver;
    }

    public Integer getJg_switch() {
        return jg_switch;
    }

    public Integer getPll() {
        return pll;
    }

    public Boolean getPop() {
        return pop;
    }

    public String getQq_template() {
        return qq_template;
    }

    public String getRules() {
        return rules;
    }

    public Integer getSdstyle() {
        return sdstyle;
    }

    public String getSearch_template() {
        return search_template;
    }

    public String getSource_template() {
        return source_template;
    }

    public Integer getSsdata() {
        return ssdata;
    }

    public Integer getSver() {
        return sver;
    }

    public String getTuk() {
        return tuk;
    }

    public String getUpd_banner() {
        return upd_banner;
    }

    public Integer getVne() {
        return vne;
    }

    public SvrOpenVnjoyHint getVnjoy_tip() {
        return vnjoy_tip;
    }

    public String getYk_template() {
        return yk_template;
    }

    public SvrYouthGlobalConfig getYouth() {
        return youth;
    }

    public void setAldypns(Integer aldypns) {
        this.aldypns = aldypns;
    }

    public void setBase_template(String base_template) {
        this.base_template = base_template;
    }

    public void setBd_template(String bd_template) {
        this.bd_template = bd_template;
    }

    public void setBgap(Integer bgap) {
        this.bgap = bgap;
    }

    public void setConf_ver(int conf_ver) {
        this.conf_ver = conf_ver;
    }

    public void setDl_trial(SvrDlTrial dl_trial) {
        this.dl_trial = dl_trial;
    }

    public void setDns_policy(Integer dns_policy) {
        this.dns_policy = dns_policy;
    }

    public void setExt_tpl(String ext_tpl) {
        this.ext_tpl = ext_tpl;
    }

    public void setHj_tab_block(int hj_tab_block) {
        this.hj_tab_block = hj_tab_block;
    }

    public void setHz_pver(Integer hz_pver) {
        this.hz_pver = hz_pver;
    }

    public void setJg_switch(Integer jg_switch) {
        this.jg_switch = jg_switch;
    }

    public void setPll(Integer pll) {
        this.pll = pll;
    }

    public void setPop(Boolean pop) {
        this.pop = pop;
    }

    public void setQq_template(String qq_template) {
        this.qq_template = qq_template;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setSdstyle(Integer sdstyle) {
        this.sdstyle = sdstyle;
    }

    public void setSearch_template(String search_template) {
        this.search_template = search_template;
    }

    public void setSource_template(String source_template) {
        this.source_template = source_template;
    }

    public void setSsdata(Integer ssdata) {
        this.ssdata = ssdata;
    }

    public void setSver(Integer sver) {
        this.sver = sver;
    }

    public void setTuk(String tuk) {
        this.tuk = tuk;
    }

    public void setUpd_banner(String upd_banner) {
        this.upd_banner = upd_banner;
    }

    public void setVne(Integer vne) {
        this.vne = vne;
    }

    public void setVnjoy_tip(SvrOpenVnjoyHint vnjoy_tip) {
        this.vnjoy_tip = vnjoy_tip;
    }

    public void setYk_template(String yk_template) {
        this.yk_template = yk_template;
    }

    public void setYouth(SvrYouthGlobalConfig youth) {
        this.youth = youth;
    }

}
