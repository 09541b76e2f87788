/*
 * Formats thermostat values for display and converts between Celsius and Fahrenheit in half-degree
 * steps. The shared DecimalFormat and SimpleDateFormat instances are not thread-safe, so every
 * method that uses them is synchronized. The date methods also set the formatter's time zone
 * before formatting, and the lock keeps another thread from changing that zone in between.
 * Temperatures passed to formatTemperature are in Fahrenheit and are converted for Celsius
 * display.
 */
package net.lanlatra.android;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class ThermostatFormat {
    /**
     * Whole degrees with a degree sign; DecimalFormat rounds half-even, so callers round first, as
     * formatTemperature does.
     */
    private static final DecimalFormat WHOLE_DEGREES = new DecimalFormat("#####" + '\u00b0');
    private static final DecimalFormat TENTH_DEGREES = new DecimalFormat("####0.0" + '\u00b0');

    private static final DecimalFormat ONE_DECIMAL = new DecimalFormat("0.0");
    private static final DecimalFormat WHOLE_NUMBER = new DecimalFormat("#####");

    private static final SimpleDateFormat SHORT_DATE = new SimpleDateFormat("MM/dd/yy h:mm a", Locale.US);
    private static final SimpleDateFormat LONG_DATE = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.US);

    private static final SimpleDateFormat TIME = new SimpleDateFormat("h:mm a", Locale.US);

    /**
     * Percent per degree: index 0 is Celsius, 1 Fahrenheit; each pair keeps the 1.8 ratio of the
     * two degrees, e.g. scaleLow(10, false) is 54 and scaleLow(10, true) is 30.
     */
    private static final double[] LOW_FACTORS = { 5.4, 3.0 };
    private static final double[] HIGH_FACTORS = { 7.2, 4.0 };

    synchronized public static String formatTemperatureWhole(double temp) {
        return WHOLE_DEGREES.format(temp);
    }

    synchronized public static String formatTemperatureTenths(double temp) {
        return TENTH_DEGREES.format(temp);
    }

    synchronized public static String formatDistance(double distance, boolean useUsFormat) {
        // US units switch to whole numbers at 5, others at 2: 3.2 gives "3.2 miles" and 12.6 gives
        // "13 kilometers".
        String amt = distance >= (useUsFormat ? 5 : 2) ? WHOLE_NUMBER.format(distance) : ONE_DECIMAL.format(distance);
        return amt + (useUsFormat ? " miles" : " kilometers");
    }

    synchronized public static String formatDateShort(Date date, TimeZone tz) {
        SHORT_DATE.setTimeZone(tz);
        return SHORT_DATE.format(date);
    }

    synchronized public static String formatDateLong(Date date, TimeZone tz) {
        LONG_DATE.setTimeZone(tz);
        return LONG_DATE.format(date);
    }

    synchronized public static String formatTime(Date date, TimeZone tz) {
        TIME.setTimeZone(tz);
        return TIME.format(date);
    }

    public static int scaleLow(double amt, boolean useFahrenheit) {
        // The sign is dropped, so scaleHigh(-5, true) is 20.
        amt = Math.abs(amt);
        return (int) Math.round(LOW_FACTORS[useFahrenheit ? 1 : 0] * amt);
    }

    public static int scaleHigh(double amt, boolean useFahrenheit) {
        amt = Math.abs(amt);
        return (int) Math.round(HIGH_FACTORS[useFahrenheit ? 1 : 0] * amt);
    }

    /** Formats a temperature value using the given scale */
    public static String formatTemperature(Double temperature, boolean useFahrenheit) {
        if (temperature == null) {
            return null;
        }
        // Input is Fahrenheit: 70.4 shows "70°", or in Celsius 70 becomes 21.0 and shows "21.0°".
        return useFahrenheit ? ThermostatFormat.formatTemperatureWhole(Math.round(temperature)) :
                ThermostatFormat.formatTemperatureTenths(ThermostatFormat.fahrenheitToCelsiusHalf(temperature));
    }

    /** Breaks a temperature value into two parts, for returning both the degrees value and the tenths in separate views */
    public static String[] splitTemperatureParts(Double temperature, boolean useFahrenheit, boolean fahrenheitToCelsius) {
        String[] parts = new String[2];
        if (temperature != null) {
            if (useFahrenheit) {
                // Fahrenheit gives whole degrees only, e.g. 71.4 gives ["71", null]; a null
                // temperature leaves both parts null.
                parts[0] = "" + ((int) Math.round(temperature));
                parts[1] = null;
            }
            else {
                if (fahrenheitToCelsius) temperature = fahrenheitToCelsiusHalf(temperature);
                // Truncates toward zero; for -0.5 the whole part is 0, so the sign is added by
                // hand, giving ["-0", "5"], while 21.5 gives ["21", "5"].
                int whole = (int) temperature.doubleValue();
                parts[0] = (whole == 0 && temperature < 0 ? "-" : "") + whole;
                parts[1] = "" + ((int) Math.abs(10.0 * (temperature - whole)));
            }
        }
        return parts;
    }

    public static String formatSignedTemperature(double temperature, boolean useFahrenheit) {
        // The magnitude is formatted and the sign put in front with a space: -1.5 gives "- 1.5°",
        // and zero gets no sign.
        String temp = useFahrenheit ? ThermostatFormat.formatTemperatureWhole(Math.abs(temperature)) :
                ThermostatFormat.formatTemperatureTenths(Math.abs(temperature));
        if (temperature > 0) {
            temp = "+ " + temp;
        }
        else if (temperature < 0) {
            temp = "- " + temp;
        }
        return temp;
    }

    public static double celsiusToFahrenheitHalf(double celsius) {
        // Rounds to the nearest half degree: 21 °C is 69.8, doubled 139.6, rounded 140, halved
        // 70.0.
        return Math.round((1.8 * celsius + 32) * 2) / 2d;
    }

    public static double celsiusDifferenceToFahrenheitHalf(double celsius) {
        // A difference skips the 32 offset; 3.6 is 1.8 doubled, so 1.5 °C gives 5.4, rounded 5,
        // halved 2.5.
        return Math.round(3.6 * celsius) / 2d;
    }

    public static double fahrenheitToCelsiusHalf(double f) {
        // 70 °F gives 38 * 5/9 = 21.11, doubled 42.22, rounded 42, halved 21.0.
        return Math.round((f - 32) * (5.0 / 9) * 2) / 2d;
    }

    public static boolean isSameDay(Date date1, Date date2, TimeZone tz) {
        Calendar c1 = new GregorianCalendar();
        c1.setTime(date1);
        // Setting the zone after the time makes the calendar fields follow that zone, so two
        // instants an hour apart can fall on different days.
        c1.setTimeZone(tz);
        Calendar c2 = new GregorianCalendar();
        c2.setTime(date2);
        c2.setTimeZone(tz);
        return isSameDayCalendar(c1, c2);
    }

    public static boolean isSameDayCalendar(Calendar c1, Calendar c2) {
        return c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) &&
                c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
                c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }
}
