/*
 * A timetable screen that, through TitledFragment, shows only its host activity's title, centred.
 */
package com.velvero.myclassboard.fragment;

public class TimetableFragment extends TitledFragment {
}
