/*
 * Plain holder for a single exam string with a getter and setter.
 */
package com.weldazo.kn_school.rrpublicschool;

public class exam {
    public String getexam(){return exam;}
    public void setexam(String value){ exam= value;}
    private String exam;

}
