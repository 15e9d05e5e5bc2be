/*
 * View click handler tied to one AlertDialog at construction; any click on the view dismisses that
 * dialog.
 */
package com.zalvolor.today.weather.forecasting.activities

import android.support.v7.app.AlertDialog
import android.view.View

internal class DismissDialogListener(private val alertDialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        alertDialog.dismiss()
    }
}
