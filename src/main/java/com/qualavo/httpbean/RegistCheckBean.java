/*
 * Holds one boolean flag, false until set, read through isBox_check and written through
 * setBox_check.
 */
package com.qualavo.httpbean;

public class RegistCheckBean {
  public    boolean box_check ;

    public boolean isBox_check() {
        return box_check;
    }

    public void setBox_check(boolean box_check) {
        this.box_check = box_check;
    }
}
