package com.ixdelix.other;

import android.content.Context;
import android.util.AttributeSet;

import com.ixdelix.model.RecipeTags;

/**
 * The recipe search field: its tokens are recipe tags.
 */
public class ContactsCompletionView extends TokenCompleteTextView<RecipeTags> {

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
