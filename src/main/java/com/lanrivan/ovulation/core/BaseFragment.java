/*
 * Base for the screens shown in MainActivity's container. On attach it takes the host activity as
 * its OnFragmentListener and then routes navigation, toolbar and back-press requests through it,
 * so a fragment never touches the activity type directly. The host must implement the interface,
 * and the helpers work only while the fragment is attached.
 */
package com.lanrivan.ovulation.core;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A screen in MainActivity's container. It reaches the activity through OnFragmentListener.
 */
public class BaseFragment extends Fragment {
    protected OnFragmentListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // OnFragmentListener.
        mListener = (OnFragmentListener) context;
    }

    public void addFragment(Fragment fragment, boolean addToBackStack) {
        // mListener is set in onAttach, so calling this before attachment throws a
        // NullPointerException.
        mListener.addFragment(fragment, addToBackStack);
    }

    /** Shows the toolbar with this screen's title and navigation icon (see setToolBarIcon). */
    protected void showToolBar(int titleResId, int iconType) {
        // The toolbar is made visible first, then given its title and icon; screens call this from
        // onResume so that each one sets the toolbar again when it returns to the front.
        mListener.showToolBar(true);
        mListener.setTitleBar(titleResId);
        mListener.setToolBarIcon(iconType);
    }

    public interface OnFragmentListener {
        void addFragment(Fragment fragment, boolean addToBackStack);

        void showToolBar(boolean enable);

        void setTitleBar(int resId);

        /** 0 hides the navigation icon, 1 shows the back arrow. */
        void setToolBarIcon(int type);

        /** While true, back asks before leaving the screen. */
        void handleBackPress(boolean isConfirm);
    }
}
