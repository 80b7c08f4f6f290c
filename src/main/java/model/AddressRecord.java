package model;

/**
 * Mutable address holder. firstLine, flagA and flagB have no setters, so outside model they stay
 * as constructed.
 */
public class AddressRecord {
    String firstLine;
    String secondLine;
    String city;
    String postalCode;
    String region;
    String country;
    String email;
    String phone;
    boolean flagA;
    boolean flagB;

    /**
     * Arguments are stored as given, with no null or format checks. Empty strings and nulls pass
     * through to the getters.
     */
    public AddressRecord(String firstLine, String secondLine, String city, String postalCode, String region, String country, String email, String phone, boolean flagA, boolean flagB) {
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.city = city;
        this.postalCode = postalCode;
        this.region = region;
        this.country = country;
        this.email = email;
        this.phone = phone;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    public String getSecondLine() {
        return secondLine;
    }

    public String getCity() {
        return city;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The user's first and last name, held in city and postalCode, joined by a space.
     */
    public String getFullName() {
        return city + " " + postalCode;
    }

    public boolean isFlagB() {
        return flagB;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public void setSecondLine(String secondLine) {
        this.secondLine = secondLine;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
