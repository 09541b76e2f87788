/*
 * Geocodes one address string on a background thread. When the work finishes, it hands the result
 * to the location setup view on the UI thread.
 */
package net.lanlatra.android.view.radius;

import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;

import net.lanlatra.android.geofence.GeofenceManager;

class LocationGeocodeTask extends AsyncTask<String, Object, Void> {
  private Address address;

  final LocationSetupView view;
  private Context context;

  public LocationGeocodeTask(LocationSetupView view, Context ctx) {
    this.view = view;
    this.context = ctx;
  }

  @Override
  protected Void doInBackground(String... params) {
    // Only the first parameter is used, and the result is kept in a field so that onPostExecute
    // can read it.
    address = GeofenceManager.geocodeAddress(context, params[0]);

    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);

    LocationSetupView.showAddressFor(view, address);
  }
}
