/*
 * Plain holder for one notification: title, image, description, date and sender name. All are
 * Strings with a bare setter and getter and no checks, and a field never set reads as null.
 */
package com.weldazo.kn_school.rrpublicschool.Models;

public class notification_property {
    String title, img, desc, date, sendername;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIMG(String img) {
        this.img = img;
    }

    public String getIMG() {
        return img;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    public String getSendername() {
        return sendername;
    }
}
