/*
 * Plain holder for one timetable row: the day and nine period fields p1 to p9. All are Strings
 * with a bare setter and getter each, and any period never set reads as null.
 */
package com.weldazo.kn_school.rrpublicschool.Models;

public class time_table_model {
    /**
     * The periods are separate fields with no indexed access. Code that walks a row must call the
     * nine getters in turn, and a tenth period would need its own field and accessors.
     */
    String day, p1, p2, p3, p4, p5, p6, p7, p8, p9;

    public void setDay(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP1() {
        return p1;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP2() {
        return p2;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getP3() {
        return p3;
    }

    public void setP4(String p4) {
        this.p4 = p4;
    }

    public String getP4() {
        return p4;
    }

    public void setP5(String p5) {
        this.p5 = p5;
    }

    public String getP5() {
        return p5;
    }

    public void setP6(String p6) {
        this.p6 = p6;
    }

    public String getP6() {
        return p6;
    }

    public void setP7(String p7) {
        this.p7 = p7;
    }

    public String getP7() {
        return p7;
    }

    public void setP8(String p8) {
        this.p8 = p8;
    }

    public String getP8() {
        return p8;
    }

    public void setP9(String p9) {
        this.p9 = p9;
    }

    public String getP9() {
        return p9;
    }
}
