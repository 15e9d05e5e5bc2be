/*
 * Builds request URLs for a weather web service by joining a fixed host path, a location key or
 * city, and the shared API key. The search URL takes a city name, while the forecast and
 * current-condition builders take a location key and put it in the path.
 */
package com.zalvolor.today.weather.forecasting.apis;

public class ApiUrls {

    public static final String BASE_URL = "http://dataservice.accuweather.com/forecasts/v1/hourly/12hour/";

    public static final String API_KEY = "YOUR_API_KEY";

    /**
     * Unlike getHourForecastingApi, this adds a .json suffix and language=en, so key 123 gives
     * BASE_URL + "123.json?language=en&apikey=" + API_KEY.
     */
    public static final String getHoursForeCastApi(String locationKey)
    {
        return BASE_URL + locationKey + ".json?language=en&apikey=" + API_KEY;
    }


    public static final String getApiLocationKey(String city) {
        // city goes into the query string without URL encoding, so it must already be
        // query-safe.
        return "http://dataservice.accuweather.com/locations/v1/search?q=" + city + "&apikey=" + API_KEY;
    }

    public static final String getHourForecastingApi(String locKey) {
        return BASE_URL + locKey + "?apikey=" + API_KEY;

    }

    public static final String getDailyForecastingApi(String locationKey) {

        return "http://dataservice.accuweather.com/forecasts/v1/daily/1day/" + locationKey + "?apikey=" + API_KEY;
    }

    /**
     * Same shape as the daily builder, but uses the 5day path.
     */
    public static final String getDaysForecastingApi(String locKey) {

        return "http://dataservice.accuweather.com/forecasts/v1/daily/5day/" + locKey + "?apikey=" + API_KEY;
    }

    public static final String getCurrentConditionApi(String locationKey) {

        return "http://dataservice.accuweather.com/currentconditions/v1/" + locationKey + "?apikey=" + API_KEY;
    }
}
