package br.com.syraria.takuno.maci;

/**
 * Basic entry for the Input Widget with a String value.
 */
public interface InputEntry {

    /**
     * Matched case-insensitively against the filter text; a null value never matches.
     */
    String getValue();
}
