package com.ralmeza.common.advertisement.bean.owner;

import com.google.gson.annotations.JsonAdapter;
import com.ralmeza.common.advertisement.RawJsonAdapter;

/**
 * One material of an owner ad: its id, picture, link and the action (with its JSON data) a click
 * runs.
 */
public class OwnerAdResource {

	/**
	 * Gson fills these by field name from the server JSON, so renaming a field stops it being
	 * filled.
	 */
	private int mid;

	/**
	 * Decides how data is read when the material is clicked.
	 */
	private int action;

	/** Kept as the raw JSON the server sent; the action's reader parses it. */
	@JsonAdapter(RawJsonAdapter.class)
	private String data;

	private String imageUrl;

	private String url;

	public int getMid() {
		return mid;
	}

	public int getAction() {
		return action;
	}

	public String getData() {
		return data;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}
}
