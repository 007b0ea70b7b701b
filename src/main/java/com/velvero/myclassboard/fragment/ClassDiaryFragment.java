/*
 * Declares no members, so all it does comes from TitledFragment.
 */
package com.velvero.myclassboard.fragment;

public class ClassDiaryFragment extends TitledFragment {
}
