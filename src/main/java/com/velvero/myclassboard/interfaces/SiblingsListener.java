package com.velvero.myclassboard.interfaces;

import com.velvero.myclassboard.model.SiblingsModel;

/**
 * Interface for a callback to be invoked when a tap event occurs over a SiblingsModel.
 */
public interface SiblingsListener {
    /**
     * Receives the sibling model that was tapped.
     */
    public void onSiblingClick(SiblingsModel SiblingsModel);
}
