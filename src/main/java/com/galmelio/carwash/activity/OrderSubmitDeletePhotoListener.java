/*
 * Removes order photos on the submit screen, and what it does depends on isSubmitting. While that
 * is true, one photo, the last entry of photoPaths, is deleted from disk, from photoFiles and from
 * the container, then the add button reappears and the notes are hidden. Otherwise every file in
 * photoFiles is removed in the same way, the add controls reappear, the notes are hidden and
 * isSubmitting is reset to false.
 */
package com.galmelio.carwash.activity;

import android.view.View;

import java.io.File;
import java.util.ArrayList;

class OrderSubmitDeletePhotoListener implements View.OnClickListener {
    final OrderSubmit2Activity activity;

    OrderSubmitDeletePhotoListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isSubmitting) {
            // With more than one path, only the add button comes back; with exactly one, the add
            // hint is shown as well.
            if (activity.photoPaths.size() > 1) {
                String path = activity.photoPaths.get(activity.photoPaths.size() - 1);
                File file = new File(path);
                View targetView = activity.findPhotoView(file.getAbsolutePath());
                file.delete();
                activity.photoFiles.remove(file);
                activity.photoContainer.removeView(targetView);
                activity.photoContainer.invalidate();
                activity.addPhotoButton.setVisibility(View.VISIBLE);
            } else if (activity.photoPaths.size() > 0) {
                String path = activity.photoPaths.get(activity.photoPaths.size() - 1);
                File file = new File(path);
                View targetView = activity.findPhotoView(file.getAbsolutePath());
                file.delete();
                activity.photoFiles.remove(file);
                activity.photoContainer.removeView(targetView);
                activity.photoContainer.invalidate();
                activity.addPhotoButton.setVisibility(View.VISIBLE);
                activity.addPhotoHint.setVisibility(View.VISIBLE);
            }
            activity.hideNotes();
        } else {
            if (null != activity.photoFiles) {
                // The loop walks backwards, so removing an entry never shifts an index still to be
                // visited. Removal relies on File equality by path, since each File is rebuilt
                // from an absolute path.
                for (int i = activity.photoFiles.size() - 1; i >= 0; i--) {
                    File file = new File(activity.photoFiles.get(i).getAbsolutePath());
                    View targetView = activity.findPhotoView(file.getAbsolutePath());
                    file.delete();
                    activity.photoFiles.remove(file);
                    activity.photoContainer.removeView(targetView);
                }

                // This pass iterates over a copy, so removing from photoFiles inside the loop
                // cannot break the iteration.
                for (File file : new ArrayList<>(activity.photoFiles)) {
                    View targetView = activity.findPhotoView(file.getAbsolutePath());
                    file.delete();
                    activity.photoFiles.remove(file);
                    activity.photoContainer.removeView(targetView);
                }
            }
            activity.addPhotoButton.setVisibility(View.VISIBLE);
            activity.addPhotoHint.setVisibility(View.VISIBLE);
            activity.hideNotes();
            activity.isSubmitting = false;
        }
    }
}
