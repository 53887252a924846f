/*
 * Holds one subject entry of an exam schedule: subject, date, syllabus, remarks, day name and two
 * time strings.
 */
package com.weldazo.kn_school.rrpublicschool.Models;

public class exam_desc_property {
    String subject, date, syllabus, remarks, day_name,outtime,intime;

    public exam_desc_property() {
    }

    /**
     * The constructor sets five fields; outtime and intime stay null until their setters run.
     */
    public exam_desc_property(String subject, String date, String syllabus, String remarks, String day_name) {
        this.subject = subject;
        this.syllabus = syllabus;
        this.date = date;
        this.remarks = remarks;
        this.day_name = day_name;

    }
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * The date field is exposed under the Examdate accessor names, not under its own name.
     */
    public void setExamdate(String date) {
        this.date = date;
    }

    public String getExamdate() {
        return date;
    }

    public void setSyllabus(String syllabus) {
        this.syllabus = syllabus;
    }

    public String getSyllabus() {
        return syllabus;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }
    public String getDay_name() {
        return day_name;
    }

    public void setDay_name(String day_name) {
        this.day_name = day_name;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }
}
