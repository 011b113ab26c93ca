/*
 * Plain mutable holder for one message record: an id, a tab label and message text (each with a
 * separate En-suffixed field), an icon string, an integer image id, a time string and a read flag.
 * Values go in through the constructors and setters and come back unchanged through the getters,
 * with no checks on any of them.
 */
package com.garlelin.bean;

public class MessageBean extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String messageId;
    private String messageTab;
    private String messageTabEn;
    private String message;
    private String messageEn;
    private String messageIcon;
    private int imageId;
    private String messageTime;
    /**
     * Defaults to false, so both constructors produce an unread message until setRead(true) is
     * called.
     */
    private boolean isRead;

    public MessageBean() {

    }

    /**
     * Sets only the tab, text and time; all other fields keep their defaults: null strings,
     * imageId 0 and isRead false.
     */
    public MessageBean(String messageTab, String message, String time) {
        this.messageTab = messageTab;
        this.message = message;
        this.messageTime = time;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageEn() {
        return messageEn;
    }

    public void setMessageEn(String messageEn) {
        this.messageEn = messageEn;
    }

    public String getMessageIcon() {
        return messageIcon;
    }

    public void setMessageIcon(String messageIcon) {
        this.messageIcon = messageIcon;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String time) {
        this.messageTime = time;
    }

    /**
     * The boolean accessors are named isRead/setRead after the JavaBean boolean convention, not
     * after the field name.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getMessageTab() {
        return messageTab;
    }

    public void setMessageTab(String messageTab) {
        this.messageTab = messageTab;
    }

    public String getMessageTabEn() {
        return messageTabEn;
    }

    public void setMessageTabEn(String messageTabEn) {
        this.messageTabEn = messageTabEn;
    }

    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, and a null one prints as null; imageId
        // and isRead are printed unquoted.
        return "MessageBean{" +
        "messageId='" + messageId + '\'' +
        ", messageTab='" + messageTab + '\'' +
        ", messageTabEn='" + messageTabEn + '\'' +
        ", message='" + message + '\'' +
        ", messageEn='" + messageEn + '\'' +
        ", messageIcon='" + messageIcon + '\'' +
        ", imageId=" + imageId +
        ", messageTime='" + messageTime + '\'' +
        ", isRead=" + isRead +
        '}';
    }
}
