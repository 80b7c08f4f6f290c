/*
 * Names three kinds of HTML content: regulations, accessibility and privacy.
 */
package com.dramenex.shoppingapp.view.screens.main;

public enum HTMLContentType
{
    REGULATIONS,
    ACCESSIBILITY,
    PRIVACY
}
