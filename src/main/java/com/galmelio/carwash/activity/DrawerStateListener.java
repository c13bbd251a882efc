/*
 * Keeps the main drawer's lock mode in step with its state. The drawer is unlocked while open so
 * it can be swiped shut, and locked closed once shut so only a call such as openDrawer can open
 * it. Slide and state events are ignored.
 */
package com.galmelio.carwash.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerStateListener implements DrawerLayout.DrawerListener{

    final MainActivity activity;

    DrawerStateListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDrawerStateChanged(int state) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

}
