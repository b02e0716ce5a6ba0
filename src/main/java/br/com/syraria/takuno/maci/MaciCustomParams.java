/*
 * Holds the styling of MultipleAutoCompleteInput, copied in the constructor from its styled XML
 * attributes. Attributes that are absent fall back to the library's colour and dimension
 * resources. The view reads these values once while building its children and adapters, and it
 * reads the transition duration again each time the suggestions update. Setters change only the
 * stored values, which the view does not re-read on its own. Both drawables are transient, so Java
 * serialization leaves them out.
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

    private String inputHint;
    private float suggestionHeight;
    /**
     * Boxed so that getTransitionDuration can return it as an Integer; it stays null when no
     * TypedArray is given.
     */
    private Integer transitionTime;
    private int suggestionBackgroundColor;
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
     * Fields are filled only when attrs is non-null; otherwise the numbers stay zero, and the
     * strings, drawables and transitionTime stay null. Each attribute read uses its given fallback
     * when the attribute is not set in XML.
     */
    public MaciCustomParams(Context context, TypedArray attrs) {

        if (attrs != null) {

            Resources resources = context.getResources();

            // Default colours come from library colour resources: the title, the suggestion text
            // and the list text share one, and both backgrounds share another.
            int defTitleColor = ContextCompat.getColor(context, R.color.text_dark);
            int defSuggestionBackgroundColor = ContextCompat.getColor(context, R.color.suggestionBackground);
            int defSuggestionTextColor = ContextCompat.getColor(context, R.color.text_dark);
            int defListBackgroundColor = ContextCompat.getColor(context, R.color.suggestionBackground);
            int defListTextColor = ContextCompat.getColor(context, R.color.text_dark);

            inputHint = attrs.getString(R.styleable.MultipleAutoCompleteInput_inputHint);
            // getDimension returns pixels; this fallback uses getDimensionPixelSize, which gives
            // whole pixels, while the other fallbacks keep fractions.
            suggestionHeight = attrs.getDimension(
                    R.styleable.MultipleAutoCompleteInput_suggestionsMaxHeight,
                    resources.getDimensionPixelSize(R.dimen.suggestionsHeight));
            // The fallback of 2000 is passed to ChangeBounds.setDuration, which takes
            // milliseconds, so an unset duration animates over two seconds.
            transitionTime = attrs.getInteger(R.styleable.MultipleAutoCompleteInput_transitionDuration, 2000);
            suggestionBackgroundColor = attrs.getColor(R.styleable.MultipleAutoCompleteInput_suggestionBackgroundColor, defSuggestionBackgroundColor);
            // getDrawable returns null when the attribute is unset, and applyCustomAttrs then uses
            // the colour instead.
            suggestionBackground = attrs.getDrawable(R.styleable.MultipleAutoCompleteInput_suggestionBackground);
            suggestionTextColor = attrs.getColor(R.styleable.MultipleAutoCompleteInput_suggestionTextColor, defSuggestionTextColor);
            suggestionTextSize = attrs.getDimension(R.styleable.MultipleAutoCompleteInput_suggestionTextSize, resources.getDimension(R.dimen.textSize));
            listTitle = attrs.getString(R.styleable.MultipleAutoCompleteInput_listTitle);
            titleSize = attrs.getDimension(R.styleable.MultipleAutoCompleteInput_listTextSize, resources.getDimension(R.dimen.titleSize));
            titleColor = attrs.getColor(R.styleable.MultipleAutoCompleteInput_listTextColor, defTitleColor);
            listBackgroundColor = attrs.getColor(R.styleable.MultipleAutoCompleteInput_listBackgroundColor, defListBackgroundColor);
            listBackground = attrs.getDrawable(R.styleable.MultipleAutoCompleteInput_listBackground);
            listTextColor = attrs.getColor(R.styleable.MultipleAutoCompleteInput_listTextColor, defListTextColor);
            listTextSize = attrs.getDimension(R.styleable.MultipleAutoCompleteInput_listTextSize, resources.getDimension(R.dimen.textSize));
            // The view multiplies this value by the display density before setting it as the
            // list's bottom margin.
            listMarginBottom = attrs.getDimension(R.styleable.MultipleAutoCompleteInput_listMarginBottom, resources.getDimension(R.dimen.listMarginBottom));
        }
    }

    /**
     * Reads the same field as getTransitionTime; makeTransition calls this getter.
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

    public void setSuggestionHeight(float suggestionHeight) {
        this.suggestionHeight = suggestionHeight;
    }

    /**
     * Returns the same value as getTransitionDuration.
     */
    public Integer getTransitionTime() {
        return transitionTime;
    }

    public float getListMarginBottom() {
        return listMarginBottom;
    }

    public void setListMarginBottom(float listMarginBottom) {
        this.listMarginBottom = listMarginBottom;
    }

}
