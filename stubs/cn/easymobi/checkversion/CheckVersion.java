/*
 * Stand-in for the version check SDK. There is no update server: it finds no newer version and
 * does nothing.
 */
package cn.easymobi.checkversion;

import android.content.Context;

public class CheckVersion {
	public CheckVersion(Context context) {
	}

	public void Check() {
	}
}
