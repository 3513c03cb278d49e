/*
 * Event reporting a download state for one video, keyed by sid and pid. Four constructors fill
 * different field subsets: the basic state, state with an error code, a progress report with
 * lengths, m3u8 flag, piece count, speed text and tkv, or total length with a failed-piece count.
 * Fields a constructor skips keep their defaults (0, null or false), and only piecesTotalCount,
 * speedStr and tkv can change after construction.
 */
package com.brirenix.hanju.event;

/**
 * 周边扫便下载事件
 *
 */
public class VideoDownEvent {
	public static final int STATE_FAIL = 1;
	public static final int STATE_SUCCESS = 2;
	public static final int STATE_DOWNLOADING = 3;
	public static final int STATE_FINISHING = 4;
	public static final int STATE_STOP = 5;         // 下载暂停
	private String sid;                 // 视频sid
	private String pid;                 // 视频pid

	private int errorCode;
	/**
	 * Every constructor assigns state, so this -1 is replaced before any caller can read it.
	 */
	private int state = -1;
	private long totalLength;           // 视频的总大小
	private long currentLength;         // 视屏当前的大小
	/**
	 * Stored as an int rather than a boolean; the isM3u8() getter returns it unchanged.
	 */
	private int isM3u8;
	private int piecesTotalCount;       // 分片总数
	private int failPieceCount;         // 下载失败分片数
	private String speedStr;
	private boolean tkv;

	public VideoDownEvent(int state, String sid, String pid) {
		super();
		this.state = state;
		this.sid = sid;
		this.pid = pid;
	}

	/**
	 * The only constructor that sets errorCode; events from the others report 0.
	 */
	public VideoDownEvent(int state, String sid, String pid, int errorCode) {
		super();
		this.state = state;
		this.sid = sid;
		this.pid = pid;
		this.errorCode = errorCode;
	}

	/**
	 * The only constructor that fills currentLength, speedStr and tkv.
	 */
	public VideoDownEvent(int state, String sid, String pid, long totalLength, long currentLength,
						  int isM3u8, int piecesTotalCount, String speedStr, boolean tkv) {
		super();
		this.state = state;
		this.sid = sid;
		this.pid = pid;
		this.totalLength = totalLength;
		this.currentLength = currentLength;
		this.isM3u8 = isM3u8;
		this.piecesTotalCount = piecesTotalCount;
		this.speedStr = speedStr;
		this.tkv = tkv;
	}

	/**
	 * Leaves currentLength at 0 and speedStr null while recording how many pieces failed.
	 */
	public VideoDownEvent(int state, String sid, String pid, long totalLength, int failPieceCount) {
		super();
		this.state = state;
		this.sid = sid;
		this.pid = pid;
		this.totalLength = totalLength;
		this.failPieceCount = failPieceCount;
	}

	public long getCurrentLength() {
		return currentLength;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getFailPieceCount() {
		return failPieceCount;
	}

	public String getPid() {
		return pid;
	}

	public int getPiecesTotalCount() {
		return piecesTotalCount;
	}

	public String getSid() {
		return sid;
	}

	public String getSpeedStr() {
		return speedStr;
	}

	public int getState() {
		return state;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public int isM3u8() {
		return isM3u8;
	}

	public boolean isTkv() {
		return tkv;
	}

	public void setPiecesTotalCount(int piecesTotalCount) {
		this.piecesTotalCount = piecesTotalCount;
	}

	public void setSpeedStr(String speedStr) {
		this.speedStr = speedStr;
	}

	public void setTkv(boolean tkv) {
		this.tkv = tkv;
	}
}
