/*
 * Keeps a list of objects picked from the drop-down in step with the comma-separated text of a
 * MultiAutoCompleteTextView. The widget calls convertSelectionToString with the pick, which
 * records it in picked, then passes the result to replaceText. replaceText uses that record either
 * to add the object or, if its text is already present, to erase the typed fragment. After each
 * edit, dropRemovedTokens drops objects whose toString no longer matches a comma part. With the
 * Select style, a cursor placed inside a token's text selects the whole token.
 */
package com.ixdelix.other;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A completion field that keeps the objects picked from its drop-down as tokens. A pick is written
 * into the text as its toString followed by a comma; deleting that text drops the token again, and
 * picking a token that is already there is undone.
 */
public class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {

    public enum TokenClickStyle {
        /** A tap on a token selects all of its text, so the next key replaces it. */
        Select
    }

    public interface TokenListener<T> {
        void onTokenAdded(T token);

        void onTokenRemoved(T token);

        void onDuplicateRemoved(T token);
    }

    private final ArrayList<T> objects = new ArrayList<>();
    private final CharacterTokenizer tokenizer = new CharacterTokenizer(new char[]{','});
    private TokenListener<T> listener;
    private TokenClickStyle tokenClickStyle;
    private T picked;

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(tokenizer);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dropRemovedTokens(s);
            }
        });
    }

    public void setTokenListener(TokenListener<T> listener) {
        this.listener = listener;
    }

    public void setTokenClickStyle(TokenClickStyle tokenClickStyle) {
        this.tokenClickStyle = tokenClickStyle;
    }

    public List<T> getObjects() {
        return new ArrayList<>(objects);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // Held only until the replaceText call that follows. A replaceText with no pick before it
        // sees null and just inserts the text.
        picked = (T) selectedItem;
        return super.convertSelectionToString(selectedItem);
    }

    @Override
    protected void replaceText(CharSequence text) {
        T token = picked;
        picked = null;
        // Duplicates are found by toString, so two distinct objects with equal text count as one
        // token. The fragment from the token start to the cursor is deleted instead.
        if (token != null && tokenTexts().contains(token.toString())) {
            Editable editable = getText();
            int end = getSelectionEnd();
            editable.replace(tokenizer.findTokenStart(editable, end), end, "");
            if (listener != null) {
                listener.onDuplicateRemoved(token);
            }
            return;
        }
        // The text changes here, before the object is added. So the dropRemovedTokens pass this
        // edit triggers checks only the earlier tokens and cannot drop the new one.
        super.replaceText(text);
        if (token != null) {
            objects.add(token);
            if (listener != null) {
                listener.onTokenAdded(token);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (tokenClickStyle == TokenClickStyle.Select && selStart == selEnd) {
            Editable editable = getText();
            int start = tokenizer.findTokenStart(editable, selStart);
            int end = tokenizer.findTokenEnd(editable, selStart);
            // setSelection re-enters this method with selStart != selEnd, which falls through to
            // super, so the selection is not widened again.
            if (start < end && tokenTexts().contains(editable.subSequence(start, end).toString().trim())) {
                setSelection(start, end);
                return;
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    private List<String> tokenTexts() {
        List<String> texts = new ArrayList<>();
        for (T object : objects) {
            texts.add(object.toString());
        }
        return texts;
    }

    /** Drops each token whose text no longer stands between the commas of the field. */
    private void dropRemovedTokens(Editable text) {
        List<String> parts = new ArrayList<>();
        for (String part : text.toString().split(",")) {
            parts.add(part.trim());
        }
        // Iterates over a copy because objects.remove inside the loop would throw
        // ConcurrentModificationException.
        for (T object : new ArrayList<>(objects)) {
            // Each object takes out one matching part. For example, objects [A, A] with text "A, "
            // give parts [A, ""], so the second A finds no part and is dropped.
            if (!parts.remove(object.toString())) {
                objects.remove(object);
                if (listener != null) {
                    listener.onTokenRemoved(object);
                }
            }
        }
    }
}
