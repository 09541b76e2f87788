/*
 * Runnable that passes the view's pendingStatus to updateStatus, reading the field when it runs
 * rather than when it is created.
 */
package net.lanlatra.android.view;

class UpdateStatusRunnable implements Runnable
{
	final ThermostatView thermostatView;
	
	UpdateStatusRunnable( final ThermostatView view )
	{
		this.thermostatView = view;
	}

	@Override
	public void run()
	{
		thermostatView.updateStatus( thermostatView.pendingStatus );
	}
	
}
