/*
 * Writes the given text into the login screen's code field, reaching the activity through the poll
 * task that owns it.
 */
package com.galmelio.carwash.activity;

class SetTextRunnable implements  Runnable{

    final LoginPollTask owner;

    final String text;

    SetTextRunnable(LoginPollTask owner, String text){
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        owner.activity.codeEdit.setText(text);
    }

}
