/*
 * Holds a list of credit records under a single data field, and Data exposes a getter and setter
 * for that list.
 */
package com.qualavo.httpbean;

import java.util.List;

public class Integralbean {
	public Data data;


    public class Data{
        public List<credit_list> credit_list;

        public List<credit_list> getCredit_list() {
            return credit_list;
        }

        public void setCredit_list(List<credit_list> credit_list) {
            this.credit_list = credit_list;
        }
    }

    /**
     * Inside this class the name credit_list refers to its String field, not to the class or to
     * Data's list.
     */
    public class credit_list {
    	public String  credits;
    	public String  type;
    	public String name;
    	public String  dateline;
    	public String tips;
    	public String credit_list;
    }
}
