/*
 * Adds no members to TitledFragment, so it behaves exactly as TitledFragment does.
 */
package com.velvero.myclassboard.fragment;

public class NewGalleryFragment extends TitledFragment {
}
