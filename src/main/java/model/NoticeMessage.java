package model;

public class NoticeMessage {
    String id;
    AddressType type;
    String title;
    String message;

    public NoticeMessage(String id, AddressType type, String title, String message) {
        this.id = id;
        this.type = type;
        this.title = title;
        // Turns literal backslash-n pairs into real line breaks, so "a\\nb" shows on two lines. A
        // null message throws NullPointerException here.
        this.message = message.replace("\\n","\n");
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public AddressType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
