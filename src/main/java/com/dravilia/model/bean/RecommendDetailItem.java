/*
 * Groups a list of DetailItem entries under an id, a name and an int color. Each item holds a name
 * and two string pairs, p_jingdu/p_weidu and p_b_jingdu/p_b_weidu, stored without parsing.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;

public class RecommendDetailItem extends BaseBean {
    /**
     * A non-static inner class, so each item is created through an enclosing bean as bean.new
     * DetailItem(); unlike the outer bean's other fields, it is not declared Serializable.
     */
    public class DetailItem {
        private String name;
        private String p_jingdu;
        private String p_weidu;
        private String p_b_jingdu;
        private String p_b_weidu;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getP_jingdu() {
            return p_jingdu;
        }

        public void setP_jingdu(String p_jingdu) {
            this.p_jingdu = p_jingdu;
        }

        public String getP_weidu() {
            return p_weidu;
        }

        public void setP_weidu(String p_weidu) {
            this.p_weidu = p_weidu;
        }

        public String getP_b_jingdu() {
            return p_b_jingdu;
        }

        public void setP_b_jingdu(String p_b_jingdu) {
            this.p_b_jingdu = p_b_jingdu;
        }

        public String getP_b_weidu() {
            return p_b_weidu;
        }

        public void setP_b_weidu(String p_b_weidu) {
            this.p_b_weidu = p_b_weidu;
        }
    }

    private String id;
    private String name;
    /**
     * No initializer: getItems returns null until setItems runs, so callers must null-check before
     * iterating.
     */
    private ArrayList<DetailItem> items;
    /**
     * Defaults to 0 when setColor is never called.
     */
    private int color;

    public ArrayList<DetailItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<DetailItem> items) {
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Always false; none of the fields above affects it.
     */
    @Override
    public boolean hasPic() {
        return false;
    }
}
