/*
 * Declares the Retrofit calls to the remote service: one sends a page address as the url query
 * parameter and parses the reply into URLDetails, the other fetches the list of supported sites;
 * both send the API key header.
 */
package com.ixvelor.downloader.app.api;

import com.ixvelor.downloader.app.model.urlDetail.URLDetails;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface APIInterface {

    @Headers("X-RapidAPI-Key: YOUR_RAPIDAPI_KEY")
    @GET(".")
    Call<URLDetails> doGetURLDetails(@Query("url") String url);

    @Headers("X-RapidAPI-Key: YOUR_RAPIDAPI_KEY")
    @GET("/supported-sites/")
    Call<List<String>> doGetSupportedSites();

}
