/*
 * Wraps one line of text, and toString returns it unchanged for display in a list row.
 */
package com.fenvato.milkprank;

/** One line of the About text. */
public class Quote {

    private final String text;

    public Quote(String text) {
        this.text = text;
    }

    // QuoteAdapter shows this in each row.
    @Override
    public String toString() {
        return text;
    }
}
