/*
 * Plain holder for one attendance record: date, event type, in time, out time and status. All are
 * Strings set without checks, and any field never set reads as null.
 */
package com.weldazo.kn_school.rrpublicschool.StudentAttandance;

public class Model_Attendance {
    String date, eventtype, intime, outtime, status;

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getIntime() {
        return intime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
