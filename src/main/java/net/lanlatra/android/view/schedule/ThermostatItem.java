package net.lanlatra.android.view.schedule;

import net.lanlatra.android.model.Thermostat;

/**
 * Copies the uuid, name and location id from a Thermostat when it is built, so later changes to
 * the Thermostat are not reflected.
 */
class ThermostatItem {

	private String uuid;
	private String name;
	private String locationUuid;

	ThermostatItem(Thermostat thermostat) {
		this.uuid = thermostat.getUUID();
		this.name = thermostat.getName();
		this.locationUuid = thermostat.getLocationId();
	}

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public String getLocationUuid() {
		return locationUuid;
	}
}
