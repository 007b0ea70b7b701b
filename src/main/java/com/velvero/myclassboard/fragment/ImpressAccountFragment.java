/*
 * Declares no members, so its behaviour is all from TitledFragment.
 */
package com.velvero.myclassboard.fragment;

public class ImpressAccountFragment extends TitledFragment {
}
