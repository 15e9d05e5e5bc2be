/*
 * Fetches a URL on a background thread, parses the reply as a JSON array and returns the "Key"
 * string of its first entry. Back on the main thread, the listener receives that key, or "FAILED"
 * on any error. It is passed first to onCompleted and then to firstTimeInsertionOwnPlace with the
 * flag set to true.
 */
package com.zalvolor.today.weather.forecasting.utils

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray

class AsyncOperations(var context: Context, var completionListener: AsyncCompletionListener<String>) : AsyncTask<String, Void, String>() {

    /**
     * Only the first argument is used, as the URL; passing none throws, and the method returns
     * "FAILED".
     */
    override fun doInBackground(vararg params: String): String {
        var key: String = ""

        try {
            var url = URL(params.get(0))
            val connection = url.openConnection()
            // Read the page content into a String
            val httpConnection = connection as HttpURLConnection
            val inputStream = httpConnection.inputStream
            val inputStreamReader = InputStreamReader(inputStream)

            var result: String = ""
            var data = inputStreamReader.read()
            // Reads one character at a time until read returns -1 at the end of the stream.
            while (data != -1){
                val current = data.toChar()
                result += current
                data = inputStreamReader.read()
            }
            inputStreamReader.close()
            httpConnection.disconnect()
            // parse the result to JSONArray
            val array = JSONArray(result)

            // The key of the first result is taken; a response with no result throws and gives
            // "FAILED".
            val jsonPart = array.getJSONObject(0)
            key = jsonPart.getString("Key")



        } catch (e: Exception) {
            Log.v("AsyncOperationException", e.toString())
            return "FAILED"
        }
        return key
    }

    /**
     * AsyncTask runs this on the main thread, and both callbacks get the same string, including
     * "FAILED".
     */
    override fun onPostExecute(result: String) {
        super.onPostExecute(result)

        Log.v("result_key", result)

        completionListener.onCompleted(result)
        completionListener.firstTimeInsertionOwnPlace(result, true)
    }
}
