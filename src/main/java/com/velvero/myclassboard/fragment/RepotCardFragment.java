/*
 * Has no body; everything it does comes from TitledFragment.
 */
package com.velvero.myclassboard.fragment;

public class RepotCardFragment extends TitledFragment {
}
