/*
 * Holds the look of the input field, its suggestion list and a titled list, read once from a
 * TypedArray in the constructor and changeable afterwards through setters. Each attribute missing
 * from the array falls back to a resource default (colors and dimensions) or to 2000 for the
 * transition duration. Drawables are excluded from serialization, so only the plain values survive
 * it.
 */
package br.com.syraria.takuno.maci;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;

/**
 * This class contains the custom parameters set for the layout
 *
 */

public class MaciCustomParams implements Serializable {

    private Context context;
    private String inputHint;
    /**
     * Dimension fields hold pixels as floats, as returned by TypedArray.getDimension.
     */
    private float suggestionHeight;
    /**
     * Boxed, so it stays null when no TypedArray was given; getTransitionDuration and
     * getTransitionTime both read it.
     */
    private Integer transitionTime;
    private int suggestionBackgroundColor;
    /**
     * Transient because Drawable is not Serializable. After deserialization this field and
     * listBackground are null.
     */
    private transient Drawable suggestionBackground;
    private int suggestionTextColor;
    private float suggestionTextSize;
    private String listTitle;
    private float titleSize;
    private int titleColor;
    private int listBackgroundColor;
    private transient Drawable listBackground;
    private int listTextColor;
    private float listTextSize;
    private float listMarginBottom;

    /**
     * With a null TypedArray every field keeps its Java default: null for strings, drawables and
     * transitionTime, and zero for colors and sizes.
     */
    public MaciCustomParams(Context context, TypedArray typedArray) {
        if (typedArray != null) {
            Resources res = context.getResources();
            // Default colors are resolved up front so that each getColor call below can fall back
            // to them when its attribute is absent.
            int defSuggestionBackgroundColor = ContextCompat.getColor(context, R.color.suggestionBackground);
            int defSuggestionTextColor = ContextCompat.getColor(context, R.color.text_dark);
            int defTitleColor = ContextCompat.getColor(context, R.color.text_dark);
            int defListBackgroundColor = ContextCompat.getColor(context, R.color.suggestionBackground);
            int defListTextColor = ContextCompat.getColor(context, R.color.text_dark);

            inputHint = typedArray.getString(R.styleable.AutoCompleteInput_inputHint);
            // The fallback is the suggestionsHeight dimension rounded to whole pixels, then
            // widened to float.
            suggestionHeight = typedArray.getDimension(R.styleable.AutoCompleteInput_suggestionsMaxHeight,
                    res.getDimensionPixelSize(R.dimen.suggestionsHeight));
            // 2000 is used when the attribute is absent.
            transitionTime = typedArray.getInteger(R.styleable.AutoCompleteInput_transitionDuration, 2000);
            suggestionBackgroundColor = typedArray.getColor(R.styleable.AutoCompleteInput_suggestionBackgroundColor, defSuggestionBackgroundColor);
            // Null when the attribute is absent, since getDrawable takes no default.
            suggestionBackground = typedArray.getDrawable(R.styleable.AutoCompleteInput_suggestionBackground);
            suggestionTextColor = typedArray.getColor(R.styleable.AutoCompleteInput_suggestionTextColor, defSuggestionTextColor);
            // The suggestion and list text sizes share the textSize dimension as their fallback.
            suggestionTextSize = typedArray.getDimension(R.styleable.AutoCompleteInput_suggestionTextSize, res.getDimension(R.dimen.textSize));

            listTitle = typedArray.getString(R.styleable.MultipleAutoCompleteInput_listTitle);
            titleSize = typedArray.getDimension(R.styleable.MultipleAutoCompleteInput_listTextSize, res.getDimension(R.dimen.titleSize));
            titleColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_listTextColor, defTitleColor);
            listBackgroundColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_listBackgroundColor, defListBackgroundColor);
            // Like the suggestion background, this is null when unset, leaving listBackgroundColor
            // as the only configured list background.
            listBackground = typedArray.getDrawable(R.styleable.MultipleAutoCompleteInput_listBackground);
            listTextColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_listTextColor, defListTextColor);
            listTextSize = typedArray.getDimension(R.styleable.MultipleAutoCompleteInput_listTextSize, res.getDimension(R.dimen.textSize));
            // Falls back to the listMarginBottom dimension, in pixels.
            listMarginBottom = typedArray.getDimension(R.styleable.MultipleAutoCompleteInput_listMarginBottom, res.getDimension(R.dimen.listMarginBottom));
        }
    }

    /**
     * Returns the same field as getTransitionTime and may return null.
     */
    public Integer getTransitionDuration() {
        return transitionTime;
    }

    public void setTransitionTime(Integer transitionTime) {
        this.transitionTime = transitionTime;
    }

    public int getSuggestionBackgroundColor() {
        return suggestionBackgroundColor;
    }

    public void setSuggestionBackgroundColor(int suggestionBackgroundColor) {
        this.suggestionBackgroundColor = suggestionBackgroundColor;
    }

    public Drawable getSuggestionBackground() {
        return suggestionBackground;
    }

    public void setSuggestionBackground(Drawable suggestionBackground) {
        this.suggestionBackground = suggestionBackground;
    }

    public int getSuggestionTextColor() {
        return suggestionTextColor;
    }

    public void setSuggestionTextColor(int suggestionTextColor) {
        this.suggestionTextColor = suggestionTextColor;
    }

    public float getSuggestionTextSize() {
        return suggestionTextSize;
    }

    public void setSuggestionTextSize(float suggestionTextSize) {
        this.suggestionTextSize = suggestionTextSize;
    }

    public int getListBackgroundColor() {
        return listBackgroundColor;
    }

    public void setListBackgroundColor(int listBackgroundColor) {
        this.listBackgroundColor = listBackgroundColor;
    }

    public Drawable getListBackground() {
        return listBackground;
    }

    public void setListBackground(Drawable listBackground) {
        this.listBackground = listBackground;
    }

    public int getListTextColor() {
        return listTextColor;
    }

    public void setListTextColor(int listTextColor) {
        this.listTextColor = listTextColor;
    }

    public float getListTextSize() {
        return listTextSize;
    }

    public void setListTextSize(float listTextSize) {
        this.listTextSize = listTextSize;
    }

    public String getInputHint() {
        return inputHint;
    }

    public void setInputHint(String inputHint) {
        this.inputHint = inputHint;
    }


    public String getListTitle() {
        return listTitle;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(float titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public float getSuggestionHeight() {
        return suggestionHeight;
    }

    /**
     * Takes a height in pixels, matching the unit read in the constructor.
     */
    public void setSuggestionHeight(float suggestionHeight) {
        this.suggestionHeight = suggestionHeight;
    }

    public Integer getTransitionTime() {
        return transitionTime;
    }

    /**
     * In pixels, as read by getDimension or set by the setter below.
     */
    public float getListMarginBottom() {
        return listMarginBottom;
    }

    public void setListMarginBottom(float listMarginBottom) {
        this.listMarginBottom = listMarginBottom;
    }
}
