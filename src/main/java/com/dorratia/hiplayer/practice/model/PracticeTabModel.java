/*
 * Holds a single tab name on top of FrameModel, set and read through plain accessors.
 */
package com.dorratia.hiplayer.practice.model;

import com.dorratia.core.frame.model.FrameModel;

public class PracticeTabModel extends FrameModel {
    private static final long serialVersionUID = -5298766319253895955L;

    private String mName;

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
