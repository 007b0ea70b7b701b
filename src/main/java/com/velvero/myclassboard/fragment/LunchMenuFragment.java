/*
 * Declares no members; all behaviour is inherited from TitledFragment.
 */
package com.velvero.myclassboard.fragment;

public class LunchMenuFragment extends TitledFragment {
}
