/*
 * Holds the suggestion-search address; callers append the query text to its end.
 */
package com.ixvelor.downloader.app.api;

public class API {

    public static String getSuggestions = "https://suggestqueries.google.com/complete/search?output=toolbar&hl=en&q=";
}
