/*
 * Binds MainActivity's view fields from its inflated layout by resource id, for ButterKnife. bind
 * looks up each required view, casts it to the field's type and stores it on the target; unbind
 * drops the same four references. The two methods must stay in step: a field added to one belongs
 * in the other.
 */
package com.lanrivan.ovulation.activities;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Fills MainActivity's @Bind fields from the activity_main views by id.
 */
public class MainActivity$$ViewBinder<T extends com.lanrivan.ovulation.activities.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names the field in ButterKnife's error when a required view is missing
   * or of the wrong type, so a layout change shows up at bind time rather than as a later null.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_actionbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_actionbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.navigation_icon, "field 'mNavigationIcon'");
    target.mNavigationIcon = finder.castView(view, R.id.navigation_icon, "field 'mNavigationIcon'");
    view = finder.findRequiredView(source, R.id.ads_view, "field 'mAdView'");
    target.mAdView = finder.castView(view, R.id.ads_view, "field 'mAdView'");
  }

  /**
   * Clearing the fields lets the views be released while the activity object lives on.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mNavigationIcon = null;
    target.mAdView = null;
  }
}
