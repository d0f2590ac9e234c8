/*
 * Supplies HuoDongActivity's fallbacks: the ticket title, and the ticket page URL formed by
 * appending the current park id from app data to KeyUrl.MENPIAO_URL.
 */
package com.ly.sxh.activity;

import com.ly.sxh.utils.KeyUrl;

/**
 * Ticket and notice page: the extras of HuoDongActivity; started without "url" it shows the
 * current park's ticket page.
 */
public class MenPiaoActivity extends HuoDongActivity {

	@Override
	protected String defaultTitle() {
		return "门票";
	}

	@Override
	protected String defaultUrl() {
		return KeyUrl.MENPIAO_URL + app.getData("parkid");
	}
}
