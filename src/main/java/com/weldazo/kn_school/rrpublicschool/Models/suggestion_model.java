/*
 * Plain holder for one suggestion entry: the suggestion text, mobile, name, suggestion id,
 * registration id, student name and class name. All seven fields are Strings with a bare setter
 * and getter each. Nothing is checked or converted, so a value reads back exactly as it was set,
 * and a field never set reads as null.
 */
package com.weldazo.kn_school.rrpublicschool.Models;

public class suggestion_model {
    String suggestion, mobile, name, suggid, regID, stu_name, class_name;

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSuggid(String suggid) {
        this.suggid = suggid;
    }

    public String getSuggid() {
        return suggid;
    }

    public void setRegID(String regID) {
        this.regID = regID;
    }

    public String getRegID() {
        return regID;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }

    public String getStu_name() {
        return stu_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_name() {
        return class_name;
    }
}
