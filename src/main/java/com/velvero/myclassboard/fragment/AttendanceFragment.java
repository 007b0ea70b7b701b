/*
 * Declares no members; all its behaviour is inherited from TitledFragment.
 */
package com.velvero.myclassboard.fragment;

public class AttendanceFragment extends TitledFragment {
}
