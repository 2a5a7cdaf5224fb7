package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;
import com.quaberen.model.Validator;
import com.quaberen.type.DateTime;
import com.quaberen.type.DateUtils;
import com.quaberen.type.EMonth;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A field editor for {@link DateTime} fields.
 * 
 * <p>
 * The {@link Validator} of the field selects which of the year, month, day, hour, minute, second and millisecond
 * components are shown. Date components are presented as combo boxes; time components are presented as text fields
 * with an AM/PM indicator, and a spinner adjusts whichever time field has focus.
 */

public class DateTimeFieldEditor extends AbstractFieldEditor
		implements ActionListener, ChangeListener, FocusListener {

	/** Version for serialization. */
	private static final long serialVersionUID = -8062051021781878575L;

	/** The list of months. */
	private final transient JComboBox monthCombo;

	/** The list of days. */
	private final transient JComboBox dayCombo;

	/** The list of years. */
	private final transient JComboBox yearCombo;

	/** The hours field, if any. */
	private final transient JTextField hours;

	/** The minutes field, if any. */
	private final transient JTextField minutes;

	/** The seconds field, if any. */
	private final transient JTextField seconds;

	/** The milliseconds field, if any. */
	private final transient JTextField millis;

	/** The AM/PM field, if any. */
	private final transient JTextField ampm;

	/** The focused text field, if any. */
	private transient JTextField focused;

	/** The background color of an unfocused text field. */
	private transient Color unfocColor;

	/** The background color of a focused text field. */
	private transient Color focColor;

	/** A model for the spinner. */
	private transient SpinnerNumberModel model;

	/** The prior value of the spinner, used to determine whether the spinner was scrolled up or down. */
	private transient int priorValue;

	/**
	 * Constructs a new {@code DateTimeFieldEditor}.
	 * 
	 * @param theObject the object on which the field is being edited
	 * @param theField the field being edited
	 * @param theValueIndex the index of the value being edited
	 * @param theLabel the label
	 */

	public DateTimeFieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
			final JLabel theLabel) {

		super(theObject, theField, theValueIndex, theLabel);

		DateTime initVal = theObject.get((DateTime) theField.getId(), theValueIndex);
		if (initVal == null) {
			// A missing value is shown as the current time, so the editor never displays an empty
			// date.
			initVal = new DateTime(System.currentTimeMillis());
		}

		final Validator val = theField.getValidator();

		// Bitwise OR evaluates every validator flag. The date row is built if any of year, month
		// or day is shown.
		final boolean hasDate = val.isDateTimeYear() | val.isDateTimeMonth() | val.isDateTimeDay();

		// The time row is built if any of hour, minute, second or millisecond is shown.
		final boolean hasTime = val.isDateTimeHour() | val.isDateTimeMinute() | val.isDateTimeSecond()
				| val.isDateTimeMilli();

		if (val.isDateTimeYear()) {
			final int year = initVal.getYear();
			this.yearCombo = new JComboBox<>(yearsList(year));
			this.yearCombo.setEditable(false);
			this.yearCombo.setSelectedItem(Integer.valueOf(year));
			this.yearCombo.addActionListener(this);
		} else {
			this.yearCombo = null;
		}

		if (val.isDateTimeMonth()) {
			// Months are 0-based combo indexes: getNumeric() minus one, so March (3) selects index
			// 2.
			final int month = initVal.getMonth().getNumeric() - 1;
			this.monthCombo = new JComboBox<>(EMonth.values());
			this.monthCombo.setEditable(false);
			this.monthCombo.setSelectedIndex(month);
			this.monthCombo.addActionListener(this);
		} else {
			this.monthCombo = null;
		}

		if (val.isDateTimeDay()) {
			final int year = initVal.getYear();
			final int month = initVal.getMonth().getNumeric() - 1;
			final int day = initVal.getDay();

			// Day choices depend on month length and leap year, so they are built from the initial
			// year and month.
			this.dayCombo = new JComboBox<>(daysList(year, month));
			this.dayCombo.setEditable(false);
			// Day 1 is index 0, so the selected index is always day minus one.
			this.dayCombo.setSelectedIndex(day - 1);
		} else {
			this.dayCombo = null;
		}

		if (val.isDateTimeHour()) {
			final int hour = initVal.getHour();
			// The hours field shows 1 to 12, with the AM/PM field carrying the half of the day.
			// For example, 15 is shown as "3" with "PM".
			this.hours = new JTextField(Integer.toString(hour24To12(hour)), 2);
			// Time fields are not editable, so they only ever hold text written by this class.
			// That is what lets controlsToValue parse them without checks; the spinner is the only
			// way to change them.
			this.hours.setEditable(false);
			this.hours.setHorizontalAlignment(SwingConstants.RIGHT);
			this.hours.addFocusListener(this);

			// The focus colors are only taken from the hours field.
			this.unfocColor = this.hours.getBackground();
			final Color color = this.unfocColor.brighter();
			// The focused tint is the brightened background with blue cut to 60%. For example, a
			// blue of 200 becomes 120.
			this.focColor = new Color(color.getRed(), color.getGreen(), color.getBlue() * 6 / 10);
		} else {
			this.hours = null;
			this.unfocColor = null;
			this.focColor = null;
		}

		if (val.isDateTimeMinute()) {
			final int minute = initVal.getMinute();
			this.minutes = new JTextField(toTwoDigitString(minute), 2);
			this.minutes.setEditable(false);
			this.minutes.setHorizontalAlignment(SwingConstants.RIGHT);
			this.minutes.addFocusListener(this);
		} else {
			this.minutes = null;
		}

		if (val.isDateTimeSecond()) {
			final int second = initVal.getSecond();
			this.seconds = new JTextField(toTwoDigitString(second), 2);
			this.seconds.setEditable(false);
			this.seconds.setHorizontalAlignment(SwingConstants.RIGHT);
			this.seconds.addFocusListener(this);
		} else {
			this.seconds = null;
		}

		if (val.isDateTimeMilli()) {
			final int milli = initVal.getMillisecond();
			this.millis = new JTextField(toThreeDigitString(milli), 3);
			this.millis.setEditable(false);
			this.millis.setHorizontalAlignment(SwingConstants.RIGHT);
			this.millis.addFocusListener(this);
		} else {
			this.millis = null;
		}

		// The AM/PM field exists whenever any time component is shown. doIncrease and doDecrease
		// rely on it whenever the hours field exists.
		if (hasTime) {
			final int hour = initVal.getHour();
			final String amOrPm = hour < 12 ? "AM" : "PM";
			this.ampm = new JTextField(amOrPm, 2);
			this.ampm.setEditable(false);
			this.ampm.setHorizontalAlignment(SwingConstants.RIGHT);
			this.ampm.addFocusListener(this);
		} else {
			this.ampm = null;
		}

		// With both date and time shown, they stack as two rows. Otherwise a single row holds
		// whichever part exists.
		if (hasDate && hasTime) {
			final JPanel grid = new JPanel(new GridLayout(2, 1));
			final JPanel dateFlow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			final JPanel timeFlow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

			populateDate(dateFlow);
			populateTime(timeFlow);

			grid.add(dateFlow);
			grid.add(timeFlow);

			add(grid, BorderLayout.CENTER);

		} else if (hasDate) {
			final JPanel dateFlow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

			populateDate(dateFlow);
			add(dateFlow, BorderLayout.CENTER);
		} else {
			final JPanel timeFlow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

			populateTime(timeFlow);
			add(timeFlow, BorderLayout.CENTER);
		}

		// Matches the spinner model's starting value of 0, so the first step is read with the
		// right direction.
		this.priorValue = 0;
	}

	/**
	 * Creates an array of years centered on a current year.
	 * 
	 * @param year the center year
	 * @return the array
	 */
	private static Integer[] yearsList(final int year) {

		// Outside 100..9999 this throws rather than clamping. The constructor therefore fails for
		// a stored year outside that range.
		if (year < 100 || year > 9999) {
			throw new IllegalArgumentException("Year must fall between 100 and 9999");
		}

		// Up to 30 years either side, clamped to 100..9999. For example, 2020 gives 1990..2050 (61
		// entries), and 110 gives 100..140 (41 entries).
		final int min = Math.max(year - 30, 100);
		final int max = Math.min(year + 30, 9999);

		final Integer[] years = new Integer[max - min + 1];
		for (int i = min; i <= max; ++i) {
			years[i - min] = Integer.valueOf(i);
		}

		return years;
	}

	/**
	 * Creates an array of days within a month.
	 * 
	 * @param year the year
	 * @param month the 0-based month
	 * @return the array
	 */
	private static Integer[] daysList(final int year, final int month) {

		// month is a 0-based index into EMonth.values(), so it must lie in 0..11.
		final EMonth theMonth = EMonth.values()[month];

		final int count = DateUtils.isLeapYear(year) ? theMonth.getNumLeapDays() : theMonth.getNumDays();

		final Integer[] days = new Integer[count];

		for (int i = 1; i <= count; ++i) {
			days[i - 1] = Integer.valueOf(i);
		}

		return days;
	}

	/**
	 * Populates the date row or (half of the panel) of the editor.
	 * 
	 * @param panel the date panel.
	 */

	private final void populateDate(final JPanel panel) {

		// Components are always laid out month, day, year, leaving out whichever are hidden. The
		// feedback indicator follows them.
		if (this.yearCombo == null) {
			if (this.monthCombo == null) {
				panel.add(this.dayCombo);
			} else if (this.dayCombo == null) {
				panel.add(this.monthCombo);
			} else {
				panel.add(this.monthCombo);
				panel.add(this.dayCombo);
			}
		} else if (this.monthCombo == null) {
			if (this.dayCombo != null) {
				panel.add(this.dayCombo);
			}
			panel.add(this.yearCombo);
		} else if (this.dayCombo == null) {
			panel.add(this.monthCombo);
			panel.add(this.yearCombo);
		} else {
			panel.add(this.monthCombo);
			panel.add(this.dayCombo);
			panel.add(this.yearCombo);
		}

		panel.add(getFeedback());
	}

	/**
	 * Populates the time row or (half of the panel) of the editor.
	 * 
	 * @param panel the time panel.
	 */

	private final void populateTime(final JPanel panel) {

		// Each time field is added only when shown. The AM/PM field is always added.
		if (this.minutes == null) {
			if (this.hours != null) {
				panel.add(this.hours);
			}
			if (this.seconds != null) {
				panel.add(new JLabel(":"));
				panel.add(this.seconds);
			}
			if (this.millis != null) {
				panel.add(new JLabel("."));
				panel.add(this.millis);
			}
			panel.add(new JLabel(" "));
			panel.add(this.ampm);
		} else if (this.seconds == null) {
			if (this.hours != null) {
				panel.add(this.hours);
			}
			panel.add(new JLabel(":"));
			panel.add(this.minutes);
			if (this.millis != null) {
				panel.add(new JLabel("."));
				panel.add(this.millis);
			}
			panel.add(new JLabel(" "));
			panel.add(this.ampm);
		} else if (this.millis == null) {
			if (this.hours != null) {
				panel.add(this.hours);
			}
			panel.add(new JLabel(":"));
			panel.add(this.minutes);
			panel.add(new JLabel(":"));
			panel.add(this.seconds);
			panel.add(new JLabel(" "));
			panel.add(this.ampm);
		} else {
			if (this.hours != null) {
				panel.add(this.hours);
			}
			panel.add(new JLabel(":"));
			panel.add(this.minutes);
			panel.add(new JLabel(":"));
			panel.add(this.seconds);
			panel.add(new JLabel("."));
			panel.add(this.millis);
			panel.add(new JLabel(" "));
			panel.add(this.ampm);
		}

		final JSpinner spin = new JSpinner();
		// The model is unbounded and its value means nothing by itself. Only the direction of each
		// change is used.
		this.model = new SpinnerNumberModel(Integer.valueOf(0), null, null, Integer.valueOf(1));
		spin.setModel(this.model);

		for (int i = spin.getComponentCount() - 1; i >= 0; --i) {

			// Shrink and hide the spinner's own editor so that only its arrow buttons are shown

			if (!(spin.getComponents()[i] instanceof JButton)) {
				final Dimension size = spin.getComponents()[i].getPreferredSize();
				spin.getComponents()[i].setPreferredSize(new Dimension(1, size.height));
				spin.getComponents()[i].setVisible(false);
			}
		}

		spin.addChangeListener(this);
		panel.add(spin);
	}

	/**
	 * Enables or disables the fields of the editor.
	 * 
	 * @param enabled true to enable, false to disable.
	 */

	@Override
	public void setEnabled(final boolean enabled) {

		if (this.yearCombo != null) {
			this.yearCombo.setEnabled(enabled);
		}
		if (this.monthCombo != null) {
			this.monthCombo.setEnabled(enabled);
		}
		if (this.dayCombo != null) {
			this.dayCombo.setEnabled(enabled);
		}
		if (this.hours != null) {
			this.hours.setEnabled(enabled);
		}
		if (this.minutes != null) {
			this.minutes.setEnabled(enabled);
		}
		if (this.seconds != null) {
			this.seconds.setEnabled(enabled);
		}
		if (this.millis != null) {
			this.millis.setEnabled(enabled);
		}
	}

	/**
	 * Gets a value indicating whether the value is either null or valid.
	 * 
	 * @return true if the value is null or valid; false if the value is not null and not valid
	 */

	@Override
	public boolean isValueValid() {
		// Hidden components reach DateTime as null, and the validator decides whether that is
		// acceptable.
		final DateTime value = controlsToValue();
		final String err = getField().getValidator().validate(value);
		setFeedback(err == null, err);
		return err == null;
	}

	/**
	 * Moves the data currently present in the UI controls to the underlying object.
	 * 
	 * @return true on success; false on failure to commit
	 */

	@Override
	public boolean commit() {

		boolean done;
		try {
			// NumberFormatException is an IllegalArgumentException, so a failed parse of a time
			// field also yields false.
			getObject().set((DateTime) getField().getId(), getValueIndex(), controlsToValue());
			done = true;
		} catch (final IllegalArgumentException ex) {
			done = false;
		}

		setFeedback(done, null);
		return done;
	}

	/**
	 * Resets the UI controls to reflect the underlying value.
	 */

	@Override
	public void revert() {

		// As in the constructor, a missing value reverts to the current time.
		DateTime initVal = getObject().get((DateTime) getField().getId(), getValueIndex());
		if (initVal == null) {
			initVal = new DateTime(System.currentTimeMillis());
		}

		if (this.yearCombo != null) {
			// Rebuilding recenters the year list on the stored year, which may lie outside the
			// list shown before.
			rebuildYears(initVal.getYear());
		}

		if (this.monthCombo != null) {
			this.monthCombo.setSelectedIndex(initVal.getMonth().getNumeric() - 1);
		}

		if (this.dayCombo != null) {
			// The day list is rebuilt because the stored month and year may have a different
			// number of days.
			rebuildDays(initVal.getYear(), initVal.getMonth(), initVal.getDay());
		}

		if (this.hours != null) {
			final int hour = hour24To12(initVal.getHour());
			this.hours.setText(Integer.toString(hour));

			if (this.ampm != null) {
				final String amOrPm = initVal.getHour() < 12 ? "AM" : "PM";
				this.ampm.setText(amOrPm);
			}
		}

		if (this.minutes != null) {
			this.minutes.setText(toTwoDigitString(initVal.getMinute()));
		}

		if (this.seconds != null) {
			this.seconds.setText(toTwoDigitString(initVal.getSecond()));
		}

		if (this.millis != null) {
			this.millis.setText(toThreeDigitString(initVal.getMillisecond()));
		}

		setFeedback(true, null);
	}

	/**
	 * Creates a new {@code DateTime} object from the state of the UI controls.
	 * 
	 * @return the created {@code DateTime}
	 */

	private DateTime controlsToValue() {

		final Integer year = this.yearCombo == null ? null : (Integer) this.yearCombo.getSelectedItem();
		final EMonth month = this.monthCombo == null ? null : (EMonth) this.monthCombo.getSelectedItem();
		final Integer day = this.dayCombo == null ? null : (Integer) this.dayCombo.getSelectedItem();
		Integer hour = null;
		// "12" AM becomes 12 % 12 = 0, and "12" PM becomes 0 + 12 = 12. Likewise "3" PM becomes
		// 15.
		if (this.hours != null) {
			// The hours field shows a 12-hour value; convert back to 24-hour using the AM/PM field
			int hour24 = Integer.parseInt(this.hours.getText()) % 12;
			if (this.ampm != null && "PM".equals(this.ampm.getText())) {
				hour24 += 12;
			}
			hour = Integer.valueOf(hour24);
		}
		final Integer minute = this.minutes == null ? null : new Integer(this.minutes.getText());
		final Integer second = this.seconds == null ? null : new Integer(this.seconds.getText());
		final Integer milli = this.millis == null ? null : new Integer(this.millis.getText());

		return new DateTime(year, month, day, hour, minute, second, milli);
	}

	/**
	 * Manages a change in the year or month combo box.
	 * 
	 * @param evt the event
	 */

	@Override
	public void actionPerformed(final ActionEvent evt) {

		// A year change recenters the year list on the chosen year, and rebuilds the days so
		// February follows leap years.
		if (evt.getSource() == this.yearCombo) {
			final Integer year = (Integer) this.yearCombo.getSelectedItem();
			if (year != null) {
				rebuildYears(year.intValue());
				if (this.monthCombo != null) {
					if (this.dayCombo != null) {

						final EMonth month = (EMonth) this.monthCombo.getSelectedItem();
						final Integer day = (Integer) this.dayCombo.getSelectedItem();

						rebuildDays(year.intValue(), month, day);
					}
				}
			}
		} else if (evt.getSource() == this.monthCombo && this.monthCombo != null) {
			if (this.dayCombo != null) {

				final EMonth month = (EMonth) this.monthCombo.getSelectedItem();
				final Integer day = (Integer) this.dayCombo.getSelectedItem();

				if (this.yearCombo == null) {
					// With no year shown, 2004 (a leap year) is used, so February offers 29 days.
					rebuildDays(2004, month, day);
				} else {
					final Integer year = (Integer) this.yearCombo.getSelectedItem();
					rebuildDays(year.intValue(), month, day);
				}
			}
		}
	}

	/**
	 * Constructs the Year combo box.
	 * 
	 * @param curYear the centered year
	 */

	private void rebuildYears(final int curYear) {

		final int min = Math.max(100, curYear - 30);
		final int max = Math.min(9999, curYear + 30);

		this.yearCombo.removeAllItems();
		for (int i = min; i <= max; ++i) {
			this.yearCombo.addItem(Integer.valueOf(i));
		}
		this.yearCombo.setSelectedItem(Integer.valueOf(curYear));
	}

	/**
	 * Constructs the Day combo box.
	 * 
	 * @param curYear the year
	 * @param curMonth the month
	 * @param curDay the day of the month
	 */

	private void rebuildDays(final int curYear, final EMonth curMonth, final int curDay) {

		// Clamps the kept day to the new month's length. For example, day 31 moved to February of
		// a non-leap year selects day 28 (index 27).
		final int max = DateUtils.isLeapYear(curYear) ? curMonth.getNumLeapDays() : curMonth.getNumDays();
		this.dayCombo.removeAllItems();
		for (int i = 1; i <= max; ++i) {
			this.dayCombo.addItem(Integer.valueOf(i));
		}

		if (max > curDay) {
			this.dayCombo.setSelectedIndex(curDay - 1);
		} else {
			this.dayCombo.setSelectedIndex(max - 1);
		}
	}

	/**
	 * Converts 24-hour hour to 12-hour.
	 * 
	 * @param hour the 24-hour hour
	 * @return the 12-hour (1-12) value
	 */

	private static int hour24To12(final int hour) {

		final int newHour;

		// Midnight (0) shows as 12; 1..12 are unchanged; 13..23 lose 12, so 23 shows as 11.
		if (hour == 0) {
			newHour = 12;
		} else if (hour < 13) {
			newHour = hour;
		} else {
			newHour = hour - 12;
		}

		return newHour;
	}

	/**
	 * Converts an integer to a string with at least two digits (such that single-digit integers are prefixed with '0').
	 * 
	 * @param value the value
	 * @return the string
	 */

	private static String toTwoDigitString(final int value) {

		final String result;

		// For example, 5 becomes "05" and 42 stays "42".
		if (value > 9) {
			result = Integer.toString(value);
		} else {
			result = "0" + Integer.toString(value);
		}

		return result;
	}

	/**
	 * Converts an integer to a string with at least three digits (such that two-digit integers are prefixed with '0' and
	 * one-digit integers are prefixed with '00').
	 * 
	 * @param value the value
	 * @return the string
	 */

	private static String toThreeDigitString(final int value) {

		final String result;

		// For example, 7 becomes "007", 42 becomes "042" and 123 is unchanged.
		if (value > 99) {
			result = Integer.toString(value);
		} else if (value > 9) {
			result = "0" + Integer.toString(value);
		} else {
			result = "00" + Integer.toString(value);
		}

		return result;
	}

	/**
	 * Manages a state change in the spinner.
	 * 
	 * @param evt the event
	 */

	@Override
	public void stateChanged(final ChangeEvent evt) {

		// Each arrow click moves the model by exactly one, so comparing with the prior value gives
		// the direction.
		final int newValue = ((Number) this.model.getValue()).intValue();
		if (this.focused != null) {
			// Changes with no focused time field are ignored, but priorValue is still updated so
			// the next comparison stays correct.
			if (newValue > this.priorValue) {
				doIncrease();
			} else {
				doDecrease();
			}
		}

		this.priorValue = newValue;
	}

	/**
	 * Manages focus gained by one of the controls.
	 * 
	 * @param evt the event
	 */

	@Override
	public void focusGained(final FocusEvent evt) {

		// Only one field is tinted at a time; the previous one is restored first.
		if (this.focused != null) {
			this.focused.setBackground(this.unfocColor);
		}

		// Only the time text fields register this listener, so the cast always holds.
		this.focused = (JTextField) evt.getSource();
		this.focused.setBackground(this.focColor);
	}

	/**
	 * Manages focus lost by one of the controls.
	 * 
	 * @param evt the event
	 */

	@Override
	public void focusLost(final FocusEvent evt) {

		if (this.focused != null) {
			this.focused.setBackground(this.unfocColor);
			this.focused = null;
		}
	}

	/**
	 * Updates the controls in response to a "spinner scrolled up" event.
	 */

	private void doIncrease() {

		final DateTime curValue = controlsToValue();

		// Each unit wraps inside its own range without carrying into the next. For example, minute
		// 59 becomes 0 and the hour stays unchanged.
		if (this.focused == this.hours) {
			int updated = curValue.getHour().intValue() + 1;
			// Hour 23 wraps to 0, so 11 PM steps to 12 AM.
			if (updated > 23) {
				updated = 0;
			}
			final String amOrPm = updated < 12 ? "AM" : "PM";
			this.hours.setText(Integer.toString(hour24To12(updated)));
			this.ampm.setText(amOrPm);
		} else if (this.focused == this.minutes) {
			int updated = curValue.getMinute().intValue() + 1;
			if (updated > 59) {
				updated = 0;
			}
			this.minutes.setText(toTwoDigitString(updated));
		} else if (this.focused == this.seconds) {
			int updated = curValue.getSecond().intValue() + 1;
			if (updated > 59) {
				updated = 0;
			}
			this.seconds.setText(toTwoDigitString(updated));
		} else if (this.focused == this.millis) {
			int updated = curValue.getMillisecond().intValue() + 1;
			if (updated > 999) {
				updated = 0;
			}
			this.millis.setText(toThreeDigitString(updated));
		} else if (this.focused == this.ampm) {
			// Both directions add 12 hours modulo 24, toggling AM and PM. For example, 9 becomes
			// 21 and 21 becomes 9.
			int updated = curValue.getHour().intValue() + 12;
			if (updated > 23) {
				updated -= 24;
			}
			final String amOrPm = updated < 12 ? "AM" : "PM";
			this.hours.setText(Integer.toString(hour24To12(updated)));
			this.ampm.setText(amOrPm);
		}
	}

	/**
	 * Updates the controls in response to a "spinner scrolled down" event.
	 */

	private void doDecrease() {

		final DateTime curValue = controlsToValue();

		if (this.focused == this.hours) {
			int updated = curValue.getHour().intValue() - 1;
			// Hour 0 wraps to 23, so 12 AM steps back to 11 PM.
			if (updated < 0) {
				updated = 23;
			}
			final String amOrPm = updated < 12 ? "AM" : "PM";
			this.hours.setText(Integer.toString(hour24To12(updated)));
			this.ampm.setText(amOrPm);
		} else if (this.focused == this.minutes) {
			int updated = curValue.getMinute().intValue() - 1;
			if (updated < 0) {
				updated = 59;
			}
			this.minutes.setText(toTwoDigitString(updated));
		} else if (this.focused == this.seconds) {
			int updated = curValue.getSecond().intValue() - 1;
			if (updated < 0) {
				updated = 59;
			}
			this.seconds.setText(toTwoDigitString(updated));
		} else if (this.focused == this.millis) {
			int updated = curValue.getMillisecond().intValue() - 1;
			if (updated < 0) {
				updated = 999;
			}
			this.millis.setText(toThreeDigitString(updated));
		} else if (this.focused == this.ampm) {
			int updated = curValue.getHour().intValue() + 12;
			if (updated > 23) {
				updated -= 24;
			}
			final String amOrPm = updated < 12 ? "AM" : "PM";
			this.hours.setText(Integer.toString(hour24To12(updated)));
			this.ampm.setText(amOrPm);
		}
	}
}
