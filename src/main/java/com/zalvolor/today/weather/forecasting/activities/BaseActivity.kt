/*
 * Abstract AppCompatActivity base with no members of its own, for activities to extend.
 */
package com.zalvolor.today.weather.forecasting.activities

import android.support.v7.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity()
