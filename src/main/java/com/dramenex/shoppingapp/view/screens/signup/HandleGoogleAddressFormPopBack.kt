/*
 * A function object that, when invoked, pops the activity's back stack and does nothing if there
 * is no activity.
 */
package com.dramenex.shoppingapp.view.screens.signup

class HandleGoogleAddressFormPopBack(private val fragment : SignUpUpdateAddressFragment) : () -> Unit {
    override fun invoke() {
        fragment.activity?.supportFragmentManager?.popBackStack()
    }
}
