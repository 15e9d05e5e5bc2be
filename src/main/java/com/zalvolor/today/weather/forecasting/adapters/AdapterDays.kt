/*
 * Shows a list of daily forecasts in a RecyclerView, one row per DataDays item, with the day, the
 * day title, the low and high temperatures and a weather icon. RecyclerView calls
 * onCreateViewHolder to inflate a row and wrap it in a DaysHolder, which looks up the row's views
 * once. It then calls onBindViewHolder for each position, which copies that item's fields into the
 * holder. The icon is chosen by ImageSetter, which maps the item's numeric icon id to a drawable.
 * The adapter reads `list` directly, so edits to it appear only when RecyclerView rebinds rows.
 */
package com.zalvolor.today.weather.forecasting.adapters

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalvolor.today.weather.forecasting.R
import com.zalvolor.today.weather.forecasting.data.models.DataDays

class AdapterDays(var list: java.util.ArrayList<DataDays>, var activity: Activity) : RecyclerView.Adapter<AdapterDays.DaysHolder>(){
    /**
     * Holds the item bound most recently and is overwritten on every bind; it starts as an empty
     * DataDays() so it is never null, even before the first row is bound.
     */
    var data: DataDays =
            DataDays()

    override fun onBindViewHolder(holder: DaysHolder, position: Int) {
        // RecyclerView only passes positions below getItemCount(), so this index stays within
        // list.
        data = list[position]
        holder.day.text = data.day
        // The value's toString form gets a degree sign appended, so a min of 12 is shown as "12°";
        // no rounding or unit conversion is done here.
        holder.min.text = data.min.toString() + "°"
        holder.max.text = data.max.toString() + "°"
        // The first argument is a fixed 0; only iconId decides which drawable is shown.
        ImageSetter(0, data.iconId, holder)
        holder.dayTitle.text = data.dayTitle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DaysHolder {
        // Inflating with parent but attachToRoot false gives the row the parent's layout params
        // without adding it, because RecyclerView attaches rows itself.
        val view=LayoutInflater.from(parent.context).inflate(R.layout.items_days,parent,false)

        return DaysHolder(view)
    }

    override fun getItemCount(): Int {
        // One row for each day in list, so a list shorter than five days binds only what it has.
        return list.size
    }

    /**
     * Finds each child view once, when the holder is created, so that binding a recycled holder
     * only sets values and never searches the layout again.
     */
    class DaysHolder(view: View):RecyclerView.ViewHolder(view){
        /**
         * Each lateinit field is assigned in init, so every field is set before the holder is
         * returned to the adapter.
         */
        lateinit var day: TextView
        lateinit var min: TextView
        lateinit var max: TextView
        lateinit var dayTitle: TextView
        lateinit var img: ImageView

        init {
            // If items_days has no view with this id, findViewById returns null and the cast
            // throws, so the row fails when it is created rather than when it is bound.
            day = view.findViewById(R.id.day) as TextView
            min = view.findViewById(R.id.day_min_temp) as TextView
            max = view.findViewById(R.id.day_max_temp) as TextView
            dayTitle = view.findViewById(R.id.day_title) as TextView
            img = view.findViewById(R.id.icon_weather) as ImageView
        }
    }

    // Maps the forecast icon id to its drawable; unknown ids leave the image unchanged
    private fun ImageSetter(pos: Int, id: Int, holder: DaysHolder) {
        // Ids 9, 10, 27 and 28 have no branch, and neither do zero, negative ids or ids above 44;
        // all of them fall through to the empty else.
        when (id) {
            // Each branch wraps setImageResource in its own try, so a failed lookup such as a
            // missing resource only prints the stack trace, and the row keeps whatever drawable
            // the ImageView already had.
            1 -> try {
                holder!!.img.setImageResource(R.drawable.one)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            2 -> try {
                holder!!.img.setImageResource(R.drawable.two)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            3 -> try {
                holder!!.img.setImageResource(R.drawable.three)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            4 -> try {
                holder!!.img.setImageResource(R.drawable.four)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            5 -> try {
                holder!!.img.setImageResource(R.drawable.five)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            6 -> try {
                holder!!.img.setImageResource(R.drawable.six)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            7 -> try {
                holder!!.img.setImageResource(R.drawable.seven)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            8 -> try {
                holder!!.img.setImageResource(R.drawable.eight)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The mapping jumps from 8 to 11 here, so ids 9 and 10 set no drawable.
            11 -> try {
                holder!!.img.setImageResource(R.drawable.eleven)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            12 -> try {
                holder!!.img.setImageResource(R.drawable.twelve)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            13 -> try {
                holder!!.img.setImageResource(R.drawable.thirteen)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            14 -> try {
                holder!!.img.setImageResource(R.drawable.fourteen)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            15 -> try {
                holder!!.img.setImageResource(R.drawable.fifteen)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            16 -> try {
                holder!!.img.setImageResource(R.drawable.sixteen)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            17 -> try {
                holder!!.img.setImageResource(R.drawable.seventeen)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            18 -> try {
                holder!!.img.setImageResource(R.drawable.eighteen)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The resource name is used exactly as it is spelled in the drawable folder; renaming
            // the file means changing this reference too.
            19 -> try {
                holder!!.img.setImageResource(R.drawable.ninteen)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            20 -> try {
                holder!!.img.setImageResource(R.drawable.twenty)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            21 -> try {
                holder!!.img.setImageResource(R.drawable.twenty_one)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            22 -> try {
                holder!!.img.setImageResource(R.drawable.twenty_two)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            23 -> try {
                holder!!.img.setImageResource(R.drawable.twenty_three)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            24 -> try {
                holder!!.img.setImageResource(R.drawable.twenty_four)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            25 -> try {
                holder!!.img.setImageResource(R.drawable.twenty_five)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            26 -> try {
                holder!!.img.setImageResource(R.drawable.twenty_six)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The mapping jumps from 26 to 29 here, so ids 27 and 28 set no drawable.
            29 -> try {
                holder!!.img.setImageResource(R.drawable.twenty_nine)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            30 -> try {
                holder!!.img.setImageResource(R.drawable.thirty)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            31 -> try {
                holder!!.img.setImageResource(R.drawable.thirty_one)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            32 -> try {
                holder!!.img.setImageResource(R.drawable.thirty_two)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            33 -> try {
                holder!!.img.setImageResource(R.drawable.thirty_three)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            34 -> try {
                holder!!.img.setImageResource(R.drawable.thirty_four)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            35 -> try {
                holder!!.img.setImageResource(R.drawable.thirty_five)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            36 -> try {
                holder!!.img.setImageResource(R.drawable.thirty_six)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            37 -> try {
                holder!!.img.setImageResource(R.drawable.thirty_seven)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            38 -> try {
                holder!!.img.setImageResource(R.drawable.thirty_eight)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            39 -> try {
                holder!!.img.setImageResource(R.drawable.thirty_nine)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Id 40 reuses the same drawable as id 14 instead of having its own.
            40 -> try {
                holder!!.img.setImageResource(R.drawable.fourteen)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            41 -> try {
                holder!!.img.setImageResource(R.drawable.fourty_one)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            42 -> try {
                holder!!.img.setImageResource(R.drawable.fourty_tow)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            43 -> try {
                holder!!.img.setImageResource(R.drawable.fourty_three)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 44 is the highest id with a drawable; any larger id reaches the empty else.
            44 -> try {
                holder!!.img.setImageResource(R.drawable.fourty_four)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            else -> {
            }
        }
    }
}
