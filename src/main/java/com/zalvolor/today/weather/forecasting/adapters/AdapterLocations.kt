/*
 * Lists saved locations by name and, when a row is tapped, relaunches MainActivity for that
 * location. onBindViewHolder sets the name and a click listener that calls openLocation with the
 * row's current position. openLocation finishes the running MainActivity at once through its
 * static reference and shows the adapter's single ProgressDialog. After 3000 ms it starts a new
 * MainActivity with the location's key and name and finishes PlaceSelectorActivity.
 */
package com.zalvolor.today.weather.forecasting.adapters

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalvolor.today.weather.forecasting.R
import com.zalvolor.today.weather.forecasting.activities.MainActivity
import com.zalvolor.today.weather.forecasting.activities.PlaceSelectorActivity
import com.zalvolor.today.weather.forecasting.data.models.DataLocation

class AdapterLocations(list: ArrayList<DataLocation>, activity: Activity) : RecyclerView.Adapter<AdapterLocations.LocationHolder>() {
    var list = ArrayList<DataLocation>()
    var data = DataLocation()
    var activity: Activity
    var dialog: ProgressDialog? = null

    init {
        this.list=list
        this.activity=activity
        // One dialog is built per adapter, with the activity as its context, and is reused for
        // every tap.
        dialog= ProgressDialog(activity)



    }
    override fun onBindViewHolder(holder: LocationHolder, position: Int) {
        try {
             data = list[position]
            holder.name.text=data.name
            holder.parent.setOnClickListener {
                // adapterPosition is read when the tap happens, so the row's position at that
                // moment is used rather than the one captured at bind time.
                openLocation(holder.adapterPosition)
            }

        }catch (e:Exception){
            Log.v("adapter",e.toString())
        }

    }

    override fun getItemCount(): Int {
      return list.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationHolder {
        val v=LayoutInflater.from(parent.context)
            .inflate(R.layout.items_favourites,parent,false)
        return LocationHolder(v)
    }


    class LocationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView
        var temp: TextView
        var parent: RelativeLayout
        init {
            name=itemView.findViewById(R.id.city)
            temp=itemView.findViewById(R.id.temp)
            parent=itemView.findViewById(R.id.parent)

        }

    }

    // Restarts MainActivity for the chosen location after a short loading dialog.
    private fun openLocation(p:Int) {

        MainActivity.mainActivity.finish()

        val d:DataLocation=list[p]

        val intent = Intent(activity, MainActivity::class.java)
        // The extra names flag, locationKey and city are the keys the started activity has to read
        // them by.
        intent.putExtra("flag", true)
        intent.putExtra("locationKey", d.key)
        intent.putExtra("city", d.name)


        dialog!!.setTitle("Loading")
        dialog!!.setMessage("Please Wait")
        dialog!!.setCancelable(false)
        dialog!!.show()
        // Handler() binds to the looper of the thread handling the click, so the block runs there
        // after 3000 ms; the dialog is dismissed only if it is still showing.
        Handler().postDelayed(
            {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }

                activity.startActivity(intent)
                PlaceSelectorActivity.activity.finish()

            }, 3000)

        // This runs right after the delay is posted, not after it ends, so it happens while the
        // dialog is still up.
        MainActivity.showAdsFull(activity, 2)
    }



}
