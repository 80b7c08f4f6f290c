/*
 * Declares two package-private tab constants, GENERAL_INFO and INGREDIENTS.
 */
package com.dramenex.shoppingapp.view.screens.main.product_info;

enum GS1Tab {
    GENERAL_INFO,
    INGREDIENTS
}
