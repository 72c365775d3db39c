/*
 * Edits a date and time through a row that holds an icon and five drop-downs: day, month, year,
 * hour and minute. The private selectedDate calendar is the model. The listener writes each
 * drop-down change into it. setAndValidateDay keeps the day list as long as the chosen month and
 * clamps the selected day. List indices map to values: year index i is year 2000+i, and month,
 * hour and minute indices are the Calendar field values. Both setDateTime and getSelectedTime
 * clone, so callers never share the internal calendar.
 */
package com.norvatro.ricli.components;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.util.calendar.CalendarUtil;

import java.util.Calendar;

import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.SelectField;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.RowLayoutData;
import nextapp.echo.app.list.DefaultListModel;

public class DateTimeSelector extends Row {
	/**
	 * Half the span from 2000 to five years past the current year, but never below 5. For a
	 * current year of 2024 this is (2024+5-2000+1)/2 = 15, so YEAR_MAIN is 2015.
	 */
	private static final int YEAR_LOOK_AROUND = Math.max(5, (Calendar.getInstance().get(Calendar.YEAR) + 5 - 2000 + 1) / 2);
	private static final int YEAR_MAIN = 2000 + YEAR_LOOK_AROUND;

	private static final RicliImages IMAGE = RicliImages.ICON_CALENDAR_SMALL;
	private static final RowLayoutData ICON_LAYOUT = new RowLayoutData();
	static {
		ICON_LAYOUT.setInsets(new Insets(0, 0, 2, 0));
	}

	private SelectField day;
	private SelectField month;
	private SelectField year;

	private SelectField hour;
	private SelectField minute;

	private Calendar selectedDate;

	public DateTimeSelector() {
		DateSelectionListener listener = new DateSelectionListener();
		day = new SelectField();
		day.setStyleName("SelectField");
		day.addActionListener(listener);
		month = new SelectField(CalendarUtil.getMonths());
		month.setStyleName("SelectField");
		month.addActionListener(listener);
		// The year list is built around YEAR_MAIN with YEAR_LOOK_AROUND. Elsewhere, index i is
		// read as year 2000+i.
		year = new SelectField(CalendarUtil.getYears(YEAR_MAIN, YEAR_LOOK_AROUND));
		year.setStyleName("SelectField");
		year.addActionListener(listener);

		minute = new SelectField(CalendarUtil.getMinutes());
		minute.setStyleName("SelectField");
		minute.addActionListener(listener);
		hour = new SelectField(CalendarUtil.getHours());
		hour.setStyleName("SelectField");
		hour.addActionListener(listener);

		ImageIcon icon = new ImageIcon(IMAGE.getImage());
		icon.setLayoutData(ICON_LAYOUT);
		add(icon);

		add(day);
		add(new Label("-"));
		add(month);
		add(year);
		add(new Strut(8, 1));
		add(hour);
		add(new Label(":"));
		add(minute);

		// Selects the current time. Through setAndValidateDay this also fills the day list, which
		// the constructor left without options.
		setDateTime(Calendar.getInstance());
	}

	public void setDateTime(Calendar newDate) {
		// Keeps a copy, so later changes to the caller's calendar do not move the selection.
		selectedDate = (Calendar) newDate.clone();

		// Year index is the year minus 2000; for example, 2015 selects index 15.
		year.setSelectedIndex(newDate.get(Calendar.YEAR) - 2000);
		month.setSelectedIndex(newDate.get(Calendar.MONTH));
		// DAY_OF_MONTH counts from 1, while list indices count from 0.
		day.setSelectedIndex(newDate.get(Calendar.DAY_OF_MONTH) - 1);
		hour.setSelectedIndex(newDate.get(Calendar.HOUR_OF_DAY));
		minute.setSelectedIndex(newDate.get(Calendar.MINUTE));
		setAndValidateDay();
	}

	public Calendar getSelectedTime() {
		return (Calendar) selectedDate.clone();
	}

	/**
	 * Rebuilds the day options only when their count differs from the month's actual length, then
	 * clamps the selection. Example: day 31 is selected and the month changes to a 28-day
	 * February. The list shrinks to 28 entries, index 30 exceeds 27, so index 27 is chosen and
	 * DAY_OF_MONTH becomes 28.
	 */
	private void setAndValidateDay() {
		int currentDays = day.getModel().size();
		int actualDays = selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (currentDays != actualDays) {// only change days when needed
			String[] dayOptions = CalendarUtil.getDaysOfMonth(selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.YEAR));
			day.setModel(new DefaultListModel(dayOptions));
		}

		if (day.getSelectedIndex() > actualDays - 1) {
			day.setSelectedIndex(actualDays - 1);
			selectedDate.set(Calendar.DAY_OF_MONTH, actualDays);
		} else {
			selectedDate.set(Calendar.DAY_OF_MONTH, day.getSelectedIndex() + 1);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Disables the child drop-downs as well, not only the row.
		super.setEnabled(enabled);
		day.setEnabled(enabled);
		month.setEnabled(enabled);
		year.setEnabled(enabled);
		hour.setEnabled(enabled);
		minute.setEnabled(enabled);
	}

	private class DateSelectionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			if (ae.getSource() == year) {
				// Setting the day to 1 first stops a lenient Calendar from rolling over. For
				// example, day 31 moved to a shorter month would spill into the next month.
				// setAndValidateDay then restores the day from the day list, clamped to the new
				// length.
				selectedDate.set(Calendar.DAY_OF_MONTH, 1);
				selectedDate.set(Calendar.YEAR, year.getSelectedIndex() + 2000);
				setAndValidateDay();
			} else if (ae.getSource() == month) {
				selectedDate.set(Calendar.DAY_OF_MONTH, 1);
				selectedDate.set(Calendar.MONTH, month.getSelectedIndex());
				setAndValidateDay();
			} else if (ae.getSource() == day) {
				// No validation is needed here, because the day list already matches the current
				// month.
				selectedDate.set(Calendar.DAY_OF_MONTH, day.getSelectedIndex() + 1);
			} else if (ae.getSource() == hour) {
				selectedDate.set(Calendar.HOUR_OF_DAY, hour.getSelectedIndex());
			} else if (ae.getSource() == minute) {
				selectedDate.set(Calendar.MINUTE, minute.getSelectedIndex());
			}
		}
	}
}
