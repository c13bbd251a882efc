// Stand-in for the Umeng update SDK (com.umeng.update): a newer version on offer.
package com.umeng.update;

public class UpdateResponse {

	/** Where the new version can be downloaded. */
	public String path;
}
