/*
 * Holds one subject line of a result and the overall figures, all as strings; nothing here does
 * arithmetic or validation.
 */
package com.weldazo.kn_school.rrpublicschool.Models;

public class Result_model {
    /**
     * Each field is an independent string; no total is derived from the marks parts.
     */
    String subject, grade, total, max_marks_p, max_marks_t, obt_marks_p, obt_marks_t, total_marks,
            total_grade, rank, total_remarks;

    /**
     * The empty constructor leaves every field null.
     */
    public Result_model() {
    }

    /**
     * Argument order differs from field order: max_marks_t comes before max_marks_p, total follows
     * the obtained marks, and total_remarks comes before rank. Callers must pass values in this
     * order or they land in the wrong field.
     */
    public Result_model(String subject, String grade, String max_marks_t, String max_marks_p,
                        String obt_marks_p, String obt_marks_t, String total, String total_marks,
                        String total_grade, String total_remarks, String rank) {
        this.subject = subject;
        this.grade = grade;
        this.total = total;
        this.max_marks_p = max_marks_p;
        this.max_marks_t = max_marks_t;
        this.obt_marks_p = obt_marks_p;
        this.obt_marks_t = obt_marks_t;
        this.total_marks = total_marks;
        this.total_grade = total_grade;
        this.rank = rank;
        this.total_remarks = total_remarks;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGrade() {
        return grade;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal() {
        return total;
    }

    public void setMax_marks_t(String max_marks_t) {
        this.max_marks_t = max_marks_t;
    }

    public String getMax_marks_t() {
        return max_marks_t;
    }

    public void setMax_marks_p(String max_marks_p) {
        this.max_marks_p = max_marks_p;
    }

    public String getMax_marks_p() {
        return max_marks_p;
    }

    public void setObt_marks_t(String obt_marks_t) {
        this.obt_marks_t = obt_marks_t;
    }

    public String getObt_marks_t() {
        return obt_marks_t;
    }

    public void setObt_marks_p(String obt_marks_p) {
        this.obt_marks_p = obt_marks_p;
    }

    public String getObt_marks_p() {
        return obt_marks_p;
    }

    public void setTotal_marks(String total_marks) {
        this.total_marks = total_marks;
    }

    public String getTotal_marks() {
        return total_marks;
    }

    public void setTotal_grade(String total_grade) {
        this.total_grade = total_grade;
    }

    public String getTotal_grade() {
        return total_grade;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRank() {
        return rank;
    }

    public void setTotal_remarks(String total_remarks) {
        this.total_remarks = total_remarks;
    }

    public String getTotal_remarks() {
        return total_remarks;
    }
}
