/*
 * Converts text tokens to and from date values, with behaviour chosen by kind. Kind 0 handles
 * java.sql.Date with one pattern, kind 1 handles java.sql.Time, and kind 2 handles java.util.Date
 * through a list of formats. Reading returns null once N() consumes a null token. Otherwise it
 * parses the string from P(). Writing passes the formatted text to L, or calls A() for a null in
 * the kind-2 path. Each format is used inside synchronized(this), because DateFormat objects are
 * not thread-safe and this instance shares them.
 */
package unnamed;

import java.sql.Date;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapts java.sql.Date (kind 0, "MMM d, yyyy"), java.sql.Time (kind 1, "hh:mm:ss a") and java.util.Date
 * (kind 2: US and default locale date-time formats, then ISO 8601 on reading).
 */
public final class SqlDateTimeAdapter extends ti3 {
	public final int kind;
	public final Object format; // SimpleDateFormat, or an ArrayList of DateFormat for kind 2

	public static final SqlTypeAdapter DATE_FACTORY = new SqlTypeAdapter(3);
	public static final SqlTypeAdapter TIME_FACTORY = new SqlTypeAdapter(4);
	public static final SqlTypeAdapter TIME_12H_FACTORY = new SqlTypeAdapter(1);

	public SqlDateTimeAdapter(int kind) {
		this.kind = kind;
		// Kind 2 gets the format list and kind 1 the 12-hour time pattern. Every other kind, 0
		// included, gets the month-day-year pattern.
		switch(kind) {
			case 2: {
				ArrayList formats = new ArrayList();
				this.format = formats;
				formats.add(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US));
				// The default-locale format is added only when the default locale is not US, so
				// the list never holds the US format twice.
				if (!Locale.getDefault().equals(Locale.US))
					formats.add(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT));
				// A third entry is added only when AndroidVersion.sdkInt is at least 9.
				if (AndroidVersion.sdkInt >= 9)
					formats.add(Cp949Decoder.create(DateFormat.DEFAULT, DateFormat.DEFAULT));
				break;
			}
			case 1: {
				this.format = new java.text.SimpleDateFormat("hh:mm:ss a");
				break;
			}
			default: {
				this.format = new java.text.SimpleDateFormat("MMM d, yyyy");
				break;
			}
		}
	}

	@Override public final Object a(kl1 in) {
		switch(this.kind) {
			case 0:
			return this.readSqlDate(in);
			case 1:
			return this.readSqlTime(in);
			default: {
				// 9 is the null token
				if (in.R() == 9) {
					in.N();
					return null;
				}

				String s = in.P();
				java.util.Date e;
				synchronized (this) {
					// Formats are tried in list order, and the first successful parse is returned.
					// A ParseException moves on to the next format.
					for (DateFormat utilFormat : ((ArrayList<DateFormat>)this.format)) {
						try {
							e = utilFormat.parse(s);

							return e;
						} catch (ParseException ignored) {
						}
					}

					// IsoDateParser is tried only after every list format fails. If it also fails,
					// ml1 is thrown with the input string.
					try {
						e = IsoDateParser.parse(s, new ParsePosition(0));
					} catch (ParseException ex) {
						throw new ml1(s, ex);
					}

				}
				return e;
			}
		}
	}

	@Override public final void b(ql1 out, Object dateValue) {
		switch (kind) {
			case 0: {
				writeSqlDate(out, dateValue);
				break;
			}
			case 1: {
				writeSqlTime(out, dateValue);
				break;
			}
			default: {
				java.util.Date value = (java.util.Date)dateValue;
				synchronized (this) {
					if (value == null) {
						out.A();
					} else {
						// Writing always uses the first, US-locale format, whichever format parsed
						// the value when it was read.
						out.L(((DateFormat)((ArrayList)this.format).get(0)).format(value));
					}
				}
				break;
			}
		}
	}

	private Object readSqlDate(kl1 in) {
		long val;

		synchronized (this) {
			if (in.R() == 9) {
				in.N();
				return null;
			}

			String json = in.P();
			try {
				// Parses to epoch milliseconds inside the lock, then wraps the result as
				// java.sql.Date outside it. A ParseException becomes ml1.
				val = ((java.text.SimpleDateFormat) format).parse(json).getTime();
			} catch (ParseException e) {
				throw new ml1(e);
			}
		}

		return new Date(val);
	}

	private Object readSqlTime(kl1 in) {
		java.util.Date date;
		synchronized (this) {
			if (in.R() == 9) {
				in.N();
				return null;
			}

			String str = in.P();
			try {
				date = ((java.text.SimpleDateFormat) format).parse(str);
			} catch (ParseException e) {
				throw new ml1(e);
			}
		}
		// Converts the parsed date to java.sql.Time through its millisecond value.
		return new Time(date.getTime());
	}

	private void writeSqlDate(ql1 out, Object value) {
		Date date = (Date) value;

		synchronized (this) {
			// A null date is not formatted, and null is passed directly to L.
			String dateFormatAsString = date == null ? null : ((java.text.SimpleDateFormat) format).format(date);
			out.L(dateFormatAsString);
		}
	}

	private void writeSqlTime(ql1 out, Object value) {
		java.sql.Time timeValue = (java.sql.Time) value;

		synchronized (this) {
			String format = timeValue == null ? null : ((java.text.SimpleDateFormat) this.format).format(timeValue);
			out.L(format);
		}
	}
}
