/*
 * Holds display settings for one type: six int color fields, a String fontSize, a typename and an
 * annotationLogo, each exposed by a plain getter and setter with no checks or conversion. Selected
 * and deselected values are kept as separate pairs for border, content and title, and the caller
 * picks a state by reading the matching getter. hasPic returns false.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class MapStyleBean extends BaseBean implements Serializable {
    /**
     * Colors are stored as raw ints exactly as passed in and default to 0 until set, so an unset
     * color reads as 0 rather than null.
     */
    private int deselectBorderColor;
    private int deselectContentColor;
    private int deselectTitleColor;
    /**
     * fontSize is a String, unlike the colors, so it is neither parsed nor range-checked here.
     */
    private String fontSize;
    private int selectBorderColor;
    private int selectContentColor;
    private int selectTitleColor;
    private String typename;
    private String annotationLogo;

    public String getAnnotationLogo() {
        return annotationLogo;
    }

    public void setAnnotationLogo(String annotationLogo) {
        this.annotationLogo = annotationLogo;
    }

    public String getTypename() {
        return this.typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public int getDeselectContentColor() {
        return this.deselectContentColor;
    }

    public void setDeselectContentColor(int deselectContentColor) {
        this.deselectContentColor = deselectContentColor;
    }

    public int getSelectContentColor() {
        return this.selectContentColor;
    }

    public void setSelectContentColor(int selectContentColor) {
        this.selectContentColor = selectContentColor;
    }

    public int getDeselectTitleColor() {
        return this.deselectTitleColor;
    }

    public void setDeselectTitleColor(int deselectTitleColor) {
        this.deselectTitleColor = deselectTitleColor;
    }

    public int getSelectTitleColor() {
        return this.selectTitleColor;
    }

    public void setSelectTitleColor(int selectTitleColor) {
        this.selectTitleColor = selectTitleColor;
    }

    public int getDeselectBorderColor() {
        return this.deselectBorderColor;
    }

    public void setDeselectBorderColor(int deselectBorderColor) {
        this.deselectBorderColor = deselectBorderColor;
    }

    public int getSelectBorderColor() {
        return this.selectBorderColor;
    }

    public void setSelectBorderColor(int selectBorderColor) {
        this.selectBorderColor = selectBorderColor;
    }

    public boolean hasPic() {
        return false;
    }
}
