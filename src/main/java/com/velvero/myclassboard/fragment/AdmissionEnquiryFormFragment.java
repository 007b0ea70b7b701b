/*
 * Declares an empty fragment that takes all its behaviour from TitledFragment.
 */
package com.velvero.myclassboard.fragment;

public class AdmissionEnquiryFormFragment extends TitledFragment {
}
