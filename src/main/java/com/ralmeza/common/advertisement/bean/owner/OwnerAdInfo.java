/*
 * Holds one owner ad as a mutable bean: ids, type, title, timing integers, link, two resource
 * lists and the report URLs. Callers read it mainly through hasAd, to see whether anything can be
 * shown, and getPracticalAdResource, to pick the single resource to display. Both of these read
 * the resources and videoResources lists, so those two lists decide whether the ad is usable.
 */
package com.ralmeza.common.advertisement.bean.owner;

import java.util.List;

public class OwnerAdInfo {
	private int aid ;

	private int type ;

	private String title ;

    private int gap ;

    private int bgap ;

    private int duration ;

    private String link ;
    
    private int indent ;

    private int actual ;
    
    /**
     * Declared as Integer, not int, so it can be null when no value was set; callers unboxing it
     * must check first.
     */
    private Integer vspan ;
    
    private List<OwnerAdResource> resources ;
    
    private List<OwnerAdResource> videoResources ;
    
    private OwnerReportUrl reportUrl ;
    
	public int getActual() {
		return actual;
	}

	public int getAid() {
		return aid;
	}
	
	public int getBgap() {
		return bgap;
	}

	public int getDuration() {
		return duration;
	}

	public int getGap() {
		return gap;
	}

	public int getIndent() {
		return indent;
	}

	public String getLink() {
		return link;
	}

	/**
	 * 获取实际的广告展示资源
	 * @param doTime 为 true 时优先使用视频资源
	 */
	public OwnerAdResource getPracticalAdResource(boolean doTime){
		// The video list wins only when doTime is true and it has an element. For example, with
		// doTime true, an empty video list and two image resources, the first image is returned.
		// With doTime false, videos are ignored even when present. Only the first element of
		// either list is ever used.
		if(doTime && getVideoResources() != null && !getVideoResources().isEmpty()){
			return getVideoResources().get(0);
		}else if(getResources() != null && !getResources().isEmpty()){
			return getResources().get(0);
		}
   	// Null when neither list has an element; that is the same case where hasAd returns false,
   	// unless doTime is false and only videos exist.
   	return null ;
	}

	public OwnerReportUrl getReportUrl() {
		return reportUrl;
	}

	public List<OwnerAdResource> getResources() {
		return resources;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public List<OwnerAdResource> getVideoResources() {
		return videoResources;
	}
	
	public Integer getVspan() {
		return vspan;
	}

	/**
	 * True if either list has at least one element; null and empty lists count the same.
	 */
	public boolean hasAd(){
		if((resources == null || resources.isEmpty())
				&& ( videoResources == null || videoResources.isEmpty())){
			return false ;
		}
		return true ;
	}

	public void setActual(int actual) {
		this.actual = actual;
	}

  public void setAid(int aid) {
		this.aid = aid;
	}

	public void setBgap(int bgap) {
		this.bgap = bgap;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}


	public void setLink(String link) {
		this.link = link;
	}

	public void setReportUrl(OwnerReportUrl reportUrl) {
		this.reportUrl = reportUrl;
	}

	public void setResources(List<OwnerAdResource> resources) {
		this.resources = resources;
	}

  public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVideoResources(List<OwnerAdResource> videoResources) {
		this.videoResources = videoResources;
	}

	public void setVspan(Integer vspan) {
		this.vspan = vspan;
	}

}
