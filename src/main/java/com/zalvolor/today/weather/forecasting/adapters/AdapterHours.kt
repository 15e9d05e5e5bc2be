/*
 * Feeds a RecyclerView with one row per DataHours item, showing its value, its icon phrase and an
 * icon chosen from its iconId. RecyclerView calls onCreateViewHolder to inflate items_hours into a
 * HoursHolder, which looks up its three views once, and then calls onBindViewHolder for each
 * position. onBindViewHolder copies the item into the holder and hands the icon id to ImageSetter.
 * getItemCount reads the size of the list passed to the constructor, so the adapter and its caller
 * share one list object. The data field is overwritten on every bind and holds whichever item was
 * bound last.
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
import com.zalvolor.today.weather.forecasting.data.models.DataHours

/**
 * Kotlin runs field initializers and init blocks in declaration order, so list first gets an empty
 * ArrayList and the init block below then replaces it with the constructor's list.
 */
class AdapterHours(list: ArrayList<DataHours>, activity: Activity) : RecyclerView.Adapter<AdapterHours.HoursHolder>() {
    var list = java.util.ArrayList<DataHours>()

    /**
     * Scratch slot reused by onBindViewHolder; it starts as an empty DataHours and afterwards
     * holds the last item bound, which need not be a row still on screen.
     */
    var data = DataHours()
    /**
     * Declared without an initializer, which Kotlin accepts only because the init block assigns it
     * during construction.
     */
    var activity: Activity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HoursHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves adding the view to RecyclerView itself.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.items_hours,parent,false)
        return HoursHolder(view)
    }

    override fun onBindViewHolder(holder: HoursHolder, position: Int) {
        // Any exception while reading the item or setting its views ends binding for this row with
        // nothing logged, and the row keeps what it showed before.
        try {
            // RecyclerView only asks for positions from 0 up to getItemCount minus one, and the
            // list is read here at bind time rather than from a snapshot.
            data = list[position]
            // The value is shown as a bare number, with no unit or rounding added. For example, a
            // value of 21 shows as "21".
            holder.temp.text = data.Value.toString()
            holder.title.text = data.iconPhrase

            // The icon is set last, so a failure in the text lines above skips it too; exceptions
            // from setting the image are caught inside ImageSetter and do not reach the catch
            // below.
            ImageSetter(data.iconId, holder)
        } catch (ex: Exception) {
        }


    }

    override fun getItemCount(): Int {
        // Row count follows the shared list's current size; an empty list gives zero rows, and
        // onBindViewHolder is then not called.
        return list.size
    }

    init {
        this.activity = activity
        // Keeps the caller's list object itself rather than a copy, so getItemCount and
        // onBindViewHolder see whatever the caller later puts into it.
        this.list = list
    }

    /**
     * Holds the three child views of one inflated items_hours row, so binding a new position does
     * not search the view tree again.
     */
    class HoursHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var temp: TextView
        var view: ImageView

        init {

            // Each of these ids must exist in items_hours; the lookups run once per inflated row,
            // and a recycled row keeps the same references.
            title = itemView.findViewById(R.id.hourly_tempPhrase)
            temp = itemView.findViewById(R.id.hourly_temperature)
            view = itemView.findViewById(R.id.iconHours)


        }
    }

    // Picks the weather icon drawable for the given icon id; unknown ids leave the image unchanged.
    fun ImageSetter(id: Int, holder: HoursHolder) {
        // Handled ids are 1 to 8, 11 to 26 and 29 to 44; 9, 10, 27, 28 and anything below 1 or
        // above 44 match no branch and raise no error. For example, id 21 sets
        // R.drawable.twenty_one, while id 27 sets nothing.
        when (id) {

            // Every branch wraps setImageResource in its own try, so a failing drawable only
            // prints a stack trace and binding goes on.
            1 -> try {
                holder.view!!.setImageResource(R.drawable.one)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            2 -> try {
                holder.view!!.setImageResource(R.drawable.two)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            3 -> try {
                holder.view!!.setImageResource(R.drawable.three)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            4 -> try {
                holder.view!!.setImageResource(R.drawable.four)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            5 -> try {
                holder.view!!.setImageResource(R.drawable.five)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            6 -> try {
                holder.view!!.setImageResource(R.drawable.six)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            7 -> try {
                holder.view!!.setImageResource(R.drawable.seven)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            8 -> try {
                holder.view!!.setImageResource(R.drawable.eight)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            // Ids 9 and 10 have no branch, so the next case after 8 is 11.
            11 -> try {
                holder.view!!.setImageResource(R.drawable.eleven)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            12 -> try {
                holder.view!!.setImageResource(R.drawable.twelve)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            13 -> try {
                holder.view!!.setImageResource(R.drawable.thirteen)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            14 -> try {
                holder.view!!.setImageResource(R.drawable.fourteen)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            15 -> try {
                holder.view!!.setImageResource(R.drawable.fifteen)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            16 -> try {
                holder.view!!.setImageResource(R.drawable.sixteen)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            17 -> try {
                holder.view!!.setImageResource(R.drawable.seventeen)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            18 -> try {
                holder.view!!.setImageResource(R.drawable.eighteen)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            19 -> try {
                holder.view!!.setImageResource(R.drawable.ninteen)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            20 -> try {
                holder.view!!.setImageResource(R.drawable.twenty)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            21 -> try {
                holder.view!!.setImageResource(R.drawable.twenty_one)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            22 -> try {
                holder.view!!.setImageResource(R.drawable.twenty_two)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            23 -> try {
                holder.view!!.setImageResource(R.drawable.twenty_three)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            24 -> try {
                holder.view!!.setImageResource(R.drawable.twenty_four)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            25 -> try {
                holder.view!!.setImageResource(R.drawable.twenty_five)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            26 -> try {
                holder.view!!.setImageResource(R.drawable.twenty_six)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            // Ids 27 and 28 have no branch, so the cases jump from 26 to 29 here.
            29 -> try {
                holder.view!!.setImageResource(R.drawable.twenty_nine)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            30 -> try {
                holder.view!!.setImageResource(R.drawable.thirty)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            31 -> try {
                holder.view!!.setImageResource(R.drawable.thirty_one)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            32 -> try {
                holder.view!!.setImageResource(R.drawable.thirty_two)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            33 -> try {
                holder.view!!.setImageResource(R.drawable.thirty_three)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            34 -> try {
                holder.view!!.setImageResource(R.drawable.thirty_four)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            35 -> try {
                holder.view!!.setImageResource(R.drawable.thirty_five)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            36 -> try {
                holder.view!!.setImageResource(R.drawable.thirty_six)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            37 -> try {
                holder.view!!.setImageResource(R.drawable.thirty_seven)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            38 -> try {
                holder.view!!.setImageResource(R.drawable.thirty_eight)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            39 -> try {
                holder.view!!.setImageResource(R.drawable.thirty_nine)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            40 -> try {
                holder.view!!.setImageResource(R.drawable.fourteen)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            41 -> try {
                holder.view!!.setImageResource(R.drawable.fourty_one)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            42 -> try {
                holder.view!!.setImageResource(R.drawable.fourty_tow)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            43 -> try {
                holder.view!!.setImageResource(R.drawable.fourty_three)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            // 44 is the highest id handled; a larger id leaves the image as it was.
            44 -> try {
                holder.view!!.setImageResource(R.drawable.fourty_four)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }




        }
    }


}
