/*
 * Splits the text of a MultiAutoCompleteTextView into tokens wherever any character from a
 * configurable separator set appears. The widget asks for the token start and end around the
 * cursor to decide which text to replace, then passes the chosen suggestion through terminateToken
 * before inserting it. The only state shared by the three methods is the separator list built by
 * the constructor.
 */
package com.ixdelix.other;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {


    ArrayList<Character> splitChar;


    /**
     * Copies the separators into a list so that each character can be tested with contains(). The
     * constructor is package-private.
     */
    CharacterTokenizer(char[] ch) {
        splitChar = new ArrayList<Character>(ch.length);
        for (char aCh : ch) {
            splitChar.add(aCh);
        }

    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        // Walks back until the character before i is a separator or the start is reached. For text
        // "a, bc" with separator ',' and cursor 5, this loop stops at 2, and the space skip below
        // then gives 3.
        while (i > 0 && !splitChar.contains(text.charAt(i - 1))) {
            i--;
        }

        while (i < cursor && text.charAt(i) == ' ') {
            i++;
        }
        return i;
    }

    /*
     * Returns the end of the token (minus trailing punctuation)
     * that begins at offset cursor within text.
     */
    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        while (i < len) {
            if (splitChar.contains(text.charAt(i))) {
                return i;
            } else {
                i++;
            }
        }

        return len;
    }

    /*
     * Returns text, modified, if necessary, to ensure that
     * it ends with a token terminator (for example a space or comma).
     */
    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();

        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }

        if (i > 0 &&  splitChar.contains(text.charAt(i - 1))) {
            return text;
        } else {
            // Uses the first separator, or the second when the first is a space and more exist, so
            // a token ends with ", " rather than two spaces. The list must hold at least one
            // separator.
            String separator = splitChar.size() > 1 &&
                    splitChar.get(0) == ' ' ?
                    String.valueOf(splitChar.get(1)) : String.valueOf(splitChar.get(0));
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + separator +
                        " ");
                // Carries the original spans over so that styling on the suggestion survives the
                // appended separator and space.
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                        Object.class, sp, 0);
                return sp;
            } else {
                return text + separator + " ";
            }
        }
    }
}
