/*
 * Declares no members; its behaviour comes entirely from TitledFragment.
 */
package com.velvero.myclassboard.fragment;

public class DisciplineFragment extends TitledFragment {
}
