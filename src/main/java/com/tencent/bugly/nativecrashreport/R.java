package com.tencent.bugly.nativecrashreport;

public final class R {

	private R() {
	}

	/**
	 * String类
	 */
	public static final class string {
		public static final int app_name = 0x7f120063;

		private string() {
		}
	}
}
