/*
 * Holds the widget's styling values. The constructor reads each value from a styled-attribute
 * array and falls back to library colors, dimensions and constants when an attribute is unset. The
 * getters and setters expose the values afterwards. MultipleAutoCompleteInput builds one instance
 * from its own TypedArray during construction. It applies the input, background and title values
 * right away, and passes the suggestion and list text values to its adapters when setData runs.
 * Sizes are stored in pixels, as TypedArray.getDimension returns them.
 */
package br.com.syraria.takuno.maci;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;

public class MaciCustomParams implements Serializable {

    private Context context;

    //Input text params
    private String inputHint;
    private float inputTextSize;
    private int inputTextColor;
    private int hintStyle;

    //Suggestion list params
    private float suggestionHeight;
    /**
     * Boxed value, read with 2000 as its default and handed to ChangeBounds.setDuration, which
     * takes milliseconds and a primitive long, so it must not be null when the widget animates.
     */
    private Integer transitionTime;
    private int suggestionBackgroundColor;
    /**
     * Transient, like listBackground, so a deserialized copy has null drawables and the widget
     * falls back to the matching background color.
     */
    private transient Drawable suggestionBackground;
    private int suggestionTextColor;
    private float suggestionTextSize;

    //Inserted list params
    private String listTitle;
    private float titleSize;
    private int titleColor;

    private int listBackgroundColor;
    private transient Drawable listBackground;
    private int listTextColor;
    private float listTextSize;

    /**
     * With a null array nothing is read, and every field keeps its Java default: 0 for sizes and
     * colors, and null for the strings, the drawables and transitionTime. Otherwise the default
     * colors are resolved first so each getColor call has a fallback: text_dark for the input,
     * suggestion, title and list text, and suggestionBackground for both backgrounds.
     */
    public MaciCustomParams(Context context, TypedArray typedArray) {
        if (typedArray != null) {
            Resources res = context.getResources();
            int defInputTextColor = ContextCompat.getColor(context, R.color.text_dark);
            int defSuggestionBackgroundColor = ContextCompat.getColor(context, R.color.suggestionBackground);
            int defSuggestionTextColor = ContextCompat.getColor(context, R.color.text_dark);
            int defTitleColor = ContextCompat.getColor(context, R.color.text_dark);
            int defListBackgroundColor = ContextCompat.getColor(context, R.color.suggestionBackground);
            int defListTextColor = ContextCompat.getColor(context, R.color.text_dark);

            // getString yields null for a missing attribute, so the hint and the list title then
            // show no text.
            inputHint = typedArray.getString(R.styleable.MultipleAutoCompleteInput_inputHint);
            // getDimension converts dp or sp to pixels, which is why the widget applies text sizes
            // with COMPLEX_UNIT_PX, so they are not scaled a second time.
            inputTextSize = typedArray.getDimension(R.styleable.MultipleAutoCompleteInput_inputTextSize, res.getDimension(R.dimen.inputTextSize));
            inputTextColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_inputTextColor, defInputTextColor);
            hintStyle = typedArray.getInt(R.styleable.MultipleAutoCompleteInput_hintStyle, R.style.hint_layout);

            // The default goes through getDimensionPixelSize and is rounded to whole pixels, while
            // a value given in XML keeps its fraction.
            suggestionHeight = typedArray.getDimension(R.styleable.MultipleAutoCompleteInput_suggestionsMaxHeight, res.getDimensionPixelSize(R.dimen.suggestionsHeight));
            transitionTime = typedArray.getInteger(R.styleable.MultipleAutoCompleteInput_transitionDuration, 2000);
            suggestionBackgroundColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_suggestionBackgroundColor, defSuggestionBackgroundColor);
            // getDrawable returns null when unset, and that null is what makes the widget use
            // suggestionBackgroundColor instead.
            suggestionBackground = typedArray.getDrawable(R.styleable.MultipleAutoCompleteInput_suggestionBackground);
            suggestionTextColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_suggestionTextColor, defSuggestionTextColor);
            suggestionTextSize = typedArray.getDimension(R.styleable.MultipleAutoCompleteInput_suggestionTextSize, res.getDimension(R.dimen.textSize));

            listTitle = typedArray.getString(R.styleable.MultipleAutoCompleteInput_listTitle);
            // Title size and color read the listTextSize and listTextColor attributes, the same
            // ones the list rows use below. When unset, the title takes the titleSize dimension,
            // while the rows take textSize.
            titleSize = typedArray.getDimension(R.styleable.MultipleAutoCompleteInput_listTextSize, res.getDimension(R.dimen.titleSize));
            titleColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_listTextColor, defTitleColor);

            listBackgroundColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_listBackgroundColor, defListBackgroundColor);
            listBackground = typedArray.getDrawable(R.styleable.MultipleAutoCompleteInput_listBackground);
            listTextColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_listTextColor, defListTextColor);
            listTextSize = typedArray.getDimension(R.styleable.MultipleAutoCompleteInput_listTextSize, res.getDimension(R.dimen.textSize));
        }
    }


    public float getInputTextSize() {
        return inputTextSize;
    }

    public void setInputTextSize(float inputTextSize) {
        this.inputTextSize = inputTextSize;
    }

    public int getInputTextColor() {
        return inputTextColor;
    }

    public void setInputTextColor(int inputTextColor) {
        this.inputTextColor = inputTextColor;
    }

    public int getHintStyle() {
        return hintStyle;
    }

    public void setHintStyle(int hintStyle) {
        this.hintStyle = hintStyle;
    }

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

    /**
     * Pixel height handed to SuggestionAdapter when setData builds it, so a change made here only
     * reaches the view at the next setData.
     */
    public float getSuggestionHeight() {
        return suggestionHeight;
    }

    public void setSuggestionHeight(float suggestionHeight) {
        this.suggestionHeight = suggestionHeight;
    }
}
