package com.selvador.user.business.contacts.customview;

/**
 * The doctor-card gallery of "我的医生".
 */
public class Gallery {

    /**
     * Told the 1-based number of the card the gallery shows now.
     */
    public interface GalleryPageChangeListener {
        void changeTo(int position);
    }
}
