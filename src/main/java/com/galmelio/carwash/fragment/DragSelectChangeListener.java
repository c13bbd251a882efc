/*
 * Reacts to the drag selector choosing a service: zooms the map out slightly, records the selected
 * index and looks up the matching service name as washLabel.
 */
package com.galmelio.carwash.fragment;

import com.galmelio.carwash.widget.DragSelectView;

/**
 * 滑块被选中事件处理
 *
 */
class DragSelectChangeListener implements DragSelectView.OnDragChangeListener {
    final WashMapFragment fragment;

    DragSelectChangeListener(WashMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void changeSelectDrag(int position) {
        fragment.zoomOutSlightly();
        // Must be set before the lookup below, which reads selectedIndex; EtaRequestTask also uses
        // it to pick the value-added type.
        fragment.selectedIndex = position;
        fragment.washLabel = fragment.getStringAt(fragment.serviceNames, fragment.selectedIndex);
    }
}
