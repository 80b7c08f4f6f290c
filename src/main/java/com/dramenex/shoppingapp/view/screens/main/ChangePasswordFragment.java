/*
 * Lets the user change the password. onCreateView binds the three fields, applies config texts and
 * fonts, and wires the confirm button. A click checks the current, new and confirmation fields in
 * that order, stopping at the first error dialog, and then checks that the two new values are
 * equal before changePassword calls CustomerService. On success it shows a toast, and silentLogin
 * signs in with the stored user name and the new password, then opens the home screen. The
 * changePasswordTexts argument switches on a larger heading, and with MainActivity as host it
 * hides the side menu until the re-login.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;
import analytics.UpdateButtonEvent;

import app.customer.AuthApi;
import app.customer.CustomerService;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import preferences.AppPreferences;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import java.util.regex.Pattern;

public class ChangePasswordFragment extends BaseFragment
{
	boolean requestingFocus;
	private TextView changePasswordTitle;
	private TextView changePasswordDescription;
	private EditText changePasswordCurrentPassword;
	private TextInputLayout changePasswordCurrentPasswordInput;
	private TextView changePasswordNewPassword;
	private TextInputLayout changePasswordNewPasswordInput;
	private TextView changePasswordConfirmNewPassword;
	private TextInputLayout changePasswordConfirmNewPasswordInput;
	private RoundButton changePasswordConfirmButton;
	private TextView changePasswordConfirmButtonText;


	/**
	 * Read from the arguments in onCreate and false when they are absent. It selects the larger
	 * texts and the side-menu handling in onStart and silentLogin.
	 */
	boolean changePasswordTexts;

	private void changePassword()
	{
		Analytics.logEvent(new UpdateButtonEvent());

		// Passes null first, then the current, new and confirmation texts. The lambda shows the
		// success toast and then logs in again.
		new CustomerService(getContext(), this::handleError).changePassword(null, changePasswordCurrentPassword.getText().toString(), changePasswordNewPassword.getText().toString(), changePasswordConfirmNewPassword.getText().toString(), () ->
		{
			// A config value under R_CHANGE_PASSWORD_08 replaces the built-in success text. The
			// other R_CHANGE_PASSWORD keys in this file do the same for the title, hints and
			// mismatch error.
			if (textsFromConfig.hasValue("R_CHANGE_PASSWORD_08"))
			{
				Toast.makeText(getActivity(), textsFromConfig.getValue("R_CHANGE_PASSWORD_08"), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(getActivity(), R.string.toast_general_change_password_success, Toast.LENGTH_SHORT).show();
			}

			silentLogin();
		});
	}

	private void initFonts(View v)
	{
		changePasswordTitle.setTypeface(FontHelper.getRegularTypeface(getContext()));
		if (textsFromConfig.hasValue("R_CHANGE_PASSWORD_01"))
		{
			changePasswordTitle.setText(textsFromConfig.getValue("R_CHANGE_PASSWORD_01"));
		}
		changePasswordDescription.setTypeface(FontHelper.getRegularTypeface(getContext()));
		changePasswordConfirmButtonText.setTypeface(FontHelper.getRegularTypeface(getContext()));
	}

	private void initOnClicks()
	{
		changePasswordConfirmButton.setOnClickListener((View view) ->
		{
			// The && operator short-circuits, so only the first failing check shows a dialog. For
			// example, an empty current password stops before the new password is examined.
			if (checkCurrentPassword() && checkNewPassword() && checkNewConfirmPassword())
			{
				// This runs only after both values passed the format rule, so two valid but
				// different passwords get their own mismatch dialog.
				if (changePasswordNewPassword.getText().toString().equals(changePasswordConfirmNewPassword.getText().toString()))
				{
					changePassword();
				}
				else
				{
					if (textsFromConfig.hasValue("R_CHANGE_PASSWORD_06"))
					{
						AppDialogs.showErrorDialog(getActivity(), getActivity().getString(R.string.error_dialog_title), textsFromConfig.getValue("R_CHANGE_PASSWORD_06"));
					}
					else
					{
						AppDialogs.showErrorDialog(getActivity(), getActivity().getString(R.string.error_dialog_title), getActivity().getString(R.string.password_error_match));
					}
				}
			}
		});
	}

	private void initViews(View v)
	{
		changePasswordTitle = v.findViewById(R.id.change_password_title);

		// Bound through fragment_change_password ids: the current password sits under
		// login_username_edit_text and the new one under login_password_edit_text.
		changePasswordCurrentPassword = v.findViewById(R.id.login_username_edit_text);
		changePasswordCurrentPasswordInput = v.findViewById(R.id.change_password_current_password_input);
		if (textsFromConfig.hasValue("R_CHANGE_PASSWORD_02"))
		{
			changePasswordCurrentPasswordInput.setHint(textsFromConfig.getValue("R_CHANGE_PASSWORD_02"));
		}

		changePasswordNewPassword = v.findViewById(R.id.login_password_edit_text);
		changePasswordNewPasswordInput = v.findViewById(R.id.login_password_input);
		if (textsFromConfig.hasValue("R_CHANGE_PASSWORD_03"))
		{
			changePasswordNewPasswordInput.setHint(textsFromConfig.getValue("R_CHANGE_PASSWORD_03"));
		}

		changePasswordConfirmNewPassword = v.findViewById(R.id.change_password_confirm_new_password_edit_text);
		changePasswordConfirmNewPasswordInput = v.findViewById(R.id.change_password_confirm_new_password_input);
		if (textsFromConfig.hasValue("R_CHANGE_PASSWORD_04"))
		{
			changePasswordConfirmNewPasswordInput.setHint(textsFromConfig.getValue("R_CHANGE_PASSWORD_04"));
		}

		changePasswordConfirmButton = v.findViewById(R.id.change_password_confirm_button);
		changePasswordConfirmButtonText = v.findViewById(R.id.change_password_next_button_text);

		changePasswordDescription = v.findViewById(R.id.change_password_description);
	}

	// Logs in again with the new password after it has been changed.
	private void silentLogin()
	{
		// Logs in with the confirmation field, which initOnClicks already required to equal the
		// new password.
		AppDialogs.setLoading(getActivity(), true);
		new AuthApi(getActivity(), this::handleError).login(
				new AppPreferences(getContext()).getString("UserName", null),
				changePasswordConfirmNewPassword.getText().toString(),
				() ->
				{
					// Shows the side menu again only in the flow where onStart hid it, then opens
					// the home screen in either case.
					if (getActivity() instanceof MainActivity && changePasswordTexts)
					{
						((MainActivity) getActivity()).toggleSideMenuVisibility(true);

					}

					new FragmentNavigator(getActivity()).navigateTo(HomeScreenFragment.class, null, true);
				});
	}

	protected boolean checkCurrentPassword()
	{
		if (changePasswordCurrentPassword.getText().length() == 0)
		{
			AppDialogs.showErrorDialog(getActivity(), getActivity().getString(R.string.error_dialog_title), getActivity().getString(R.string.password_error_current_missing));
			return false;
		}
		return true;
	}

	protected boolean checkNewConfirmPassword()
	{
		if (changePasswordConfirmNewPassword.getText().length() == 0)
		{
			AppDialogs.showErrorDialog(getActivity(), getActivity().getString(R.string.error_dialog_title), getActivity().getString(R.string.password_error_empty_confirm));
			return false;
		}
		else
		{
			Pattern pattern;
			// Requires at least one lowercase letter, one uppercase letter and one digit, only
			// ASCII letters and digits, and a length of 8 or more. Abcdefg1 passes, while abcdefg1
			// (no capital) and Abcdef1! (symbol) fail.
			pattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}$");
			if (!pattern.matcher(changePasswordConfirmNewPassword.getText().toString()).matches())
			{
				AppDialogs.showErrorDialog(getActivity(), getActivity().getString(R.string.error_dialog_title), getActivity().getString(R.string.password_error_invalid2));
				return false;
			}
		}
		return true;
	}

	protected boolean checkNewPassword()
	{
		if (changePasswordNewPassword.getText().length() == 0)
		{
			AppDialogs.showErrorDialog(getActivity(), getActivity().getString(R.string.error_dialog_title), getActivity().getString(R.string.password_error_empty));
			return false;
		}
		else
		{
			Pattern pattern;
			// Same rule as the confirmation check, compiled on each call; only the error text
			// differs.
			pattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}$");
			if (!pattern.matcher(changePasswordNewPassword.getText().toString()).matches())
			{
				AppDialogs.showErrorDialog(getActivity(), getActivity().getString(R.string.error_dialog_title), getString(R.string.password_error_short));
				return false;
			}
		}
		return true;
	}

	public boolean isFromPasswordRevamp()
	{
		return changePasswordTexts;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Analytics.init(this.getContext());

		if (getArguments() != null)
		{
			changePasswordTexts = getArguments().getBoolean("changePasswordTexts");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_change_password, container, false);
		initViews(v);
		initFonts(v);
		initOnClicks();

		// Runs after initFonts, so this fixed title replaces any config title when the flag is
		// set.
		if (changePasswordTexts)
		{
			changePasswordTitle.setText(R.string.change_password_main_title);
			changePasswordDescription.setVisibility(View.VISIBLE);

			changePasswordTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			changePasswordDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}

		return v;
	}

	/**
	 * Nothing to load, because onCreateView builds the whole screen.
	 */
	@Override
	public void processScreenData()
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();
		Analytics.trackScreenName(getString(R.string.screen_view_change_password));
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Only in the flag flow under MainActivity: it calls toggleUpperStripClickability(true)
		// and hides the side menu, which silentLogin shows again.
		if (getActivity() instanceof MainActivity && changePasswordTexts)
		{
			((MainActivity) getActivity()).toggleUpperStripClickability(true);
			((MainActivity) getActivity()).toggleSideMenuVisibility(false);
		}
	}

	/**
	 * Calls toggleUpperStripClickability(false) on the host on every stop, whatever the flag.
	 */
	@Override
	public void onStop()
	{
		((MainActivity) getActivity()).toggleUpperStripClickability(false);
		super.onStop();
	}
}
