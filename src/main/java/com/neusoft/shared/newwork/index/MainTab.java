/*
 * Lists the bottom tabs in display order, each with a name string resource, an indicator layout
 * and the id of its content container; MainActivity turns values() into tabs in declaration order.
 */
package com.neusoft.shared.newwork.index;

import com.example.administrator.newwork.R;

/**
 * Index主页面底下导航tab的enum
 *
 */
public enum MainTab {
	/*
	头条1
	视频2
	新闻3
	设置4
	 */
	FIRST(0, R.string.main_headnews, R.layout.tabspec_headnews, R.id.view1),
	/**
	 * Video is second but uses view3, and news is third with view2, matching where MainActivity
	 * places VideoFragment and NewsFragment.
	 */
	SECOND(1, R.string.main_video, R.layout.tabspec_video, R.id.view3),
	THIRD(2, R.string.main_news, R.layout.tabspec_news, R.id.view2),
	FOURTH(3, R.string.main_setting, R.layout.tabspec_setting, R.id.view4),
	;

	/** 序号，下标从0开始 */
	private int index;
	/** 源，即内容的source */
	private int resName;
	/** 图标 */
	private int resIcon;
	/** 正文view */
	private int view;

	/**
	 * 带参构造函数
	 * @param index
	 *            序号，下标从0开始
	 * @param resName
	 *            源，即内容的source
	 */
	private MainTab(final int index, final int resName, final int resIcon,final int view) {
		this.index = index;
		this.resName = resName;
		this.resIcon = resIcon;
		this.view = view;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Setters change the shared enum constant for every user of it.
	 */
	public void setIndex(final int index) {
		this.index = index;
	}

	public int getResName() {
		return resName;
	}

	public void setResName(final int resName) {
		this.resName = resName;
	}

	public int getResIcon() {
		return resIcon;
	}

	public void setResIcon(final int resIcon) {
		this.resIcon = resIcon;
	}

	public int getView() {
		return view;
	}

	public void setView(final int view) {
		this.view = view;
	}

}
