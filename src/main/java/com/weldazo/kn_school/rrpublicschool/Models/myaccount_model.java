/*
 * Holds one fee line of an account summary as five strings, with no computation among them.
 */
package com.weldazo.kn_school.rrpublicschool.Models;

public class myaccount_model {
    /**
     * Public fields, also reachable through the getters and setters.
     */
    public String feehead, paidupto, pending, nettbal, cautionfee;

    public myaccount_model() {
    }

    /**
     * Arguments map in declared order: fee head, paid-up-to, pending, net balance, caution fee; no
     * value is checked or converted.
     */
    public myaccount_model(String feehead, String paidupto, String pending, String nettbal, String cautionfee) {
        this.feehead = feehead;
        this.paidupto = paidupto;
        this.pending = pending;
        this.nettbal = nettbal;
        this.cautionfee = cautionfee;
    }

    public void setFeehead(String feehead) {
        this.feehead = feehead;
    }

    public String getFeehead() {
        return feehead;
    }

    public void setPaidupto(String paidupto) {
        this.paidupto = paidupto;
    }

    public String getPaidupto() {
        return paidupto;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getPending() {
        return pending;
    }

    public void setNettbal(String nettbal) {
        this.nettbal = nettbal;
    }

    public String getNettbal() {
        return nettbal;
    }

    public void setCautionfee(String cautionfee) {
        this.cautionfee = cautionfee;
    }

    public String getCautionfee() {
        return cautionfee;
    }
}
