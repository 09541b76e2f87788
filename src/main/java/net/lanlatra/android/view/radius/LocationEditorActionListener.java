/*
 * Handles keyboard actions in the location setup view's address fields. It validates the field
 * each time. When the address is valid, it starts a geocoding search of the joined address, city,
 * state and zip fields and hides the keyboard.
 */
package net.lanlatra.android.view.radius;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class LocationEditorActionListener implements TextView.OnEditorActionListener {
  final LocationSetupView view;

  LocationEditorActionListener(LocationSetupView view) {
    this.view = view;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    LocationSetupView.validateFieldFor(view, v);

    boolean actionSearch = actionId == EditorInfo.IME_ACTION_SEARCH;

    // Enter counts only on key down, and only from the zip field. The event is null when the
    // action comes from an IME button without a key press.
    boolean enterDown = (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
            event.getKeyCode() == KeyEvent.KEYCODE_ENTER);

    if (!view.addressInvalid && (actionSearch || enterDown && v == view.zipField)) {
      LocationSetupView.searchAddressFor(view, view.addressField.getText() + ", " + view.cityField.getText() + ", " + view.stateField.getText() + ", " + view.zipField.getText());

      // Hide keyboard once the address search has started
      InputMethodManager inputMethodManager = (InputMethodManager) view.getSystemService(LocationSetupView.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

      // Returning true marks the action as consumed, while the false below lets the default
      // handling run.
      return true;
    }

    return false;
  }
}
