package net.lanlatra.android.view;

import net.lanlatra.android.model.FanMode;
import net.lanlatra.android.model.HoldMode;
import net.lanlatra.android.model.ScheduleType;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.model.ThermostatStatus;

/**
 * Tables from enum ordinal to a fixed number starting at 1, one table per enum. Unassigned slots
 * stay 0.
 */
class SwitchMapHolder
{
	/**
	 * Each table is sized by values().length, so a constant added to the enum gets a slot that
	 * reads 0 until assigned below.
	 */
	static final int[] $SwitchMap$net$lanlatra$android$model$ScheduleType = new int[ScheduleType.values().length];
	static final int[] $SwitchMap$net$lanlatra$android$model$ThermostatStatus$Setting;
	static final int[] $SwitchMap$net$lanlatra$android$model$HoldMode;
	static final int[] $SwitchMap$net$lanlatra$android$model$ThermostatMode;
	static final int[] $SwitchMap$net$lanlatra$android$model$FanMode;
	
	static
	{
		// Each entry has its own try. If a constant is missing at run time (NoSuchFieldError),
		// only that slot is skipped and stays 0.
		try
		{
			$SwitchMap$net$lanlatra$android$model$ScheduleType[ScheduleType.WEEKDAY_WEEKEND.ordinal()] = 1;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$ScheduleType[ScheduleType.WEEKDAY_SATURDAY_SUNDAY.ordinal()] = 2;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$ScheduleType[ScheduleType.SEVEN_DAY.ordinal()] = 3;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$ScheduleType[ScheduleType.ADVANCED.ordinal()] = 4;
		}
		catch ( NoSuchFieldError e ) {}
		
		// Each later table is created just before its entries are filled.
		$SwitchMap$net$lanlatra$android$model$ThermostatStatus$Setting = new int[ThermostatStatus.Setting.values().length];
		try
		{
			$SwitchMap$net$lanlatra$android$model$ThermostatStatus$Setting[ThermostatStatus.Setting.MODE.ordinal()] = 1;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$ThermostatStatus$Setting[ThermostatStatus.Setting.FAN.ordinal()] = 2;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$ThermostatStatus$Setting[ThermostatStatus.Setting.HOLD.ordinal()] = 3;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$ThermostatStatus$Setting[ThermostatStatus.Setting.TARGET.ordinal()] = 4;
		}
		catch ( NoSuchFieldError e ) {}
		
		$SwitchMap$net$lanlatra$android$model$HoldMode = new int[HoldMode.values().length];
		try
		{
			// Numbers follow the order listed here, not ordinals. For example, SMART_RECOVERY is
			// always 4.
			$SwitchMap$net$lanlatra$android$model$HoldMode[HoldMode.NO_HOLD.ordinal()] = 1;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$HoldMode[HoldMode.PERMANENT_HOLD.ordinal()] = 2;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$HoldMode[HoldMode.TEMPORARY_HOLD.ordinal()] = 3;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$HoldMode[HoldMode.SMART_RECOVERY.ordinal()] = 4;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$HoldMode[HoldMode.VACATION.ordinal()] = 5;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$HoldMode[HoldMode.VACATION_HOLD.ordinal()] = 6;
		}
		catch ( NoSuchFieldError e ) {}
		
		$SwitchMap$net$lanlatra$android$model$ThermostatMode = new int[ThermostatMode.values().length];
		try
		{
			// EMERGENCY_HEAT gets 2, a number separate from HEAT's 1.
			$SwitchMap$net$lanlatra$android$model$ThermostatMode[ThermostatMode.HEAT.ordinal()] = 1;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$ThermostatMode[ThermostatMode.EMERGENCY_HEAT.ordinal()] = 2;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$ThermostatMode[ThermostatMode.COOL.ordinal()] = 3;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$ThermostatMode[ThermostatMode.AUTO.ordinal()] = 4;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$ThermostatMode[ThermostatMode.OFF.ordinal()] = 5;
		}
		catch ( NoSuchFieldError e ) {}
		
		$SwitchMap$net$lanlatra$android$model$FanMode = new int[FanMode.values().length];
		try
		{
			// Numbers are per table: FanMode.AUTO is 1 while ThermostatMode.AUTO is 4.
			$SwitchMap$net$lanlatra$android$model$FanMode[FanMode.AUTO.ordinal()] = 1;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$FanMode[FanMode.CIRCULATE.ordinal()] = 2;
		}
		catch ( NoSuchFieldError e ) {}
		try
		{
			$SwitchMap$net$lanlatra$android$model$FanMode[FanMode.ON.ordinal()] = 3;
		}
		catch ( NoSuchFieldError e ) {}
	}
}
