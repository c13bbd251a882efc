// Stand-in for the Umeng update SDK (com.umeng.update): gets the button chosen in the update dialog.
package com.umeng.update;

public interface UmengDialogButtonListener {

	void onClick(int status);
}
