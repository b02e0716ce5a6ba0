/*
 * Holds the styling for the suggestion input (hint, list height, transition time, suggestion
 * colors, background drawable and text size) so it can be built apart from the view and
 * serialized. The constructor reads each value from a styled TypedArray and falls back to colors,
 * dimensions and a 2000 duration from resources when an attribute is missing. When the TypedArray
 * is null, nothing is read and every field keeps its Java default. The setters let callers change
 * single values afterwards.
 */
package br.com.syraria.takuno.maci;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;

/**
 * This is the custom parameters class that we get the info from the attributes
 * It's serializable and can be created outside the view
 */

public class AciCustomParams implements Serializable{

    /**
     * Stays null when the hint attribute is not set, since getString gives no fallback.
     */
    private String inputHint;

    /**
     * Holds a pixel value, because getDimension scales the attribute by the display metrics.
     */
    private float suggestionHeight;

    /**
     * Boxed, so it stays null when no TypedArray was given instead of becoming zero.
     */
    private Integer transitionTime;

    private int suggestionBackgroundColor;

    /**
     * Transient, so a serialized and restored copy has a null background.
     */
    private transient Drawable suggestionBackground;

    private int suggestionTextColor;

    private float suggestionTextSize;

    private Context context;

    // Constructor receives the styled attributes
    public AciCustomParams(Context context, TypedArray typedArray){

        // If we got the attrs...
        if(typedArray != null) {
            // Needed only for the dimension fallbacks read below.
            Resources resources = context.getResources();

            // Get the defaults colors
            int defSuggestionBackgroundColor = ContextCompat.getColor(context, R.color.suggestionBackground);
            int defSuggestionTextColor =  ContextCompat.getColor(context, R.color.text_dark);

            // And set the custom parameters
            this.inputHint = typedArray.getString(R.styleable.AutoCompleteInput_inputHint);
            // The fallback comes from getDimensionPixelSize, so it is a whole number of pixels
            // widened to float.
            this.suggestionHeight = typedArray.getDimension(R.styleable.AutoCompleteInput_suggestionsMaxHeight, resources.getDimensionPixelSize(R.dimen.suggestionsHeight));
            this.transitionTime = typedArray.getInteger(R.styleable.AutoCompleteInput_transitionDuration, 2000);
            this.suggestionBackgroundColor = typedArray.getColor(R.styleable.AutoCompleteInput_suggestionBackgroundColor, defSuggestionBackgroundColor);
            // There is no fallback here, so this stays null when the attribute is absent.
            this.suggestionBackground = typedArray.getDrawable(R.styleable.AutoCompleteInput_suggestionBackground);
            this.suggestionTextColor = typedArray.getColor(R.styleable.AutoCompleteInput_suggestionTextColor, defSuggestionTextColor);
            this.suggestionTextSize = typedArray.getDimension(R.styleable.AutoCompleteInput_suggestionTextSize, resources.getDimension(R.dimen.textSize));

        }
    }

    public String getInputHint() {
        return inputHint;
    }

    public void setInputHint(String inputHint) {
        this.inputHint = inputHint;
    }

    public float getSuggestionHeight() {
        return suggestionHeight;
    }

    public void setSuggestionHeight(float suggestionHeight) {
        this.suggestionHeight = suggestionHeight;
    }

    public Integer getTransitionTime() {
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
}
