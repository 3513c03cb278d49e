/*
 * Holds one ad's display settings as a plain bean: a show time, an on-screen x/y position, a
 * duration, a delay before showing, and a start and end time for showing. It has a getter and
 * setter for each field and no logic of its own.
 */
package com.ralmeza.common.advertisement.bean.owner;

/**
 * 广告配置
 * 
 *
 */

public class AdDisplay {

	//显示
	private long showTime ;

	//x轴
	private int xAxis ;

	//y轴
	private int yAxis ;

	//时长
	private long duration ;

	//间隔多久后展示
	private long timeAxis ;

	//展示开始时间
	private long showStart ;

	//展示结束时间
	private long showEnd ;
	

	public long getDuration() {
		return duration;
	}

	public long getShowEnd() {
		return showEnd;
	}

	public long getShowStart() {
		return showStart;
	}

	public long getShowTime() {
		return showTime;
	}

	public long getTimeAxis() {
		return timeAxis;
	}

    
	/**
	 * The lowercase letter after get/set means JavaBeans introspection names these properties
	 * xAxis and yAxis, matching the fields.
	 */
	public int getxAxis() {
		return xAxis;
	}
	
	public int getyAxis() {
		return yAxis;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setShowEnd(long showEnd) {
		this.showEnd = showEnd;
	}

	public void setShowStart(long showStart) {
		this.showStart = showStart;
	}

	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}

	public void setTimeAxis(long timeAxis) {
		this.timeAxis = timeAxis;
	}

	
	public void setxAxis(int xAxis) {
		this.xAxis = xAxis;
	}
	
	public void setyAxis(int yAxis) {
		this.yAxis = yAxis;
	}
}
