package com.galmelio.carwash.widget;

/**
 * The album's zoomable image view. The tree holds only the pager that listens to it
 * (AlbumViewPager), so only its drag listener stands here: the view calls startDrag while a
 * zoomed image is dragged and stopDrag when the drag ends.
 */
public class MatrixImageView {

	public interface DragListener {
		void startDrag();

		void stopDrag();
	}
}
