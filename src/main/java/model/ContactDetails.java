package model;

/**
 * The contact details a new customer gives at sign-up, sent to have a verification SMS sent
 * (CustomerService.updateContactDetails) and sent again when the code is asked for once more.
 */
public class ContactDetails {

    private final String registrationToken;
    private final String mobilePrf;
    private final String mobile;
    private final String email;
    private final String idz;

    public ContactDetails(String registrationToken, String mobilePrf, String mobile, String email, String idz) {
        this.registrationToken = registrationToken;
        this.mobilePrf = mobilePrf;
        this.mobile = mobile;
        this.email = email;
        this.idz = idz;
    }

    public String getRegistrationToken() {
        return registrationToken;
    }

    public String getMobilePrf() {
        return mobilePrf;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getIdz() {
        return idz;
    }
}
