/*
 * Shows the personal details screen by inflating its layout and handing it to a UserDetailsEditor
 * built with the hosting MainActivity and its currentUser, then returning the editor's view.
 * processScreenData has nothing to load, and onResume reports the screen name to Analytics.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;

import app.registration.UserDetailsEditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

public class PersonalDetailsFragment extends BaseFragment {
  //region Lifecycle Functions

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Analytics.init(getContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_personal_details, container, false);
    // Requires the host activity to be a MainActivity; any other host makes this cast fail.
    MainActivity mainActivity = (MainActivity) getActivity();
    UserDetailsEditor userDetailsEditor = new UserDetailsEditor(mainActivity, view, mainActivity.currentUser);
    return userDetailsEditor.getView();
  }
  //endregion

  //region BaseFragment Functions

  @Override
  public void processScreenData() {
    // We have nothing to do here 
  }
  //endregion

  @Override
  public void onResume() {
    super.onResume();
    Analytics.trackScreenName(getString(R.string.account_details_data_screen_name));
  }
}
