/*
 * Declares no members; all of its behaviour is inherited from TitledFragment.
 */
package com.velvero.myclassboard.fragment;

public class OtherExamsReportCardFragment extends TitledFragment {
}
