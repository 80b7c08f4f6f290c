package model;

public class NoticeMessage {
    String heading;
    AddressType type;
    String subheading;
    String body;

    public NoticeMessage(String heading, AddressType type, String subheading, String body) {
        this.heading = heading;
        this.type = type;
        this.subheading = subheading;
        // Turns literal backslash-n pairs into real line breaks, so "a\\nb" shows on two lines. A
        // null body throws NullPointerException here.
        this.body = body.replace("\\n","\n");
    }

    public String getHeading() {
        return heading;
    }

    public String getBody() {
        return body;
    }

    public AddressType getType() {
        return type;
    }

    public String getSubheading() {
        return subheading;
    }
}
