/*
 * Shows a dialog with a horizontally snapping list of five days, starting today, and a time
 * picker. It reports the chosen day, hour and minute as epoch milliseconds through the parent
 * fragment manager. The days are built once at construction, each at local midnight.
 * onCreateDialog inflates the view, wires the list and buttons, then sets the list and picker from
 * the "selectedDateTimeMillis" argument or from the current time. The previous, next and today
 * buttons move the list through its LinearLayoutManager. Confirming reads the first visible day
 * together with the picker's hour and minute.
 */
package app.content

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.util.getHourMinuteParts
import app.util.isToday
import app.util.isYesterday
import app.util.startOfDay
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils.getString
import java.util.Calendar
import java.util.Date

class DateTimePickerFragment : DialogFragment() {

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Inner class, so it reads the fragment's dates list directly; the item count follows that
     * list.
     */
    inner class DateAdapter(context: Context) :
        RecyclerView.Adapter<DateViewHolder>() {

        /**
         * Full date style in the default locale, used for days that are neither today nor
         * yesterday.
         */
        private val dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL)
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getItemCount(): Int = dates.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DateViewHolder {
            val view = inflater.inflate(R.layout.date_item_centered, parent, false)
            return DateViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: DateViewHolder,
            position: Int
        ) {
            val date = dates[position]
            // Today is checked before yesterday, so a date that matches both checks shows the
            // today label.
            val text = when {
                date.isToday() -> getString(R.string.today)
                date.isYesterday() -> getString(R.string.yesterday)
                else -> {
                	dateFormat.format(date) }
            }
            holder.itemView.findViewById<TextView>(R.id.date_text).text = text
        }
    }

    /**
     * Filled in init and never changed afterwards. Entries are midnight-aligned so that
     * scrollToDate can match them by equality against date.startOfDay().
     */
    private val dates : MutableList<Date> = mutableListOf()

    /**
     * Assigned in onCreateDialog; every method that touches the picker has to run after that.
     */
    private lateinit var timePicker : TimePicker

    init {
    	// Offer today and the following four days, each starting at midnight.
    	val calendar = Calendar.getInstance()
    	calendar[Calendar.HOUR_OF_DAY] = 0
    	calendar[Calendar.MINUTE] = 0
    	calendar[Calendar.SECOND] = 0
    	calendar[Calendar.MILLISECOND] = 0
    	// Calendar.add carries over month and year ends. For example, starting on Dec 30 gives Dec
    	// 30, Dec 31, Jan 1, Jan 2 and Jan 3.
    	repeat(5) {

    		dates.add(calendar.time)
    		calendar.add(Calendar.DAY_OF_YEAR, 1)
    	}
    }

    private fun onPreviousClick(view: RecyclerView, fragment: DateTimePickerFragment, view1: View) {
        view.layoutManager?.let { lm ->
            fragment.scrollToPreviousItem(lm)
        }

    }

    private fun onNextClick(view: RecyclerView, fragment: DateTimePickerFragment, view1: View) {
        view.layoutManager?.let { lm ->
            fragment.scrollToNextItem(lm)
        }
    }

    private fun onTodayClick(fragment: DateTimePickerFragment, linearLayoutManager: LinearLayoutManager, view: View) {
        fragment.scrollToToday(linearLayoutManager)
    }

    /**
     * Resets the picker to the current hour and minute and shows index 0, which is today's
     * midnight entry.
     */
    private fun scrollToToday(linearLayoutManager: LinearLayoutManager) {
        val (hour, minute) = Date().getHourMinuteParts()
        timePicker.setPickerHour(hour)
        timePicker.setPickerMinute(minute)
        linearLayoutManager.scrollToPosition(0)
    }

    private fun scrollToPreviousItem(layoutManager: RecyclerView.LayoutManager) {
        // Returns without scrolling when the manager is not a LinearLayoutManager; the step is
        // taken from the first completely visible item.
        val lm = layoutManager as? LinearLayoutManager ?: return
        val pos = lm.findFirstCompletelyVisibleItemPosition() - 1
        lm.scrollToPosition(pos)
    }

    private fun scrollToNextItem(layoutManager: RecyclerView.LayoutManager) {
        val lm = layoutManager as? LinearLayoutManager ?: return
        val pos = lm.findFirstCompletelyVisibleItemPosition() + 1
        lm.scrollToPosition(pos)
    }

    /**
     * Below API 23 the TimePicker is driven through currentHour/currentMinute; from 23 on, through
     * hour/minute. The three helpers below use the same split.
     */
    private fun TimePicker.setPickerHour(value: Int) {
        if (Build.VERSION.SDK_INT < 23)
            currentHour = value
        else
            hour = value
    }

    private fun TimePicker.setPickerMinute(value: Int) {
        if (Build.VERSION.SDK_INT < 23)
            currentMinute = value
        else
            minute = value
    }

    private fun TimePicker.getPickerHour(): Int {
        return if (Build.VERSION.SDK_INT < 23)
            currentHour
        else
            hour
    }

    private fun TimePicker.getPickerMinute(): Int {
        return if (Build.VERSION.SDK_INT < 23)
            currentMinute
        else
            minute
    }

    /**
     * Example: a date on the third offered day at 14:30 sets the picker to 14:30, matches dates[2]
     * and scrolls to 2. With no match it logs a warning and scrolls to 0, but keeps that date's
     * time in the picker.
     */
    private fun scrollToDate(date: Date, linearLayoutManager: LinearLayoutManager) {
        val (hour, minute) = date.getHourMinuteParts()
        timePicker.setPickerHour(hour)
        timePicker.setPickerMinute(minute)
        val dayStart = date.startOfDay()
        val pos = dates
            .withIndex()
            .find { it.value == dayStart }
        if (pos == null) {
            Log.w(TAG, "invalid day argument, using today as default")
        }
        linearLayoutManager.scrollToPosition(pos?.index ?: 0)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDateTimeConfirmed(
        fragment: DateTimePickerFragment,
        linearLayoutManager: LinearLayoutManager,
        dialog: DialogInterface?,
        which: Int
    ) {
        val result = Bundle().apply {
            val calendar = Calendar.getInstance()
            // Falls back to the first partly visible item when none is fully visible, and clamps
            // to 0 so a -1 position cannot index dates.
            val position = linearLayoutManager.findFirstCompletelyVisibleItemPosition().takeIf { it >= 0 }
                ?: linearLayoutManager.findFirstVisibleItemPosition().coerceAtLeast(0)
            // Starts from the chosen day's midnight, overwrites hour and minute, then zeroes
            // seconds and milliseconds. Example: index 1 with the picker at 9:05 gives tomorrow
            // 09:05:00.000 in millis.
            calendar.time = fragment.dates[position]
            calendar[Calendar.HOUR_OF_DAY] = fragment.timePicker.getPickerHour()
            calendar[Calendar.MINUTE] = fragment.timePicker.getPickerMinute()
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            val selectedDateTimeMillis = calendar.time.time
            putLong("selectedDateTimeMillis", selectedDateTimeMillis)
        }
        // Delivered under request key "dateTimePicker" to listeners registered on the parent
        // fragment manager.
        fragment.parentFragmentManager.setFragmentResult("dateTimePicker", result)
    }

    private fun onCancelClick(
        dialog: DialogInterface?,
        which: Int
    ) {

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_date_time, null) as LinearLayout

        val linearLayoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        val dialog = AlertDialog.Builder(requireActivity()).apply {
            setView(view)
            setPositiveButton(R.string.ok) { dialog, which ->
                onDateTimeConfirmed(this@DateTimePickerFragment, linearLayoutManager, dialog, which)
            }
            setNegativeButton(R.string.cancel) { dialog, which ->
                onCancelClick(dialog, which)
            }
        }.create()

        // Must be assigned before scrollToDate runs below, because it writes to the picker.
        timePicker = view.findViewById(R.id.time_picker)
        timePicker.setIs24HourView(DateFormat.is24HourFormat(activity))
        val recycler = view.findViewById<RecyclerView>(R.id.date_list)
        recycler.layoutManager = linearLayoutManager
        recycler.adapter = DateAdapter(requireContext())
        // Snapping settles one day in view, and that day is the one confirm reads as the first
        // visible item.
        LinearSnapHelper().attachToRecyclerView(recycler)

        view.findViewById<View>(R.id.previous_day).setOnClickListener {
            onPreviousClick(recycler, this, it)
        }

        view.findViewById<View>(R.id.next_day).setOnClickListener {
            onNextClick(recycler, this, it)
        }

        view.findViewById<View>(R.id.today_button).setOnClickListener {
            onTodayClick(this, linearLayoutManager, it)
        }

        // The current time is used only when there are no arguments at all.
        val extraReferenceDate = arguments?.getLong("selectedDateTimeMillis") ?: System.currentTimeMillis()
        scrollToDate(Date(extraReferenceDate), linearLayoutManager)

        return dialog
    }

    companion object {

        /**
         * Tag for the warning logged when the requested day is not offered.
         */
        private const val TAG = "DateTimeDialogFragment"
    }
}
