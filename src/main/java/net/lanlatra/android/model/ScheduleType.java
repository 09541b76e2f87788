package net.lanlatra.android.model;

/** How the days of the week share schedule times. ordinal() is passed between screens as "type". */
public enum ScheduleType {
    WEEKDAY_WEEKEND,
    WEEKDAY_SATURDAY_SUNDAY,
    SEVEN_DAY,
    ADVANCED
}
