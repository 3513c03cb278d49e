/*
 * Base class for server responses whose setters do more than store values. Setting ts, rmIntv or
 * ab415 also passes the value to app-wide helpers. Setting domain normalizes the value and
 * switches the request base URL when it differs from the current domain. Because all of this
 * happens inside setters, each response that sets these fields updates the shared state.
 */
package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.manager.remind.MessageReminderHelper;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.abtest.AbTestRecorder;
import com.brirenix.hanju.tv_library.common.DebugLog;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.common.TimeUtils;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * 字段 domain 为服务器域名，变化时切换请求域名
 *
 * 字段 ts 为服务器的时间戳
 */
@ServerData
public class BaseServerBean {

    private String message;
    private int rescode;
    private String domain;
    private long ts;
    private int rmIntv;

    private String abgroup;

    private String ab415;
    
    private Integer ycv;
    private Integer yc;

    public String getAb415() {
        return ab415;
    }

    public String getAbgroup() {
        return abgroup;
    }

    public String getDomain() {
        return domain;
    }

    public String getMessage() {
        return message;
    }

    public int getRescode() {
        return rescode;
    }

    public int getRmIntv() {
        return rmIntv;
    }

    public long getTs() {
        return ts;
    }

    public Integer getYc() {
        return yc;
    }

    public Integer getYcv() {
        return ycv;
    }

    public void setAb415(String ab415) {
        this.ab415 = ab415;
        // Every value, null included, is forwarded to AbTestRecorder as well as stored.
        AbTestRecorder.record(ab415);
    }

    public void setAbgroup(String abgroup) {
        this.abgroup = abgroup;
    }

    public void setDomain(String domain) {
        this.domain = domain;
        // An empty value stops here and leaves the current request domain untouched.
        if (StringUtils.isEmpty(domain)) {//不允许为空
            return;
        }

        if (!domain.startsWith("http")) {
            domain = "http://" + domain;
        }

        // Only one trailing slash is removed, so host// becomes host/.
        if (domain.charAt(domain.length() - 1) == '/') {
            domain = domain.substring(0, domain.length() - 1);
        }
        // Switching only on a change means repeated responses carrying the same domain do not
        // reset the service base URL.
        if (!StringUtils.equals(domain, ApiDomain.getDomain())) {
            //更换请求域名的流程
            DebugLog.debug("domain", "switch domain:" + domain);
            ApiDomain.setDomain(domain);
            ServiceFactory.resetBaseUrl(domain);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setRmIntv(int rmIntv) {
        this.rmIntv = rmIntv;
        // Each call also hands the interval to MessageReminderHelper.
        MessageReminderHelper.setReminderInterval(rmIntv);
    }

    public void setTs(long ts) {
        this.ts = ts;
        // Each timestamp is also passed on to TimeUtils as the server time.
        TimeUtils.setServerTime(ts);
    }

    public void setYc(Integer yc) {
        this.yc = yc;
    }

    public void setYcv(Integer ycv) {
        this.ycv = ycv;
    }
}
