/*
 * Commands for the thermostat socket protocol. WifiThermostatClient.buildFrame writes each code
 * and argument as the fourth and fifth bytes of a frame.
 */
package net.lanlatra.android.lux;

enum ThermostatCommand {
    GET_MAC(0x05, 0x03),
    CONFIGURE(0x01, 0x01),
    STOP(0x01, 0x03),
    GET_LIST(0x01, 0x0c);

    private int commandCode;
    private int argument;

    ThermostatCommand(int commandCode, int argument) {
        this.commandCode = commandCode;
        this.argument = argument;
    }

    public int getCode() { return commandCode; }
    public int getArgument() { return argument; }
}
