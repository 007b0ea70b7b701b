/*
 * An empty subclass that takes every behaviour from TitledFragment.
 */
package com.velvero.myclassboard.fragment;

public class ParentChatFragment extends TitledFragment {
}
