/*
 * Callbacks, implemented by ImageViewFragment, for showing, updating and dismissing a download
 * progress dialog and showing toasts.
 */
package com.brinomex.videomaker.fragment;

public interface StoryView {
    public void showDownloadBar();

    public void progressBarUpdate(Integer progress);

    /**
     * status carries the chosen action, such as "share" or "whatsapp", so the implementer knows
     * what to do with the file at path.
     */
    public void dismissDownloadBar(String path, String status);
    public void showToast(String message);
}
