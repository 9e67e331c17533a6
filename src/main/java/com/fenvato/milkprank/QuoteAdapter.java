/*
 * Lists Quote objects with the platform's one-line row layout, where each row shows the text from
 * the quote's toString.
 */
package com.fenvato.milkprank;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Shows each quote's text in a row. */
public class QuoteAdapter extends ArrayAdapter<Quote> {

    public QuoteAdapter(Context context, List<Quote> quotes) {
        super(context, android.R.layout.simple_list_item_1, quotes);
    }
}
