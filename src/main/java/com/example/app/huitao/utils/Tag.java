/*
 * Serializable model for a selectable tag: a title and id, a checked flag, and three drawable
 * resource ids for left, right and background.
 */
package com.example.app.huitao.utils;

import java.io.Serializable;

public class Tag implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized Tags readable across builds as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 2684657309332033242L;
	private String title;
	private int id;
	private boolean isChecked;
	private int leftDrawableResId;
	private int rightDrawableResId;
	private int backgroundResId;

	public Tag() {
	}

	/**
	 * The drawable ids keep their default of 0 and isChecked starts false until the setters are
	 * called.
	 */
	public Tag(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getId() {
		return id;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
