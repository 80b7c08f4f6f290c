package menu;

/**
 * The entries of the side menu; each opens one screen or action.
 */
public enum MenuItemType {
    HOME_SCREEN,
    CATALOG,
    CAMPAIGNS,
    SHOPPING_LISTS,
    PAST_ORDERS,
    CONTACT,
    PERSONAL_AREA,
    REGULATIONS,
    ACCESSIBILITY_REGULATIONS,
    PRIVACY_POLICY,
    ONBOARDING,
    LOGOUT,
    DEV_SETTINGS
}
