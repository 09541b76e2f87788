/*
 * Signals any failed exchange with a thermostat; timeouts carry a message.
 */
package net.lanlatra.android.services;

public class ThermostatException extends Exception{
	
	public ThermostatException() {
		super();
	}

	public ThermostatException(String message) {
		super(message);
	}
}
