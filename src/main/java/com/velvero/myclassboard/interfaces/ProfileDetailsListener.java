/*
 * Callback invoked with the student whose profile entry was tapped.
 */
package com.velvero.myclassboard.interfaces;

import com.velvero.myclassboard.model.StudentInfoModel;

public interface ProfileDetailsListener {
    public void onProfileClickListener(StudentInfoModel StudentInfoModel);
}
