/*
 * A plain Serializable value with getters and setters and no logic. It is not a BaseModel, so it
 * has no table of its own here and is reached through LocationRecord.getElements; one class serves
 * every element type.
 */
package com.melvoza.camera.data.model;

import java.io.Serializable;

/**
 * One element put on an image: a text, a location stamp or a voice note, and where it sits.
 */
public class ElementItem implements Serializable {

    /**
     * A free-form string; nothing here limits it to the known element kinds.
     */
    private String type;
    private String text;
    /**
     * Fields that an element type leaves unset stay null for strings and 0 for numbers, by Java
     * defaults.
     */
    private String fileName;
    private String fontType;
    private String textColor;
    /**
     * fontSize is a float while fontStyle and orientation are ints; no validation happens here.
     */
    private float fontSize;
    private int fontStyle;
    private int orientation;
    private int seconds;
    /**
     * x and y are floats with no range check; their unit and origin are set by whoever writes
     * them.
     */
    private float x;
    private float y;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
