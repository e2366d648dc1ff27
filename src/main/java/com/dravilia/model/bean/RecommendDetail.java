/*
 * Holds one recommendation entry's display settings: image references for normal and selected
 * states, per-platform image variants, two matching icons and six int values. All values are
 * stored and returned exactly as given, with no checks. Each int field defaults to 0 until set,
 * while every String field defaults to null.
 */
package com.dravilia.model.bean;

public class RecommendDetail extends BaseBean {
    private String id;
    private String name;
    private String annotationImage;
    private String fontSize;
    private String normalImage;
    private String selectImage;
    private String iPhoneNormalImage;
    private String iPhoneSelectImage;
    private String aPhoneNormalImage;
    private String aPhoneSelectImage;
    /**
     * Stored verbatim; no code in this class interprets details_method.
     */
    private String details_method;
    /**
     * The six int fields come in deselect/select pairs for content, title and border. Each is a
     * plain int that stays 0 if never set, and nothing here validates its range or converts it
     * from text.
     */
    private int deselectContentColor;
    private int selectContentColor;
    private int deselectTitleColor;
    private int selectTitleColor;
    private int deselectBorderColor;
    private int selectBorderColor;

    /**
     * The matching-icon pair is declared after its accessors and is separate from the
     * iPhone/aPhone image fields above; setting one never fills the other.
     */
    public String getIphone_matching_icon() {
        return iphone_matching_icon;
    }

    public void setIphone_matching_icon(String iphone_matching_icon) {
        this.iphone_matching_icon = iphone_matching_icon;
    }

    public String getAphone_matching_icon() {
        return aphone_matching_icon;
    }

    public void setAphone_matching_icon(String aphone_matching_icon) {
        this.aphone_matching_icon = aphone_matching_icon;
    }

    private String iphone_matching_icon;
    private String aphone_matching_icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnnotationImage() {
        return annotationImage;
    }

    public void setAnnotationImage(String annotationImage) {
        this.annotationImage = annotationImage;
    }

    /**
     * fontSize is a String, so callers needing a number must parse it and handle null or
     * non-numeric text themselves.
     */
    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public String getSelectImage() {
        return selectImage;
    }

    public void setSelectImage(String selectImage) {
        this.selectImage = selectImage;
    }

    /**
     * The accessor keeps the field's lowercase first letter (getiPhoneNormalImage, not
     * getIPhoneNormalImage), so any name-based property lookup must use that exact spelling; the
     * other iPhone and aPhone accessors follow the same pattern.
     */
    public String getiPhoneNormalImage() {
        return iPhoneNormalImage;
    }

    public void setiPhoneNormalImage(String iPhoneNormalImage) {
        this.iPhoneNormalImage = iPhoneNormalImage;
    }

    public String getiPhoneSelectImage() {
        return iPhoneSelectImage;
    }

    public void setiPhoneSelectImage(String iPhoneSelectImage) {
        this.iPhoneSelectImage = iPhoneSelectImage;
    }

    public String getaPhoneNormalImage() {
        return aPhoneNormalImage;
    }

    public void setaPhoneNormalImage(String aPhoneNormalImage) {
        this.aPhoneNormalImage = aPhoneNormalImage;
    }

    public String getaPhoneSelectImage() {
        return aPhoneSelectImage;
    }

    public void setaPhoneSelectImage(String aPhoneSelectImage) {
        this.aPhoneSelectImage = aPhoneSelectImage;
    }

    public String getDetails_method() {
        return details_method;
    }

    public void setDetails_method(String details_method) {
        this.details_method = details_method;
    }


    public int getDeselectContentColor() {
        return deselectContentColor;
    }

    public void setDeselectContentColor(int deselectContentColor) {
        this.deselectContentColor = deselectContentColor;
    }

    public int getSelectContentColor() {
        return selectContentColor;
    }

    public void setSelectContentColor(int selectContentColor) {
        this.selectContentColor = selectContentColor;
    }

    public int getDeselectTitleColor() {
        return deselectTitleColor;
    }

    public void setDeselectTitleColor(int deselectTitleColor) {
        this.deselectTitleColor = deselectTitleColor;
    }

    public int getSelectTitleColor() {
        return selectTitleColor;
    }

    public void setSelectTitleColor(int selectTitleColor) {
        this.selectTitleColor = selectTitleColor;
    }

    public int getDeselectBorderColor() {
        return deselectBorderColor;
    }

    public void setDeselectBorderColor(int deselectBorderColor) {
        this.deselectBorderColor = deselectBorderColor;
    }

    public int getSelectBorderColor() {
        return selectBorderColor;
    }

    public void setSelectBorderColor(int selectBorderColor) {
        this.selectBorderColor = selectBorderColor;
    }


    /**
     * Always false, even though this bean holds several image fields.
     */
    @Override
    public boolean hasPic() {
        return false;
    }
}
