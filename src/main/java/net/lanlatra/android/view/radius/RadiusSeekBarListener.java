/*
 * Converts seek bar steps into a radius in meters and redraws the distance view only when the
 * radius actually changes.
 */
package net.lanlatra.android.view.radius;

import android.widget.SeekBar;

import net.lanlatra.android.geofence.GeofenceManager;

class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final DistanceSetupView view;

  RadiusSeekBarListener(DistanceSetupView view) {
    this.view = view;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
    // The progress value indexes the view's steps array, so the bar's maximum must stay below the
    // array's length.
    double newRadius = GeofenceManager.convertToMeters(view.steps[value], view.dataCache.miles);

    if (newRadius != view.radiusMeters) {
      view.radiusMeters = newRadius;
      view.updateDistanceText();

      // Before the map has loaded, only the radius and its text are updated; the drawing waits for
      // the load callback.
      if (view.mapReady) view.refreshMapLayout();
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
