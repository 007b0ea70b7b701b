/*
 * Declares no members, so everything it does comes from TitledFragment.
 */
package com.velvero.myclassboard.fragment;

public class AssignmentTabsFragment extends TitledFragment {
}
