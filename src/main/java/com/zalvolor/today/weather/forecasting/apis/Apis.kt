package com.zalvolor.today.weather.forecasting.apis

class Apis {
    companion object {
        val API_KEY = "YOUR_API_KEY"
        // Location search api, used to get the location key for a place
        fun getApiLocationKey(loc:String):String{
            // loc is appended as-is, not URL-encoded, so a place name with spaces or "&" changes
            // the query.
            return "http://dataservice.accuweather.com/locations/v1/search?q="+loc+"&apikey="+API_KEY
        }

        // hour forecasting api using the location key
        fun getHourForecastingApi(key:String):String{
            // Same 12-hour endpoint as getHoursForeCastApi but with no ".json" suffix or language
            // parameter.
            return "http://dataservice.accuweather.com/forecasts/v1/hourly/12hour/"+key+"?apikey="+ API_KEY
        }

        // day forecasting api using location key
        fun getDaysForecastingApi(key:String):String{
            return "http://dataservice.accuweather.com/forecasts/v1/daily/5day/"+key+"?apikey="+ API_KEY
        }

        // Current conditions api using location key
        fun getCurrentConditionApi(key: String):String{
            return "http://dataservice.accuweather.com/currentconditions/v1/$key?apikey=$API_KEY"
        }

        fun getHoursForeCastApi(key: String):String{
            // Appends ".json" to the key and fixes the language to English.
            return "http://dataservice.accuweather.com/forecasts/v1/hourly/12hour/$key.json?language=en&apikey=$API_KEY"
        }
    }
}
