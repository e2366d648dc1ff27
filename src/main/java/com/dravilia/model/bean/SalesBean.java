/*
 * Wraps one ArrayList of SalesDetail that starts empty. getSbs returns the live list, and hasPic
 * always returns false.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;

public class SalesBean extends BaseBean {
    private ArrayList<SalesDetail> sbs = new ArrayList<SalesDetail>();

    public ArrayList<SalesDetail> getSbs() {
        return sbs;
    }

    public void setSbs(ArrayList<SalesDetail> sbs) {
        this.sbs = sbs;
    }

    @Override
    public boolean hasPic() {
        return false;
    }
}
