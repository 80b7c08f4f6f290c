/*
 * A function object that, when invoked, uses the fragment's activity to navigate to
 * SignUpManageAddressesFragment.
 */
package com.dramenex.shoppingapp.view.screens.signup

import app.dialogs.FragmentNavigator

class HandleGoogleAddressFormNavigate(private val fragment : SignUpUpdateAddressFragment) : () -> Unit {
    override fun invoke() {
        FragmentNavigator(fragment.activity).navigateTo(SignUpManageAddressesFragment::class.java, null, true)
    }
}
