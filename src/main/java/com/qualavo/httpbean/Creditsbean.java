/*
 * Holds a credits response made of a message, a numeric status code and a data block. The data
 * block carries the credit total, a list of credit records and a sign list. The outer class and
 * Data pair their public fields with getters and setters, so both paths reach the same field.
 */
package com.qualavo.httpbean;

import java.util.List;

public class Creditsbean {

	public String msg;
    public int retcode;
    /**
     * Unlike msg and retcode, data has no getter or setter and is read through the field itself.
     */
    public Data data;
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }


    /**
     * Data, Credit_list and Sign_list are non-static inner classes, so each instance needs an
     * enclosing Creditsbean, as in outer.new Data().
     */
    public class Data {
        public String credit;
        public      List<Credit_list> credit_list;
        public List<Sign_list> sign_list;

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public List<Credit_list> getCredit_list() {
            return credit_list;
        }

        public void setCredit_list(List<Credit_list> credit_list) {
            this.credit_list = credit_list;
        }

        public List<Sign_list> getSign_list() {
            return sign_list;
        }

        public void setSign_list(List<Sign_list> sign_list) {
            this.sign_list = sign_list;
        }
    }

    public class Credit_list {
    	public  String credits;
    	public  String types;
    	public  String dateline;
    	public  String type;
    	public  String tips;
    	public  String come_from;
    	public  String come_froms;

    }

    /**
     * Sign_list declares no members, so its entries carry nothing beyond their count.
     */
    public class Sign_list {

    }
}
