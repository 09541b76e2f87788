/*
 * Holds lookup tables, one per enum (schedule type, setting, hold mode, thermostat mode and fan
 * mode), that map each constant's ordinal to a small case number. A switch on
 * TABLE[value.ordinal()] then gets the same numbers even if the enum's order changes. Each table
 * is sized to its enum's current constant count, and any entry not assigned stays 0. Each
 * assignment has its own try, so a constant that is missing at run time raises NoSuchFieldError
 * and leaves only that entry at 0.
 */
package net.lanlatra.android.view;

import net.lanlatra.android.model.FanMode;
import net.lanlatra.android.model.HoldMode;
import net.lanlatra.android.model.ScheduleType;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.model.ThermostatStatus;

class SwitchMapHolder
{
	/**
	 * This table is sized where it is declared. The other four are sized in the static block, each
	 * before its own entries are set.
	 */
	static final int[] SCHEDULE_TYPE = new int[ScheduleType.values().length];
	static final int[] SETTING;
	static final int[] HOLD_MODE;
	static final int[] THERMOSTAT_MODE;
	static final int[] FAN_MODE;
	
	static
	{
		try
		{
			// For example, if WEEKDAY_WEEKEND had ordinal 0, SCHEDULE_TYPE[0] would become 1.
			// Looking up a value with no entry gives 0.
			SCHEDULE_TYPE[ScheduleType.WEEKDAY_WEEKEND.ordinal()] = 1;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			SCHEDULE_TYPE[ScheduleType.WEEKDAY_SATURDAY_SUNDAY.ordinal()] = 2;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			SCHEDULE_TYPE[ScheduleType.SEVEN_DAY.ordinal()] = 3;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			SCHEDULE_TYPE[ScheduleType.ADVANCED.ordinal()] = 4;
		}
		catch ( NoSuchFieldError e ) {}
		
		// The array is created outside the tries, so a failing entry can never leave SETTING null.
		SETTING = new int[ThermostatStatus.Setting.values().length];
		try
		{
			SETTING[ThermostatStatus.Setting.MODE.ordinal()] = 1;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			SETTING[ThermostatStatus.Setting.FAN.ordinal()] = 2;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			SETTING[ThermostatStatus.Setting.HOLD.ordinal()] = 3;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			SETTING[ThermostatStatus.Setting.TARGET.ordinal()] = 4;
		}
		catch ( NoSuchFieldError e ) {}
		
		HOLD_MODE = new int[HoldMode.values().length];
		try
		{
			HOLD_MODE[HoldMode.NO_HOLD.ordinal()] = 1;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			HOLD_MODE[HoldMode.PERMANENT_HOLD.ordinal()] = 2;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			HOLD_MODE[HoldMode.TEMPORARY_HOLD.ordinal()] = 3;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			HOLD_MODE[HoldMode.SMART_RECOVERY.ordinal()] = 4;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			HOLD_MODE[HoldMode.VACATION.ordinal()] = 5;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			HOLD_MODE[HoldMode.VACATION_HOLD.ordinal()] = 6;
		}
		catch ( NoSuchFieldError e ) {}
		
		// The numbers follow the order of the assignments here, not the enum's order, so
		// EMERGENCY_HEAT is 2 and OFF is 5.
		THERMOSTAT_MODE = new int[ThermostatMode.values().length];
		try
		{
			THERMOSTAT_MODE[ThermostatMode.HEAT.ordinal()] = 1;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			THERMOSTAT_MODE[ThermostatMode.EMERGENCY_HEAT.ordinal()] = 2;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			THERMOSTAT_MODE[ThermostatMode.COOL.ordinal()] = 3;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			THERMOSTAT_MODE[ThermostatMode.AUTO.ordinal()] = 4;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			THERMOSTAT_MODE[ThermostatMode.OFF.ordinal()] = 5;
		}
		catch ( NoSuchFieldError e ) {}
		
		// FanMode.AUTO is a different constant from ThermostatMode.AUTO, and each table holds only
		// its own enum's ordinals.
		FAN_MODE = new int[FanMode.values().length];
		try
		{
			FAN_MODE[FanMode.AUTO.ordinal()] = 1;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			FAN_MODE[FanMode.CIRCULATE.ordinal()] = 2;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			FAN_MODE[FanMode.ON.ordinal()] = 3;
		}
		catch ( NoSuchFieldError e ) {}
	}
}
