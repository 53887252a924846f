/*
 * Holds one exam's name, date, id and session id as plain strings, with no parsing or checks.
 */
package com.weldazo.kn_school.rrpublicschool.Models;

public class Exams_property {
    String examname, examdate, examid, sessionid;

    public Exams_property() {
    }

    /**
     * Arguments follow field order: name, date, exam id, session id. The empty constructor leaves
     * all four null for setter-based filling.
     */
    public Exams_property(String examname, String examdate, String examid, String sessionid) {
        this.examname = examname;
        this.examdate = examdate;
        this.examid = examid;
        this.sessionid = sessionid;
    }

    public void setExamname(String examname) {
        this.examname = examname;
    }

    public String getExamname() {
        return examname;
    }

    public void setExamdate(String examdate) {
        this.examdate = examdate;
    }

    public String getExamdate() {
        return examdate;
    }

    public void setExamid(String examid) {
        this.examid = examid;
    }

    public String getExamid() {
        return examid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSessionid() {
        return sessionid;
    }
}
