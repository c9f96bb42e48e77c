/*
 * Shows Android date, year-month and time picker dialogs for a masked input cell and writes the
 * picked value back into it as a digit string. showPicker picks the dialog from the cell's type;
 * each show method stores the cell in currentItem and seeds the dialog by parsing the cell's text,
 * and the matching listener later reads the chosen values, formats them with toDateValue,
 * toYearMonthValue or toTimeValue, and hands them to setInputValue. One date-style dialog and one
 * time dialog are tracked in fields, and the one shown is also published through
 * BaseView.shownDialog. parseDate and parseYearMonth return zero-based months, as the dialogs
 * expect.
 */
package app.messages;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import app.formula.CellValue;
import app.grid.view.BaseView;
import app.host.TempFiles;
import app.settings.CharUtils;
import app.tree.Cell;
import app.tree.MaskedInputField;

import com.calralix.core.jcore.ui.DialogHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Single shared instance; getInstance keeps the most recent Activity it was given.
 */
public class DateTimePicker {
	/**
	 * Context for every new dialog; getInstance replaces it on each call.
	 */
	private Activity activity = null;
	/**
	 * The cell the pending dialog writes into; every listener dereferences it, so a show method
	 * must set it before its dialog can fire.
	 */
	private MaskedInputField currentItem = null;
	
	private static DateTimePicker instance;
	private DateTimePicker(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Also points at the year-month dialog after showYearMonthPicker, so showDatePicker will not
	 * open while that dialog is showing.
	 */
	DatePickerDialog dateDialog = null;
	DatePickerDialog fallbackDateDialog = null;
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int year, int month, int day) {
			
			// From API 21 the values passed in are replaced by the text in each spinner's inner
			// number field, found through system resource ids; an id of 0 keeps the passed value.
			// A lookup or parse failure is logged and keeps whatever was read up to then.
			try {
				int sdk_int = android.os.Build.VERSION.SDK_INT;
				if (sdk_int >= 21) {
					int yearId = Resources.getSystem().getIdentifier("year", "id", "android");
					if (yearId != 0) {
						int inputId = Resources.getSystem().getIdentifier("numberpicker_input", "id", "android");
						year = Integer.parseInt("" + ((TextView) picker.findViewById(yearId).findViewById(inputId)).getText());
					}
					
					int monthId = Resources.getSystem().getIdentifier("month", "id", "android");
					if (monthId != 0) {
						int inputId = Resources.getSystem().getIdentifier("numberpicker_input", "id", "android");
						// The field shows a 1-based month; subtracting 1 gives Calendar's 0-based
						// month.
						month = Integer.parseInt("" + ((TextView) picker.findViewById(monthId).findViewById(inputId)).getText()) - 1;
					}
					
					int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
					if (dayId != 0) {
						int inputId = Resources.getSystem().getIdentifier("numberpicker_input", "id", "android");
						day = Integer.parseInt("" + ((TextView) picker.findViewById(dayId).findViewById(inputId)).getText());
					}
				}
			} catch (Exception ex) {
				TempFiles.logException(ex);
			}
			
			// The default lenient Calendar normalises out-of-range parts, e.g. day 31 with month 3
			// (April) reads back as May 1.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, day);
			
			currentItem.prepareValueInput();
			currentItem.refreshInput();
			currentItem.setInputActive(false);
			
			// Adding 1 restores a 1-based month: 2024, Calendar month 2, day 5 becomes "20240305".
			CellValue value = toDateValue(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
			currentItem.setInputValue(value);
			
			// Clearing the reference lets the next showDatePicker build a new dialog seeded from
			// the updated cell.
			if (dateDialog != null) {
				dateDialog.hide();
			}
			dateDialog = null;
		}
	};

	/**
	 * Same flow as dateSetListener, but only year and month are read from the spinners; the day
	 * only feeds the Calendar and is not stored.
	 */
	private DatePickerDialog.OnDateSetListener monthDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int year, int month, int day) {
			
			try {
				int sdk_int = android.os.Build.VERSION.SDK_INT;
				if (sdk_int >= 21) {
					int yearId = Resources.getSystem().getIdentifier("year", "id", "android");
					if (yearId != 0) {
						int inputId = Resources.getSystem().getIdentifier("numberpicker_input", "id", "android");
						year = Integer.parseInt("" + ((TextView) picker.findViewById(yearId).findViewById(inputId)).getText());
					}
					
					int monthId = Resources.getSystem().getIdentifier("month", "id", "android");
					if (monthId != 0) {
						int inputId = Resources.getSystem().getIdentifier("numberpicker_input", "id", "android");
						month = Integer.parseInt("" + ((TextView) picker.findViewById(monthId).findViewById(inputId)).getText()) - 1;
					}
				}
			} catch (Exception ex) {
				TempFiles.logException(ex);
			}
			
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, day);
			
			currentItem.prepareValueInput();
			currentItem.refreshInput();
			currentItem.setInputActive(false);
			// E.g. 2024 with Calendar month 10 becomes "202411".
			CellValue value = toYearMonthValue(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
			currentItem.setInputValue(value);
			
			if (dateDialog != null) {
				dateDialog.hide();
			}
			dateDialog = null;

		}
	};

	TimePickerDialog timeDialog = null;
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hours, int minutes) {
			
			// No API check here: a missing id resolves to 0 and keeps the hour or minute passed
			// in.
			try {
				int hrId = Resources.getSystem().getIdentifier("hour", "id", "android");
				if (hrId != 0) {
					int inputId = Resources.getSystem().getIdentifier("numberpicker_input", "id", "android");
					hours = Integer.parseInt("" + ((TextView) view.findViewById(hrId).findViewById(inputId)).getText());
				}
				
				int minId = Resources.getSystem().getIdentifier("minute", "id", "android");
				if (minId != 0) {
					int inputId = Resources.getSystem().getIdentifier("numberpicker_input", "id", "android");
					minutes = Integer.parseInt("" + ((TextView) view.findViewById(minId).findViewById(inputId)).getText());
				}
			} catch (Exception ex) {
				TempFiles.logException(ex);
			}
			
			currentItem.prepareValueInput();
			currentItem.refreshInput();
			currentItem.setInputActive(false);
			// Four digits, hours then minutes, each padded: 9 and 5 become "0905".
			CellValue value = toTimeValue(hours, minutes);
			currentItem.setInputValue(value);
			
			// Clearing the reference lets the next showTimePicker build a new dialog.
			timeDialog = null;
		}
	};

	/**
	 * From API 21 the system "day" view is looked up by id and hidden, if present. Older versions
	 * reach the dialog's private mDatePicker field by reflection and hide any day picker, day
	 * spinner or calendar field it declares. Views only exist once the dialog is shown, so this
	 * must run after show().
	 */
	private void hideDayField ( DatePickerDialog dialog ) {
		try {
			int sdk_int = android.os.Build.VERSION.SDK_INT;
			if (sdk_int >= 21) {
				int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
				if (dayId != 0) {
					View day = dialog.findViewById(dayId);
					if (day != null) {
						day.setVisibility(View.GONE);
					}
				}
			} else {
				Field[] pickerFields = dialog.getClass().getDeclaredFields();
				for (Field pickerField : pickerFields) {
					if (pickerField.getName().equals("mDatePicker")) {
						pickerField.setAccessible(true);
						DatePicker dpView = (DatePicker) pickerField.get(dialog);
						
						Field[] datePickerFields = pickerField.getType().getDeclaredFields();
						for (Field datePickerField : datePickerFields) {
							if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName()) || "mCalendarView".equals(datePickerField.getName())) {
								datePickerField.setAccessible(true);
								Object dayPicker = datePickerField.get(dpView);
								
								try {
									((View) dayPicker).setVisibility(View.GONE);
								} catch (java.lang.ClassCastException ex) {
									ex.printStackTrace();
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns {year, zero-based month, day}. With no format, text starting with '0' means today;
	 * 10 characters are read as year, month, day at positions 0, 5 and 8, so "2024-03-05" gives
	 * {2024, 2, 5}; 8 characters as yyyyMMdd, so "20240305" gives the same; any other length
	 * leaves all three at 0.
	 */
	public static int[] parseDate(String text, String format) {
		int[] ymd = new int[3];
		String now = null;
		
		if ((format == null) || format.isEmpty()) {
			if (text.startsWith("0")) {
				Calendar cal = Calendar.getInstance();   
				ymd[0] = cal.get(Calendar.YEAR);	//년
				ymd[1] = cal.get(Calendar.MONTH);	//월
				ymd[2] = cal.get(Calendar.DAY_OF_MONTH);	//일
			} else if (text.length() == 10) {
				ymd[0] = Integer.parseInt(text.substring(0,4));
				ymd[1] = Integer.parseInt(text.substring(5,7))-1;
				ymd[2] = Integer.parseInt(text.substring(8,10));
			} else if (text.length() == 8) {
				ymd[0] = Integer.parseInt(text.substring(0,4));
				ymd[1] = Integer.parseInt(text.substring(4,6))-1;
				ymd[2] = Integer.parseInt(text.substring(6,8));
			}
		} else {
			// Zeros mark digit positions and parts fill the slots in order, year, month, day, with
			// text holding digits only. Format "0000-00-00" with "20240305" gives {2024, 2, 5}; a
			// leading two-digit part is taken as 20xx, so "00.00.00" with "240305" gives {2024, 2,
			// 5}. A format with fewer than three parts ends in a substring exception, which
			// showDatePicker turns into a dialog on today.
			if (format.startsWith("0")) {	//0으로 입력일 때
				int index = 0;
				int i = 0;
				// skipped format characters do not count as a date part
				while (format.length() > 0 || i < 3) {
					if (format.indexOf("0000") != -1) {
						ymd[index] = Integer.parseInt(text.substring(0,4));
						text = text.substring(4);
						format = format.substring(4);
					} else if (format.startsWith("00")) {
						now = new String();
						now = String.format("%02d", Integer.parseInt(text.substring(0,2)));
						if (i == 0) {
							ymd[index] = Integer.parseInt(now) + 2000;
						} else {
							ymd[index] = Integer.parseInt(now);
						}
						
						if (index == 1) {
							ymd[index] = ymd[index]-1;
						}
						text = text.substring(2);
						format = format.substring(2);
					} else {
						format = format.substring(1);
						continue;
					}
					index++;
					i++;
				}
			} else if (!format.isEmpty()) {
				// Letters are upper-cased and each run fills a fixed slot, so order may vary:
				// "ddMMyyyy" with "05032024" gives {2024, 2, 5}; "YY" reads a two-digit year as
				// 20xx. Characters other than Y, M or D are skipped.
				format = format.toUpperCase();
				int i = 0;
				while (format.length() > 0 || i < 3) {
					if (format.startsWith("Y")) {
						if (format.indexOf("YYYY") != -1) {
							ymd[0] = Integer.parseInt(text.substring(0,4));
							text = text.substring(4);
							format = format.substring(4);
						} else if (format.indexOf("YY") != -1) {
							now = new String();
							now = String.format("20%02d", Integer.parseInt(text.substring(0,2)));
							ymd[0] = Integer.parseInt(now);
							text = text.substring(2);
							format = format.substring(2);
						} else {
							format = format.substring(1);
							continue;
						}
					} else if (format.startsWith("M")) {
						if (format.indexOf("MM") != -1) {
							now = new String();
							now = String.format("%02d", Integer.parseInt(text.substring(0,2)));
							ymd[1] = Integer.parseInt(now) - 1;
							text = text.substring(2);
							format = format.substring(2);
						} else {
							format = format.substring(1);
							continue;
						}
					} else if (format.startsWith("D")) {
						if (format.indexOf("DD") != -1) {
							now = new String();
							now = String.format("%02d", Integer.parseInt(text.substring(0,2)));
							ymd[2] = Integer.parseInt(now);
							text = text.substring(2);
							format = format.substring(2);
						} else {
							format = format.substring(1);
							continue;
						}
					} else {
						format = format.substring(1);
						continue;
					}
					i++;
				}
			}
		}
		return ymd;
	}

	/**
	 * Returns {year, zero-based month}. Text starting with '0' means this month; six characters
	 * are yyyyMM, so "202403" gives {2024, 2}; lengths other than 6 or 4 leave both at 0.
	 */
	public static int[] parseYearMonth(String text) {
		int[] ym = new int[2];
		
		if (text.startsWith("0")) {
			Calendar cal = Calendar.getInstance();   
			ym[0] = cal.get(Calendar.YEAR);			//년
			ym[1] = cal.get(Calendar.MONTH);		//월
		} else if (text.length() == 6) {
			ym[0] = Integer.parseInt(text.substring(0,4));
			ym[1] = Integer.parseInt(text.substring(4,6))-1;
		} else if (text.length() == 4) {
			ym[0] = Integer.parseInt(text.substring(0,2));
			ym[1] = Integer.parseInt(text.substring(2,4))-1;
		}
		return ym;
	}
	
	/**
	 * Takes a 1-based month; pads month and day to two digits but not the year: (2024, 3, 5) gives
	 * "20240305".
	 */
	public static CellValue toDateValue(int year, int month, int day) {
		StringBuilder b = new StringBuilder();
		
		b.append(year);
		if (month < 10) {
			b.append("0");
		}
		b.append(month);
		if (day < 10) {
			b.append("0");
		}
		b.append(day);
		return new CellValue(b.toString());
	}

	/**
	 * Takes a 1-based month: (2024, 11) gives "202411".
	 */
	public static CellValue toYearMonthValue(int year, int month) {
		StringBuilder b = new StringBuilder();
		
		b.append(year);
		if (month < 10) {
			b.append("0");
		}
		b.append(month);
		return new CellValue(b.toString());
	}

	/**
	 * Creates the shared instance on first use and rebinds it to the caller's activity every time,
	 * so new dialogs use the current context even if the instance outlived an earlier activity.
	 */
	public static DateTimePicker getInstance(Activity activity) {
		if (instance == null) {
			instance = new DateTimePicker(activity);
		}
		instance.activity = activity;
		return instance;
	}

	/**
	 * Splits a digit string from the right into two-digit parts, months kept 1-based. With length
	 * 3, "20240305" gives {2024, 3, 5}, "0305" gives {0, 3, 5} and "5" gives {0, 0, 5}. With
	 * length 2 a string longer than 4 first drops its last two digits, so "20240305" gives {2024,
	 * 3, 0} and "2403" gives {24, 3, 0}. Any other length parses the whole string as the year.
	 */
	public static int[] parseDateParts(String mask, int length) {
		int[] ymd = new int[3];
		
		if (length == 3) {
			if (mask.length() > 4) {
				ymd[2] = Integer.parseInt(mask.substring(mask.length()-2));
				mask   = mask.substring(0, mask.length()-2);
				
				ymd[1] = Integer.parseInt(mask.substring(mask.length()-2));
				ymd[0] = Integer.parseInt(mask.substring(0, mask.length()-2));
				
			} else if (mask.length() > 2) {
				ymd[2] = Integer.parseInt(mask.substring(mask.length()-2));
				ymd[1] = Integer.parseInt(mask.substring(0, mask.length()-2));
				
			} else {
				ymd[2] = Integer.parseInt(mask);
			}
		} else if (length == 2) {
			ymd[2] = 0;
			if (mask.length() > 4) {
				mask   = mask.substring(0, mask.length()-2);
				
				ymd[1] = Integer.parseInt(mask.substring(mask.length()-2));
				ymd[0] = Integer.parseInt(mask.substring(0, mask.length()-2));
				
			} else if (mask.length() > 2) {
				ymd[1] = Integer.parseInt(mask.substring(mask.length()-2));
				ymd[0] = Integer.parseInt(mask.substring(0, mask.length()-2));
			} else {
				ymd[0] = Integer.parseInt(mask);
			}
		} else {
			ymd[0] = Integer.parseInt(mask);
		}
		return ymd;
	}

	public static CellValue toTimeValue(int hours, int minutes) {
		StringBuilder b = new StringBuilder();
		
		if (hours < 10) {
			b.append("0");
		}
		b.append(hours);
		if (minutes < 10) {
			b.append("0");
		}
		b.append(minutes);
		return new CellValue(b.toString());
	}
	
	public static CellValue toPaddedDateValue(int year, int month, int day) {
		StringBuilder b = new StringBuilder();
		
		if (year < 10) {
			b.append("0");
		}
		b.append(year);
		if (month < 10) {
			b.append("0");
		}
		b.append(month);
		if (day < 10) {
			b.append("0");
		}
		b.append(day);
		return new CellValue(b.toString());
	}

	/**
	 * Date cells get the date dialog, other non-time cells the year-month dialog.
	 */
	public void showPicker(Cell item) {
		if (item.isDateType()) {
			showDatePicker(item);
			
		} else if (item.isTimeType()) {
			String mask = item.getMaskText(true);
			char[] cc = mask.toCharArray();
			int count = 0;
			for (char c : cc) {
				if (CharUtils.isSpecialControl(c)) {
					count++;
				}
			}
			
			// More than four special-control characters in the mask go to DialogHelper's number
			// picker; four or fewer use the hour-and-minute dialog.
			if (count > 4) {
				DialogHelper.showNumberPicker(item, false);
			} else {
				showTimePicker(item);
			}
			
		} else {
			showYearMonthPicker(item);
		}
	}
	
	public void showDatePicker(Cell item) {
		// Ignored while a date-style dialog is already showing; cells that are not
		// MaskedInputField do nothing, since the listeners need that type.
		if ((dateDialog == null) || (dateDialog.isShowing() == false)) {
			if (item instanceof MaskedInputField) {
				currentItem = (MaskedInputField) item;
			} else {
				return;
			}
			
			String text = item.getData().getText();
			try {
				if ((text == null) || text.isEmpty()) {
					Calendar cal = Calendar.getInstance();
					dateDialog = new DatePickerDialog(activity, dateSetListener,
						cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)); 
					
				} else {
					// The text must be all digits here: parseInt throws on anything else, and the
					// catch then opens the dialog on today.
					if (Integer.parseInt(text) == 0) {
						Calendar cal = Calendar.getInstance();
						dateDialog = new DatePickerDialog(activity, dateSetListener,
							cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)); 
						
					} else {
						// The cell's format pattern decides how parseDate splits the text.
						int[] ymd = parseDate(text, item.format.pattern);
						dateDialog = new DatePickerDialog(activity, dateSetListener, ymd[0], ymd[1], ymd[2]); 
					}
				}
			} catch (Exception ex) {
				TempFiles.logException(ex);
				Calendar cal = Calendar.getInstance();
				dateDialog = new DatePickerDialog(activity, dateSetListener,
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)); 
			}
			
			dateDialog.show();
			// A weak reference lets other views reach the shown dialog without keeping it alive.
			BaseView.shownDialog = new WeakReference <> (dateDialog);
		}
	}

	/**
	 * Always replaces the current dialog. The day starts at 1. If parsing fails, the fallback opens
	 * on today.
	 */
	public void showYearMonthPicker(Cell item) {
		Calendar cal = null;
		
		currentItem = (MaskedInputField) item;
		String text = item.getData().getText();
		
		fallbackDateDialog = null;
		try {
			// Empty text becomes "0", which parseYearMonth reads as this month; null text throws
			// and the catch opens on today.
			int[] ymd = parseYearMonth(text.isEmpty() ? "0" : text);
			fallbackDateDialog = new DatePickerDialog(activity, monthDateSetListener, ymd[0], ymd[1], 1); 
			
		} catch (Exception ex) {
			cal = Calendar.getInstance();
			fallbackDateDialog = new DatePickerDialog(activity, monthDateSetListener, 
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)); 
		}
		// Sharing dateDialog makes showDatePicker's guard and the listener's hide act on this
		// dialog too.
		dateDialog = fallbackDateDialog;
		dateDialog.show();
		BaseView.shownDialog = new WeakReference <> (dateDialog);
		// Called after show(), once the dialog's views exist.
		hideDayField(fallbackDateDialog);
	}

	public void showTimePicker(Cell item) {
		// Ignored while a time dialog is already showing; non-MaskedInputField cells do nothing.
		if ((timeDialog == null) || (!timeDialog.isShowing())) {
			if (item instanceof MaskedInputField) {
				currentItem = (MaskedInputField) item;
			} else {
				return;
			}
			
			String text = item.getData().getText();
			try {
				if ((text == null) || text.isEmpty()) {
					Calendar calendar = Calendar.getInstance();
					calendar = Calendar.getInstance();
					timeDialog = new TimePickerDialog (activity, timeSetListener, 
						calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				} else {
					String s = item.getData().getText();
					int hour = 0, minute = 0;
					// Reads HHmm from the first four characters; a failed part stays 0, e.g.
					// "0905" gives 9:05 and "09" gives 9:00.
					try {
						hour = Integer.parseInt(s.substring(0, 2));
						minute = Integer.parseInt(s.substring(2, 4));
					} catch (Exception e) {
					}
					// The last argument selects the 24-hour clock, so hours run 0–23 as
					// toTimeValue writes them.
					timeDialog = new TimePickerDialog (activity, timeSetListener, hour, minute, true);
				}
			} catch (Exception ex) {
				Calendar calendar = Calendar.getInstance();
				calendar = Calendar.getInstance();
				timeDialog = new TimePickerDialog (activity, timeSetListener, 
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			}
			timeDialog.show();
			BaseView.shownDialog = new WeakReference <> (timeDialog);
		}
	}
}
