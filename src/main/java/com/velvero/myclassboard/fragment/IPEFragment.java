/*
 * Declares no members; everything it does comes from TitledFragment.
 */
package com.velvero.myclassboard.fragment;

public class IPEFragment extends TitledFragment {
}
