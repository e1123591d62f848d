package com.ixvelor.downloader.app.adBlock;

import android.support.annotation.NonNull;

/**
 * Utility class for useful methods on StringBuilder objects
 */
public class StringBuilderUtils {

    private static final String SPACE = " ";
    private static final String EMPTY = "";

    /**
     * Replace the first occurrence of a substring with another
     *
     * @param builder Builder to operate on
     * @param and     Substring to search for
     * @param replace Substring to replace the first occurrence of
     *                {@code and} with
     */
    public static void replace(@NonNull StringBuilder builder,
                               @NonNull String and, @NonNull String replace) {
        // Only the first match is replaced, and no match leaves the builder untouched. An empty
        // search string matches at 0, so replace is inserted at the front.
        int startIndex = builder.indexOf(and);
        if (startIndex >= 0) {
            int endIndex = startIndex + and.length();
            builder.replace(startIndex, endIndex, replace);
        }
    }

    /**
     * Trim leading and trailing spaces from a StringBuilder
     *
     * @param builder Builder to trim
     */
    public static void trim(@NonNull StringBuilder builder) {
        // Strips only ' ' characters; tabs and newlines stay.
        while (builder.indexOf(SPACE) == 0) {
            builder.replace(0, 1, EMPTY);
        }
        // On an empty builder both sides equal -1, so the length check is what ends the loop.
        while (builder.lastIndexOf(SPACE) == builder.length() - 1 &&
                builder.length() > 0) {
            builder.replace(builder.length() - 1, builder.length(), EMPTY);
        }
    }

    /**
     * Check if a StringBuilder is empty
     *
     * @param builder Builder to check
     */
    public static boolean isEmpty(@NonNull StringBuilder builder) {
        return builder.length() == 0;
    }

    /**
     * Check if a StringBuilder starts with a string
     *
     * @param builder Builder to check
     * @param prefix  Prefix to check for
     */
    public static boolean startsWith(@NonNull StringBuilder builder,
                                     @NonNull String prefix) {
        // An empty prefix matches at 0 and returns true.
        int index = builder.indexOf(prefix);
        return index == 0;
    }

    /**
     * Check if a StringBuilder contains a string
     *
     * @param builder Builder to check
     * @param part    String to look for
     */
    public static boolean contains(@NonNull StringBuilder builder,
                                   @NonNull String part) {
        // An empty part is always found.
        int index = builder.indexOf(part);
        return index >= 0;
    }

    /**
     * Check if a StringBuilder's contents equal a string
     *
     * @param builder Builder to check
     * @param other   String to check against
     */
    public static boolean equals(@NonNull StringBuilder builder,
                                 @NonNull String other) {
        // Compares char by char and is case-sensitive, without converting the builder to a String.
        int totalLength = builder.length();
        if (totalLength != other.length())
            return false;

        for (int i = 0; i < totalLength; i++) {
            if (builder.charAt(i) != other.charAt(i))
                return false;
        }
        return true;
    }

    /**
     * Return a copy of a substring of a StringBuilder
     *
     * @param builder    Builder to retrieve substring from
     * @param beginIndex Beginning index (inclusive)
     * @param endIndex   Ending index (exclusive)
     */
    @NonNull
    public static StringBuilder substring(@NonNull StringBuilder builder,
                                          int beginIndex, int endIndex) {
        // Works on a copy, so the source builder is unchanged. The tail is cut first so beginIndex
        // still points at the same characters. For example, "abcdef" with 1,4 becomes "abcd" and
        // then "bcd". An endIndex past the length throws, and a beginIndex past endIndex yields an
        // empty result.
        StringBuilder substring = new StringBuilder(builder);
        substring.replace(endIndex, builder.length(), EMPTY);
        substring.replace(0, beginIndex, EMPTY);
        return substring;
    }
}
