/*
 * Holds one piece of material the server may cache: its URL, a file type, and a start and end
 * time. It is plain data with no logic.
 */
package com.ralmeza.common.advertisement.bean.bayes;

/**
 * <p>
 *      和服务器缓存相关的物料url数据
 * </p>
 */
public class SvrCacheUrl {
    /**
     * Both times and the type are kept as plain strings; nothing here parses or checks them.
     */
    private String end_time;
    private String file_type;
    private String start_time;
    private String url;

    public String getEnd_time() {
        return end_time;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getUrl() {
        return url;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
