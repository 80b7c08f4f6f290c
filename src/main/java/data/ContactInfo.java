/*
 * Immutable holder for eleven contact strings, each stored exactly as passed in, with no checks or
 * formatting. Getters are provided for six of them.
 */
package data;

/**
 * The shop's contact details as the server gives them under Results.ContactUs.
 */
public class ContactInfo {

    private final String email;
    private final String phone;
    private final String fax;
    private final String sms;
    private final String address;
    private final String facebook;
    private final String youtube;
    private final String instagram;
    private final String whatsapp;
    private final String webSite;
    private final String openingHours;

    /**
     * Every parameter is a String, so passing two values in swapped order still compiles. Callers
     * must follow this exact order.
     */
    public ContactInfo(String email, String phone, String fax, String sms, String address, String facebook,
                       String youtube, String instagram, String whatsapp, String webSite, String openingHours) {
        this.email = email;
        this.phone = phone;
        this.fax = fax;
        this.sms = sms;
        this.address = address;
        this.facebook = facebook;
        this.youtube = youtube;
        this.instagram = instagram;
        this.whatsapp = whatsapp;
        this.webSite = webSite;
        this.openingHours = openingHours;
    }

    public String getAddress() {
        return address;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public String getPhone() {
        return phone;
    }

    public String getSms() {
        return sms;
    }

    public String getWebSite() {
        return webSite;
    }

    public String getWhatsapp() {
        return whatsapp;
    }
}
