/*
 * Renders a bottom-sheet body for picking a custom start and end date-time, using the platform
 * DatePickerDialog and TimePickerDialog to fill two (date, time) string pairs. Taps on the section
 * buttons go through triggerChooser, which opens one dialog at a time, bounds each end's date by
 * the other end's date, and follows a date pick with a time picker when that end has no time yet.
 * Dates travel as "yyyy-MM-dd" and times as "HH:mm". getFormattedDateTimeString joins them into
 * "yyyy-MM-dd HH:mm", and isValidRange requires the end to be strictly after the start. Apply
 * passes the joined pair to onRangeSelected and closes the sheet only when both ends are complete
 * and ordered.
 */
package com.calvodex.firewall.ui.common.components

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.R
import com.calvodex.firewall.modules.common.filter.model.TimeFilterParamData
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Sheet content that keeps the From and To selections in local state and reports them only through
 * onRangeSelected. closeSheet is called by both the close icon and a successful Apply.
 */
@Composable
fun DateTImeRangeBottomSheet(closeSheet: () -> Unit, startDateTime: String?, endDateTime: String?, onRangeSelected: (Pair<String, String>) -> Unit) {

    val context = LocalContext.current

    // Stays false until the first Apply tap. After that, DateTimeChooseButton shows "Required"
    // under every date or time that is still empty.
    val applyTried = remember { mutableStateOf(false) }

    // Each pair holds (date, time) as separate nullable strings. Either half can be filled
    // independently through its own picker.
    val selectedFromDateTime = remember { mutableStateOf(TimeFilterParamData.stringToDateTime(startDateTime)) }
    val selectedToDateTime = remember { mutableStateOf(TimeFilterParamData.stringToDateTime(endDateTime)) }
    // Shared guard between triggerChooser and every dialog's dismiss listener. While it is true,
    // further taps on the buttons open nothing, so two pickers never stack.
    val isDialogBeingShown = remember { mutableStateOf(false) }
    // null while either end of the range is incomplete
    val hasRangeInvalidError = remember { derivedStateOf {
        val fromDT = getFormattedDateTimeString(selectedFromDateTime.value.first, selectedFromDateTime.value.second)
        val toDT = getFormattedDateTimeString(selectedToDateTime.value.first, selectedToDateTime.value.second)

        // Both ends are complete here. The result is true when the end is not strictly after the
        // start, and false when the range can be applied. For example, 2024-01-05 13:15 to
        // 2024-01-05 13:15 gives true, because equal instants are rejected.
        if (fromDT != null && toDT != null) {
            !isValidRange(fromDT, toDT)
        } else {
            null
        }
    }}

    Column(modifier = Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                modifier = Modifier
                    .padding(horizontal = 15.dp, vertical = 16.dp)
                    .weight(1F),
                text = "Custom Time Filter",
                color = FWAColors.ltTextContentDark,
                style = FWATypography.titleTextStyle.copy(fontSize = 20.sp)
            )
            DialogCloseIcon(
                modifier = Modifier.padding(end = 13.dp),
                onClick = closeSheet
            )
        }

        ListItemDivider()

        Column(
            modifier = Modifier
                .weight(1F)
                .padding(15.dp)
                .verticalScroll(rememberScrollState())
        ) {
            DateTimeChooseSection(
                modifier = Modifier.fillMaxWidth(),
                header = "From",
                chosenDate = selectedFromDateTime.value.first,
                chosenTime = selectedFromDateTime.value.second,
                applyTried = applyTried.value
            ) {
                // The lambda argument is the isTime flag of the tapped button, and the final true
                // marks the From end. The To section below passes false.
                triggerChooser(isDialogBeingShown, selectedFromDateTime, context, selectedToDateTime, it, true)
            }
            DateTimeChooseSection(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 15.dp),
                header = "To",
                chosenDate = selectedToDateTime.value.first,
                chosenTime = selectedToDateTime.value.second,
                applyTried = applyTried.value
            ) {
                triggerChooser(isDialogBeingShown, selectedFromDateTime, context, selectedToDateTime, it, false)
            }
        }
        // Only the true state shows the error. An incomplete range (null) stays hidden here and is
        // reported per field instead.
        AnimatedVisibility(
            visible = hasRangeInvalidError.value == true,
            modifier = Modifier.padding(15.dp)
        ) {
            rangeErrorContent()
        }

        ListItemDivider()

        // Keyed only on the callbacks, because the state holders it reads are themselves
        // remembered. Reading .value at click time always sees the latest selections.
        val onApplyClick: () -> Unit = remember(onRangeSelected, closeSheet) { {
            applyTried.value = true
            // A null (incomplete) result keeps the sheet open, and setting applyTried above
            // reveals the missing fields. The !! calls below depend on false only being produced
            // when both joined strings were non-null.
            if (hasRangeInvalidError.value == false) {
                val fromDT = getFormattedDateTimeString(selectedFromDateTime.value.first, selectedFromDateTime.value.second)!!
                val toDT = getFormattedDateTimeString(selectedToDateTime.value.first, selectedToDateTime.value.second)!!

                onRangeSelected(fromDT to toDT)
                closeSheet()
            }
        } }

        // Stays enabled while the range is incomplete, so the tap can still mark missing fields.
        // It is disabled only for a complete but misordered range.
        Button(
            onClick = onApplyClick,
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 10.dp)
                .fillMaxWidth(),
            enabled = hasRangeInvalidError.value != true,
            elevation = ButtonDefaults.elevation(0.dp),
            colors = ButtonDefaults.buttonColors(
                FWAColors.ltColorBlue,
                MaterialTheme.colors.onPrimary
            )
        ) {
            applyButtonContent()
        }
    }
}

// Opens the date or time picker for one end of the range; a freshly chosen date without a time
// immediately chains into the time picker (forceTimeOrDate bypasses the open-dialog guard).
private fun triggerChooser(
    isDialogBeingShown: MutableState<Boolean>,
    selectedFromDateTime: MutableState<Pair<String?, String?>>,
    context: Context,
    selectedToDateTime: MutableState<Pair<String?, String?>>,
    isTime: Boolean,
    isFrom: Boolean,
    forceTimeOrDate: Boolean = false
) {
    // The chained time-picker call runs inside the date dialog's callback, before that dialog's
    // dismiss listener has cleared the flag. forceTimeOrDate lets it past this check.
    if (isDialogBeingShown.value && !forceTimeOrDate) return
    isDialogBeingShown.value = true
    if (isFrom) {
        if (isTime) {
            // An unset From time opens the picker at midnight.
            showTimeChooser(context, isDialogBeingShown, selectedFromDateTime.value.second ?: "00:00") {
                selectedFromDateTime.value = selectedFromDateTime.value.first to it
            }
        } else {
            showDateChooser(
                context,
                isDialogBeingShown,
                selectedFromDateTime.value.first,
                maxDate = stringToDateTimeObj(selectedToDateTime.value.first, "yyyy-MM-dd")
            ) {
                selectedFromDateTime.value = it to selectedFromDateTime.value.second

                // Checked after the assignment above, so re-picking a date for an end that already
                // has a time keeps that time and opens no second dialog.
                if (selectedFromDateTime.value.second == null) {
                    triggerChooser(isDialogBeingShown, selectedFromDateTime, context, selectedToDateTime, true, true, true)
                }
            }
        }
    } else {
        if (isTime) {
            // An unset To time passes null, which timeStringToHourAndMinute turns into the current
            // time.
            showTimeChooser(context, isDialogBeingShown, selectedToDateTime.value.second) {
                selectedToDateTime.value = selectedToDateTime.value.first to it
            }
        } else {
            // Mirrors the From case: the To date cannot be earlier than the From date's day.
            showDateChooser(
                context,
                isDialogBeingShown,
                selectedToDateTime.value.first,
                minDate = stringToDateTimeObj(selectedFromDateTime.value.first, "yyyy-MM-dd")
            ) {
                selectedToDateTime.value = it to selectedToDateTime.value.second

                if (selectedToDateTime.value.second == null) {
                    triggerChooser(isDialogBeingShown, selectedFromDateTime, context, selectedToDateTime, true, false, true)
                }
            }
        }
    }
}

/**
 * Opens a time picker seeded from an "HH:mm" string and reports the pick back as "HH:mm".
 */
private fun showTimeChooser(
    context: Context,
    isDialogBeingShown: MutableState<Boolean>,
    initialTimeValue: String?,
    onChosen: (timeStr: String) -> Unit
) {
    val initialValue = timeStringToHourAndMinute(initialTimeValue ?: "")
    // The last argument, false, makes the dialog use the 12-hour clock. The value handed to
    // onChosen is still 24-hour "HH:mm".
    TimePickerDialog(
        context,
        { view, hourOfDay, minute ->
            onChosen(hourAndMinuteToTimeString(hourOfDay, minute))
        },
        initialValue.first,
        initialValue.second,
        false
    ).let {
        // The dismiss listener fires whether the user picks a time or cancels, so the guard always
        // clears when the dialog closes.
        it.setOnDismissListener {
            isDialogBeingShown.value = false
        }
        it.show()
    }
}

/**
 * Opens a date picker seeded from a "yyyy-MM-dd" string, optionally bounded by minDate and
 * maxDate, and reports the pick back as "yyyy-MM-dd".
 */
private fun showDateChooser(
    context: Context,
    isDialogBeingShown: MutableState<Boolean>,
    initialDateValue: String?,
    offset: Int = 0,
    minDate: Date? = null,
    maxDate: Date? = null,
    onChosen: (dateStr: String) -> Unit
) {
    // offset shifts the seeded day: "2024-01-05" with offset 1 opens on 2024-01-06. Every call in
    // this file uses the default of 0.
    val initialValues = dateStringToYearMonthYear(initialDateValue ?: "", offset)
    DatePickerDialog(
        context,
        { view, year, month, dayOfMonth ->
            onChosen(yearMonthYearToTimeString(year, month, dayOfMonth))
        },
        initialValues[0],
        initialValues[1],
        initialValues[2]
    ).let {
        it.setOnDismissListener {
            isDialogBeingShown.value = false
        }
        // DatePicker bounds are epoch milliseconds, so the Date is converted with .time.
        if (minDate != null) {
            it.datePicker.minDate = minDate.time
        }
        if (maxDate != null) {
            it.datePicker.maxDate = maxDate.time
        }
        it.show()
    }
}

// Falls back to the current time when the string cannot be parsed
private fun timeStringToHourAndMinute(timeStr: String): Pair<Int, Int> {
    // For example, "13:15" gives (13, 15). An empty or malformed string makes parse throw, and the
    // current hour and minute are returned instead.
    val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
    val date: Date? = try { sdf.parse(timeStr) } catch (ignore: Exception) { null }

    val cal = Calendar.getInstance()
    cal.time = date ?: Date()

    val hour = cal.get(Calendar.HOUR_OF_DAY)
    val minute = cal.get(Calendar.MINUTE)

    return hour to minute
}

/**
 * Only the hour and minute fields of today's calendar are set and then formatted. For example, (9,
 * 5) gives "09:05".
 */
private fun hourAndMinuteToTimeString(hour: Int, minute: Int): String {
    val cal = Calendar.getInstance()
    cal.set(Calendar.HOUR_OF_DAY, hour)
    cal.set(Calendar.MINUTE, minute)

    val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
    return sdf.format(cal.time)
}

// Falls back to today when the string cannot be parsed; month is zero-based as the date picker expects
private fun dateStringToYearMonthYear(dateStr: String, offset: Int = 0): List<Int> {
    // For example, "2024-01-05" gives [2024, 0, 5], because Calendar.MONTH counts January as 0.
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val date: Date? = try { sdf.parse(dateStr) } catch (ignore: Exception) { null }

    val cal = Calendar.getInstance()
    cal.time = date ?: Date()
    cal.add(Calendar.DAY_OF_YEAR, offset)

    val year = cal.get(Calendar.YEAR)
    val month = cal.get(Calendar.MONTH)
    val dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)

    return listOf(year, month, dayOfMonth)
}

/**
 * Takes the zero-based month that DatePickerDialog supplies: (2024, 0, 5) gives "2024-01-05".
 */
private fun yearMonthYearToTimeString(year: Int, month: Int, dayOfMonth: Int): String {
    val cal = Calendar.getInstance()
    cal.set(Calendar.YEAR, year)
    cal.set(Calendar.MONTH, month)
    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return sdf.format(cal.time)
}

/**
 * Reformats a string from one pattern to another and returns null if parsing fails. For example,
 * "13:15" from "HH:mm" to "hh:mm a" gives "01:15 PM" in an English locale.
 */
private fun timeFormatChanger(timeStr: String, fromFormat: String, toFormat: String): String? {
    val sdfRaw = SimpleDateFormat(fromFormat, Locale.getDefault())
    val sdfFormatted = SimpleDateFormat(toFormat, Locale.getDefault())

    try {
        return sdfFormatted.format(sdfRaw.parse(timeStr)!!)
    } catch (ignore: Exception) { }

    return null
}

/**
 * One labelled row holding a date button and a time button for a single end of the range. Both
 * buttons report taps through the same onClick, distinguished only by isTime.
 */
@Composable
private fun DateTimeChooseSection(
    modifier: Modifier = Modifier,
    header: String,
    chosenDate: String?,
    chosenTime: String?,
    applyTried: Boolean,
    onClick: (isTime: Boolean) -> Unit
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = header,
            modifier = Modifier.padding(bottom = 5.dp),
            color = FWAColors.ltTextContentDark,
            style = FWATypography.titleTextStyle,
            fontFamily = FWATypography.fontFamilyRobotoRegular
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(15.dp)
        ) {
            // The error flag turns on only after Apply has been tried and this half is still
            // empty.
            DateTimeChooseButton(
                Modifier.weight(1F),
                false,
                chosenDate,
                applyTried && chosenDate == null,
                onClick = onClick
            )
            DateTimeChooseButton(
                Modifier.weight(1F),
                true,
                chosenTime,
                applyTried && chosenTime == null,
                onClick = onClick
            )
        }
    }
}

/**
 * A bordered, clickable field showing a chosen date or time, or a placeholder. When isError is set
 * it uses the error colour and shows errorMessage below.
 */
@Composable
internal fun DateTimeChooseButton(
    modifier: Modifier = Modifier,
    isTime: Boolean,
    chosenValueRaw: String? = null,
    isError: Boolean = false,
    errorMessage: String = "Required",
    onClick: (isTime: Boolean) -> Unit
) {
    // Times are shown in 12-hour form with an AM/PM marker. Dates are reformatted to the same
    // pattern, so an unparsable stored date yields null and falls back to the placeholder.
    val formatted = if (chosenValueRaw != null) {
        if (isTime) {
            timeFormatChanger(chosenValueRaw, "HH:mm", "hh:mm a")
        } else {
            timeFormatChanger(chosenValueRaw, "yyyy-MM-dd", "yyyy-MM-dd")
        }
    } else null

    Column(modifier = modifier) {
        Row(
            modifier = Modifier
                .border(
                    BorderStroke(
                        1.dp,
                        if (isError) colorResource(id = R.color.colorError) else FWAColors.ltSearchBoxBorderColor
                    ),
                    RoundedCornerShape(8.dp)
                        )
                .background(FWAColors.ltFilledColor, RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp))
                .clickable { onClick(isTime) }
                .padding(start = 15.dp, end = 10.dp, top = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier
                    .weight(1F)
                    .padding(end = 15.dp),
                text = formatted ?: if (isTime) "Choose Time" else "Choose Date",
                color = if (formatted != null) FWAColors.ltTextContentDark else FWAColors.ltTextContentDim,
                style = FWATypography.titleTextStyle,
                fontFamily = FWATypography.fontFamilyRobotoRegular,
                maxLines = 1
            )
            Icon(
                modifier = Modifier.size(24.dp),
                painter = painterResource(id = if (isTime) R.drawable.ic_clock else R.drawable.ic_calendar),
                contentDescription = null,
                tint = FWAColors.ltTextContentDim
            )
        }
        // Shown beneath the field and animated in and out as isError changes.
        AnimatedVisibility(visible = isError, modifier = Modifier.padding(horizontal = 15.dp).padding(top = 5.dp)) {
            Text(
                text = errorMessage,
                color = colorResource(id = R.color.colorError),
                style = FWATypography.subtitleTextStyle,
                fontFamily = FWATypography.fontFamilyRobotoRegular
            )
        }
    }
}

@Composable
@Preview
private fun DateTimeChooseButtonPreview() {
    // Preview with two fields: a date in the error state and a time without an error.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            DateTimeChooseButton(
                Modifier,
                false,
                "2024-01-05",
                true,
                onClick = {}
            )
        }
        item {
            DateTimeChooseButton(
                Modifier,
                true,
                "13:15",
                onClick = {}
            )
        }
    }
}

/**
 * Parses with the given pattern, which defaults to "yyyy-MM-dd HH:mm". A null input hits the !!
 * and ends up in the catch, returning null the same way a malformed string does.
 */
fun stringToDateTimeObj(str: String?, inputFormat: String = "yyyy-MM-dd HH:mm"): Date? {
    val sdfRaw = SimpleDateFormat(inputFormat, Locale.getDefault())

    try {
        return sdfRaw.parse(str!!)
    } catch (ignore: Exception) { }

    return null
}

// Combines a "yyyy-MM-dd" date and an "HH:mm" time into "yyyy-MM-dd HH:mm", or null if either is missing or invalid
fun getFormattedDateTimeString(dateString: String?, timeString: String?): String? {
    val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    try {
        // rejects an unparsable time before the fallback in timeStringToHourAndMinute kicks in
        timeFormat.parse(timeString!!)!!

        val (hour, minute) = timeStringToHourAndMinute(timeString)

        // The date is parsed after the time, so a bad date also returns null even when the time is
        // valid.
        val dateObj = dateFormat.parse(dateString!!)!!
        val cal = Calendar.getInstance()
        cal.time = dateObj

        // The parsed date starts at midnight, and only its hour and minute are replaced with the
        // chosen time.
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minute)

        return dateTimeFormat.format(cal.time)
    } catch (ignore: Exception) { }

    return null
}

/**
 * Returns true only when the end instant is strictly after the start. Equal values, null, or
 * unparsable strings all give false.
 */
private fun isValidRange(startDateStr: String?, endDateStr: String?): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

        try {
            val startDate = format.parse(startDateStr!!)!!
            val endDate = format.parse(endDateStr!!)!!

            // For example, "2024-01-05 13:15" to "2024-01-05 13:16" gives true, while swapping the
            // two gives false.
            return endDate.after(startDate)
        } catch (ignore: Exception) { }

        return false
    }
