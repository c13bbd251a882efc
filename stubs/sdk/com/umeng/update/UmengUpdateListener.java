// Stand-in for the Umeng update SDK (com.umeng.update): gets the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

	/** status 0: update available, 1: none, 2: no Wi-Fi, 3: timed out. */
	void onUpdateReturned(int status, UpdateResponse response);
}
