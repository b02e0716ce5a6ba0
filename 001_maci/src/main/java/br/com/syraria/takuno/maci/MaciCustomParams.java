package br.com.syraria.takuno.maci;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;

/**
 * Class that contains the configurable values of the widget
 */
public class MaciCustomParams implements Serializable {

    private Context context;
    private String inputHint;
    private String listTitle;
    private float titleSize;
    private int titleColor;
    private float suggestionHeight;
    private int suggestionBackgroundColor;
    private transient Drawable suggestionBackground;
    private int suggestionTextColor;
    private float suggestionTextSize;
    private int listBackgroundColor;
    private transient Drawable listBackground;
    private int listTextColor;
    private float listTextSize;
    private Integer transitionTime;

    /**
     * Constructor from custom View attributes
     * @param context application {@code Context}
     * @param typedArray array containing the custom values
     */
    public MaciCustomParams(Context context, TypedArray typedArray) {
        // When typedArray is null every field keeps its Java default: zero for numbers and
        // colours, and null for the strings, drawables and transitionTime.
        if(typedArray != null) {
            Resources res = context.getResources();

            // Several defaults share the same colour resources, so changing text_dark or
            // suggestionBackground changes more than one default.
            int colorTextDark = ContextCompat.getColor(context, R.color.text_dark);
            int defSuggestionBackgroundColor = ContextCompat.getColor(context, R.color.suggestionBackground);
            int defSuggestionTextColor = ContextCompat.getColor(context, R.color.text_dark);
            int defTitleColor = ContextCompat.getColor(context, R.color.text_dark);
            int defListBackgroundColor = ContextCompat.getColor(context, R.color.suggestionBackground);
            int defListTextColor = ContextCompat.getColor(context, R.color.text_dark);

            inputHint = typedArray.getString(R.styleable.MultipleAutoCompleteInput_inputHint);

            // getDimension already returns pixels. The fallback dimen is rounded to whole pixels
            // first, so an unset height is always an integral pixel value.
            suggestionHeight = typedArray.getDimension(R.styleable.MultipleAutoCompleteInput_suggestionsMaxHeight, res.getDimensionPixelSize(R.dimen.suggestionsHeight));

            // The default of 2000 is in milliseconds and is passed straight to
            // ChangeBounds.setDuration.
            transitionTime = typedArray.getInteger(R.styleable.MultipleAutoCompleteInput_transitionDuration, 2000);

            suggestionBackgroundColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_suggestionBackgroundColor, defSuggestionBackgroundColor);
            // An unset drawable comes back null. applyCustomAttrs then falls back to
            // suggestionBackgroundColor.
            suggestionBackground = typedArray.getDrawable(R.styleable.MultipleAutoCompleteInput_suggestionBackground);
            suggestionTextColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_suggestionTextColor, defSuggestionTextColor);
            suggestionTextSize = typedArray.getDimension(R.styleable.MultipleAutoCompleteInput_suggestionTextSize, res.getDimension(R.dimen.textSize));

            // A missing title stays null, and the title view then shows no text.
            listTitle = typedArray.getString(R.styleable.MultipleAutoCompleteInput_listTitle);
            // The title size reads the listTextSize attribute, so one XML value sets both the
            // title size and the list text size. Only the fallback dimen differs when it is unset.
            titleSize = typedArray.getDimension(R.styleable.MultipleAutoCompleteInput_listTextSize, res.getDimension(R.dimen.titleSize));
            // The title colour also reads listTextColor, so titleColor and listTextColor hold the
            // same value unless a setter changes one of them.
            titleColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_listTextColor, defTitleColor);
            listBackgroundColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_listBackgroundColor, defListBackgroundColor);
            // Null when unset, so recyclerList falls back to listBackgroundColor.
            listBackground = typedArray.getDrawable(R.styleable.MultipleAutoCompleteInput_listBackground);
            listTextColor = typedArray.getColor(R.styleable.MultipleAutoCompleteInput_listTextColor, defListTextColor);
            // Stored in pixels, matching how the widget applies titleSize with COMPLEX_UNIT_PX.
            listTextSize = typedArray.getDimension(R.styleable.MultipleAutoCompleteInput_listTextSize, res.getDimension(R.dimen.textSize));
        }
    }

    /**
     * Gets the configured animation time for show/hide transition
     * @return the transition time
     */
    public Integer getTransitionDuration() {
        return transitionTime;
    }

    /**
     * Sets the time of the animation
     * This value is only used on {@code SDK_VERSION >= KITKAT}
     * @param duration the duration in milliseconds
     */
    public void setTransitionTime(Integer duration) {
        // The value is read each time a transition starts, so a change applies to the next filter
        // update without rebuilding the widget.
        this.transitionTime = duration;
    }

    /**
     * Gets the suggestions list background color.
     * If the suggestions list background is set, this value will be ignored.
     * @return the background color
     */
    public int getSuggestionBackgroundColor() {
        return suggestionBackgroundColor;
    }

    /**
     * Sets the suggestions list background color.
     * @param suggestionBackgroundColor the background color
     */
    public void setSuggestionBackgroundColor(int suggestionBackgroundColor) {
        this.suggestionBackgroundColor = suggestionBackgroundColor;
    }

    /**
     * Gets the suggestions list background.
     * If set, this value will be used to set suggestions list background.
     * @return the background
     */
    public Drawable getSuggestionBackground() {
        return suggestionBackground;
    }

    /**
     * Sets the suggestions list background.
     * @param suggestionBackground the background
     */
    public void setSuggestionBackground(Drawable suggestionBackground) {
        // Takes priority over suggestionBackgroundColor only at construction. Setting it later
        // does not restyle an existing widget.
        this.suggestionBackground = suggestionBackground;
    }

    /**
     * Gets the suggestions list text color.
     * @return the text color
     */
    public int getSuggestionTextColor() {
        return suggestionTextColor;
    }

    /**
     * Sets the suggestions list text color.
     * @param suggestionTextColor the text color
     */
    public void setSuggestionTextColor(int suggestionTextColor) {
        this.suggestionTextColor = suggestionTextColor;
    }

    /**
     * Gets the suggestions list text size.
     * @return the text size
     */
    public float getSuggestionTextSize() {
        return suggestionTextSize;
    }

    /**
     * Sets the suggestions list text size.
     * @param suggestionTextSize the text size
     */
    public void setSuggestionTextSize(float suggestionTextSize) {
        this.suggestionTextSize = suggestionTextSize;
    }

    /**
     * Gets the selected elements list background color.
     * If the selected items list background is set, this value will be ignored.
     * @return the background color
     */
    public int getListBackgroundColor() {
        return listBackgroundColor;
    }

    /**
     * Sets the selected elements list elements background color.
     * @param listBackgroundColor the background color
     */
    public void setListBackgroundColor(int listBackgroundColor) {
        this.listBackgroundColor = listBackgroundColor;
    }

    /**
     * Gets the selected elements list background.
     * If set, this value will be used to set selected items list background.
     * @return the background
     */
    public Drawable getListBackground() {
        return listBackground;
    }

    /**
     * Sets the selected elements list background.
     * @param listBackground the background
     */
    public void setListBackground(Drawable listBackground) {
        // Same as the suggestion background: it is applied only when the widget is built.
        this.listBackground = listBackground;
    }

    /**
     * Gets the selected elements list text color.
     * @return the text color
     */
    public int getListTextColor() {
        return listTextColor;
    }

    /**
     * Sets the selected elements list text color.
     * @param listTextColor the text color
     */
    public void setListTextColor(int listTextColor) {
        this.listTextColor = listTextColor;
    }

    /**
     * Gets the selected elements list text size.
     * @return the text size
     */
    public float getListTextSize() {
        return listTextSize;
    }

    /**
     * Sets the selected elements list text size.
     * @param listTextSize the text size
     */
    public void setListTextSize(float listTextSize) {
        this.listTextSize = listTextSize;
    }

    /**
     * Gets the filter input hint value.
     * @return the hint text
     */
    public String getInputHint() {
        return inputHint;
    }

    /**
     * Sets the filter input hint value.
     * @param inputHint the hint text
     */
    public void setInputHint(String inputHint) {
        this.inputHint = inputHint;
    }


    /**
     * Gets the selected elements list title.
     * @return the title text
     */
    public String getListTitle() {
        return listTitle;
    }

    /**
     * Sets the selected elements list title.
     * @param listTitle the title text
     */
    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    /**
     * Gets the selected elements list title text size.
     * @return the title text size
     */
    public float getTitleSize() {
        return titleSize;
    }

    /**
     * Sets the selected elements list title text size.
     * @param titleSize the title text size
     */
    public void setTitleSize(float titleSize) {
        this.titleSize = titleSize;
    }

    /**
     * Gets the selected elements list title text color.
     * @return the title text color
     */
    public int getTitleColor() {
        return titleColor;
    }

    /**
     * Sets the selected elements list title text color.
     * @param titleColor the title text color
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Gets the suggestions list max height.
     * This value will be used to set the height of suggestions list.
     * @return the max height
     */
    public float getSuggestionHeight() {
        return suggestionHeight;
    }

    /**
     * Sets the suggestions list max height.
     * @param suggestionHeight the max height
     */
    public void setSuggestionHeight(float suggestionHeight) {
        this.suggestionHeight = suggestionHeight;
    }
}
