/*
 * Gson-mapped title settings: a nested titleBar object plus a homeYn string, all read-only and
 * null when absent.
 */
package kr.co.selvovan.pg.webview.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TitleDto implements Serializable {

	/**
	 * The fixed id keeps earlier serialized instances readable after compatible field changes;
	 * change it only to break compatibility on purpose.
	 */
	private static final long serialVersionUID = -8848919225861556831L;

	@SerializedName("titleBar")
	private TitleBarDto mTitleBar = null;

	@SerializedName("homeYn")
	private String mHomeYn = null;

	public String getHomeYn() {
		return mHomeYn;
	}

	public TitleBarDto getTitleBar() {
		return mTitleBar;
	}

	/**
	 * This is a non-static inner class, so Java serialization of it also writes the enclosing
	 * TitleDto, which is Serializable as well.
	 */
	public class TitleBarDto implements Serializable {

		private static final long serialVersionUID = 7863436079314083088L;

		@SerializedName("title")
		private String mTitle = null;

		/**
		 * The counts are kept as Strings, so callers must parse them and handle null.
		 */
		@SerializedName("badgeCount")
		private String mBadgeCount = null;

		@SerializedName("todayCount")
		private String mTodayCount = null;

		@SerializedName("leftBtn")
		private String mLeftBtn = null;

		@SerializedName("rightBtn")
		private String mRightBtn = null;

		public String getBadgeCount() {
			return mBadgeCount;
		}

		public String getLeftBtn() {
			return mLeftBtn;
		}

		public String getRightBtn() {
			return mRightBtn;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getTodayCount() {
			return mTodayCount;
		}
	}
}
