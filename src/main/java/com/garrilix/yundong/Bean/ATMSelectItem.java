/*
 * Describes one selectable entry by an int target, an int image value, a selection flag and an id.
 */
package com.garrilix.yundong.Bean;

public class ATMSelectItem {
    private int ltv_target;
    private int image;
    private boolean select;
    private int id;

    /**
     * Sets only target and image; select stays false and id stays 0 until their setters run.
     */
    public ATMSelectItem(int ltv_target, int image) {
        this.ltv_target = ltv_target;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public int getLtv_target() {
        return ltv_target;
    }

    public boolean isSelect() {
        return select;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setLtv_target(int ltv_target) {
        this.ltv_target = ltv_target;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
