package net.lanlatra.android.model;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The schedule of one mode (HEAT or COOL): its schedule type, the away setpoint, and for each day
 * whether people are home during the day and the start time (minutes after midnight, null when
 * the period is skipped) and temperature (degrees F) of each of the four periods.
 * <p>
 * JSON form (one mode of {@code schedulePerDay}):
 * {@code {"type": "WEEKDAY_WEEKEND", "awayTemp": 62, "days": {"MONDAY": {"home": false,
 * "periods": {"MORNING": {"time": 360, "temp": 70}, "DAY": ..., "EVENING": ..., "NIGHT": ...}},
 * ...}}}
 */
public class ScheduleSettings {

    private static final int[] DEFAULT_TIMES = { 6 * 60, 8 * 60, 18 * 60, 22 * 60 };
    private static final double[] DEFAULT_HEAT_TEMPS = { 70, 62, 70, 62 };
    private static final double[] DEFAULT_COOL_TEMPS = { 75, 85, 75, 78 };
    private static final double DEFAULT_HEAT_AWAY = 62;
    private static final double DEFAULT_COOL_AWAY = 85;

    private final ThermostatMode mode;
    private ScheduleType type;
    private double awaySetpoint;
    private final Map<Day, Boolean> home = new EnumMap<Day, Boolean>(Day.class);
    private final Map<Day, Map<Period, Integer>> times = new EnumMap<Day, Map<Period, Integer>>(Day.class);
    private final Map<Day, Map<Period, Double>> temps = new EnumMap<Day, Map<Period, Double>>(Day.class);

    /** A copy of source for the given mode; with no source, the default schedule of that mode. */
    public ScheduleSettings(ThermostatMode mode, ScheduleSettings source) {
        this.mode = mode;
        setDefaults();
        if (source != null) {
            type = source.type;
            awaySetpoint = source.awaySetpoint;
            for (Day day : Day.values()) {
                home.put(day, source.home.get(day));
                times.get(day).putAll(source.times.get(day));
                temps.get(day).putAll(source.temps.get(day));
            }
        }
    }

    /** Reads one mode of the cloud's schedulePerDay; missing parts keep the defaults. */
    public ScheduleSettings(ThermostatMode mode, JSONObject json) {
        this.mode = mode;
        setDefaults();
        ScheduleType parsedType = Thermostat.optEnum(ScheduleType.class, json, "type");
        if (parsedType != null) type = parsedType;
        awaySetpoint = json.optDouble("awayTemp", awaySetpoint);
        JSONObject days = json.optJSONObject("days");
        if (days == null) return;
        for (Day day : Day.values()) {
            JSONObject dayJson = days.optJSONObject(day.name());
            if (dayJson == null) continue;
            home.put(day, dayJson.optBoolean("home", false));
            JSONObject periods = dayJson.optJSONObject("periods");
            if (periods == null) continue;
            for (Period period : Period.values()) {
                JSONObject periodJson = periods.optJSONObject(period.name());
                if (periodJson == null) continue;
                times.get(day).put(period, periodJson.isNull("time") ? null : Integer.valueOf(periodJson.optInt("time")));
                Double temp = Thermostat.optDouble(periodJson, "temp");
                if (temp != null) temps.get(day).put(period, temp);
            }
        }
    }

    private void setDefaults() {
        type = ScheduleType.WEEKDAY_WEEKEND;
        double[] defaultTemps = mode == ThermostatMode.COOL ? DEFAULT_COOL_TEMPS : DEFAULT_HEAT_TEMPS;
        awaySetpoint = mode == ThermostatMode.COOL ? DEFAULT_COOL_AWAY : DEFAULT_HEAT_AWAY;
        for (Day day : Day.values()) {
            home.put(day, Boolean.FALSE);
            Map<Period, Integer> dayTimes = new EnumMap<Period, Integer>(Period.class);
            Map<Period, Double> dayTemps = new EnumMap<Period, Double>(Period.class);
            for (Period period : Period.values()) {
                dayTimes.put(period, DEFAULT_TIMES[period.ordinal()]);
                dayTemps.put(period, defaultTemps[period.ordinal()]);
            }
            times.put(day, dayTimes);
            temps.put(day, dayTemps);
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type.name());
        json.put("awayTemp", awaySetpoint);
        JSONObject days = new JSONObject();
        for (Day day : Day.values()) {
            JSONObject dayJson = new JSONObject();
            dayJson.put("home", isHome(day));
            JSONObject periods = new JSONObject();
            for (Period period : Period.values()) {
                JSONObject periodJson = new JSONObject();
                Integer time = getTime(day, period);
                periodJson.put("time", time == null ? JSONObject.NULL : time);
                periodJson.put("temp", getTemp(day, period));
                periods.put(period.name(), periodJson);
            }
            dayJson.put("periods", periods);
            days.put(day.name(), dayJson);
        }
        json.put("days", days);
        return json;
    }

    public ScheduleType getType() {
        return type;
    }

    public boolean isHome(Day day) {
        return Boolean.TRUE.equals(home.get(day));
    }

    public double getTemp(Day day, Period period) {
        return temps.get(day).get(period);
    }

    public Integer getTime(Day day, Period period) {
        return times.get(day).get(period);
    }

    public double getAwaySetpoint() {
        return awaySetpoint;
    }

    public void setAwaySetpoint(double awaySetpoint) {
        this.awaySetpoint = awaySetpoint;
    }

    /** Sets morning, day, evening and night temperatures of every day, then the away setpoint. */
    public void setTemps(double[] values) {
        for (Day day : Day.values()) {
            for (Period period : Period.values()) {
                temps.get(day).put(period, values[period.ordinal()]);
            }
        }
        awaySetpoint = values[4];
    }

    /**
     * Saves the period times of one group of days of the given schedule type: for
     * WEEKDAY_WEEKEND group 0 is Monday to Friday and 1 the weekend; for WEEKDAY_SATURDAY_SUNDAY
     * 0 is Monday to Friday, 1 Saturday and 2 Sunday; for the other types the group is the day's
     * index from Monday. The times are in period order; a null DAY time marks the days as ones
     * where people are home during the day.
     */
    public void saveTimes(List<Integer> periodTimes, ScheduleType scheduleType, int group) {
        type = scheduleType;
        for (Day day : daysOf(scheduleType, group)) {
            for (Period period : Period.values()) {
                times.get(day).put(period, periodTimes.get(period.ordinal()));
            }
            home.put(day, periodTimes.get(Period.DAY.ordinal()) == null);
        }
    }

    private static Day[] daysOf(ScheduleType scheduleType, int group) {
        Day[] weekdays = { Day.MONDAY, Day.TUESDAY, Day.WEDNESDAY, Day.THURSDAY, Day.FRIDAY };
        switch (scheduleType) {
        case WEEKDAY_WEEKEND:
            return group == 0 ? weekdays : new Day[] { Day.SATURDAY, Day.SUNDAY };
        case WEEKDAY_SATURDAY_SUNDAY:
            if (group == 0) return weekdays;
            return new Day[] { group == 1 ? Day.SATURDAY : Day.SUNDAY };
        default:
            return new Day[] { Day.values()[group] };
        }
    }

    /**
     * Keeps this mode's temperatures at least deadband away from the other mode's: cool stays at
     * or above heat plus deadband, heat at or below cool minus deadband.
     */
    public void adjustTempsForDeadband(ScheduleSettings other, Double deadband) {
        double gap = deadband.doubleValue();
        for (Day day : Day.values()) {
            for (Period period : Period.values()) {
                double otherTemp = other.getTemp(day, period);
                double temp = getTemp(day, period);
                if (mode == ThermostatMode.COOL && temp < otherTemp + gap) {
                    temps.get(day).put(period, otherTemp + gap);
                } else if (mode == ThermostatMode.HEAT && temp > otherTemp - gap) {
                    temps.get(day).put(period, otherTemp - gap);
                }
            }
        }
        if (mode == ThermostatMode.COOL && awaySetpoint < other.awaySetpoint + gap) {
            awaySetpoint = other.awaySetpoint + gap;
        } else if (mode == ThermostatMode.HEAT && awaySetpoint > other.awaySetpoint - gap) {
            awaySetpoint = other.awaySetpoint - gap;
        }
    }

    /** Describes a proposed change of one period's setpoint, for analytics. */
    public Map<String, String> getProposedScheduleChange(Period period, double setpoint, ThermostatMode proposalMode) {
        Map<String, String> change = new HashMap<String, String>();
        change.put("mode", proposalMode.name());
        change.put("period", period.name());
        change.put("currentSetpoint", String.valueOf(getTemp(Day.MONDAY, period)));
        change.put("proposedSetpoint", String.valueOf(setpoint));
        return change;
    }

    /** Sets the temperature of one period on every day. */
    public void setCurrentSetpoint(Period period, double setpoint) {
        for (Day day : Day.values()) {
            temps.get(day).put(period, setpoint);
        }
    }
}
