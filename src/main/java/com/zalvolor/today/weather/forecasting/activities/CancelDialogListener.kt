/*
 * Stateless singleton click handler that cancels whichever dialog sent the click, whatever button
 * was pressed.
 */
package com.zalvolor.today.weather.forecasting.activities

import android.content.DialogInterface

internal object CancelDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
