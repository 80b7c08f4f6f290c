/*
 * Holds a user's identity and contact fields. One constructor fills them and getters read them,
 * and the name and contact fields can be replaced later through setters. No field is checked or
 * changed on the way in, so nulls and empty strings pass through as given.
 */
package model;

/**
 * The user's details as the server's UserInfo holds them. idNumber, marketingApproved and
 * businessCustomer have no setters, so outside model they stay as constructed.
 */
public class AddressRecord {
    /**
     * The fields are package-private, so other classes in model can read and write them directly
     * and skip the getters and setters.
     */
    String idNumber;
    String email;
    String firstName;
    String lastName;
    String mobilePrefix;
    String mobile;
    String phonePrefix;
    String phone;
    boolean marketingApproved;
    boolean businessCustomer;

    /**
     * Each argument goes to the field of the same name. Each prefix parameter comes just before
     * its number, first the mobile pair and then the phone pair.
     */
    public AddressRecord(String idNumber, String email, String firstName, String lastName, String mobilePrefix, String mobile, String phonePrefix, String phone, boolean marketingApproved, boolean businessCustomer) {
        this.idNumber = idNumber;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobilePrefix = mobilePrefix;
        this.mobile = mobile;
        this.phonePrefix = phonePrefix;
        this.phone = phone;
        this.marketingApproved = marketingApproved;
        this.businessCustomer = businessCustomer;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobilePrefix() {
        return mobilePrefix;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhonePrefix() {
        return phonePrefix;
    }

    /**
     * The user's first and last name, joined by a space.
     */
    public String getFullName() {
        // String concatenation turns a null part into the text null, so a null first name with
        // last name B gives the result null B.
        return firstName + " " + lastName;
    }

    public boolean isBusinessCustomer() {
        return businessCustomer;
    }

    public boolean isMarketingApproved() {
        return marketingApproved;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobilePrefix(String mobilePrefix) {
        this.mobilePrefix = mobilePrefix;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhonePrefix(String phonePrefix) {
        this.phonePrefix = phonePrefix;
    }
}
