/*
 * Enumerates twelve address form fields, CITY through REMARK, as error constants.
 */
package com.dramenex.shoppingapp.view.screens.signup;

public enum AddressFormFieldError {
    CITY,
    STREET,
    NEIGHBORHOOD,
    HOUSE_NUMBER,
    ZIP,
    RESIDENCE,
    FLOOR,
    APARTMENT,
    ENTRANCE,
    ELEVATOR,
    GOOGLE_PLACES,
    REMARK
}
