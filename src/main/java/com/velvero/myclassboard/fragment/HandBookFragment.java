/*
 * Declares no members, so its behaviour comes wholly from TitledFragment.
 */
package com.velvero.myclassboard.fragment;

public class HandBookFragment extends TitledFragment {
}
