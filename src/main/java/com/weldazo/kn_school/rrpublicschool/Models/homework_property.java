/*
 * Holds one homework entry as strings: subject, teacher, audio and image references, assignment
 * text, remarks and an id.
 */
package com.weldazo.kn_school.rrpublicschool.Models;

public class homework_property {
    /**
     * The fields are public, so callers can read and write them without the accessors.
     */
    public String subject, teacher, audio, img, assignment, remarks, hwid;

    public homework_property() {
    }

    /**
     * hwid comes before remarks in the argument list, unlike the field declaration order, so
     * callers must pass them in this order.
     */
    public homework_property(String subject, String teacher, String audio, String img, String assignment, String hwid, String remarks) {
        this.subject = subject;
        this.teacher = teacher;
        this.audio = audio;
        this.img = img;
        this.assignment = assignment;
        this.hwid = hwid;
        this.remarks = remarks;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudio() {
        return audio;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setAssignment(String assignment) {
        this.assignment = assignment;
    }

    public String getAssignment() {
        return assignment;
    }
    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public String getHwid() {
        return hwid;
    }
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }
}
