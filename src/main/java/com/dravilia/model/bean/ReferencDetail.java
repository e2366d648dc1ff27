/*
 * A plain Serializable record of a reference name, price and update time plus three separate
 * draw_R, draw_G and draw_B strings. It does not extend BaseBean, so it has no hasPic.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class ReferencDetail implements Serializable {
    private String reference_name;
    private String reference_price;
    private String reference_updatetime;
    /**
     * Each draw_* field is independent text: nothing here parses or range-checks it, so a caller
     * wanting numbers must convert it and handle null itself.
     */
    private String draw_R;
    private String draw_G;
    private String draw_B;

    public String getReference_name() {
        return reference_name;
    }

    public void setReference_name(String reference_name) {
        this.reference_name = reference_name;
    }

    public String getReference_price() {
        return reference_price;
    }

    public void setReference_price(String reference_price) {
        this.reference_price = reference_price;
    }

    public String getReference_updatetime() {
        return reference_updatetime;
    }

    public void setReference_updatetime(String reference_updatetime) {
        this.reference_updatetime = reference_updatetime;
    }

    public String getDraw_R() {
        return draw_R;
    }

    public void setDraw_R(String draw_R) {
        this.draw_R = draw_R;
    }

    public String getDraw_G() {
        return draw_G;
    }

    public void setDraw_G(String draw_G) {
        this.draw_G = draw_G;
    }

    public String getDraw_B() {
        return draw_B;
    }

    public void setDraw_B(String draw_B) {
        this.draw_B = draw_B;
    }
}
