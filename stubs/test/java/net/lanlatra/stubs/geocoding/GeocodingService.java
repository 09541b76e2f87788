/*
 * Stand-in for the phone's geocoding backend (on a phone it comes with Google Play services), the
 * service that android.location.Geocoder hands its address look-ups to. It answers from a small
 * table of addresses and coordinates. Robolectric puts it in place for the tests and the start
 * command (robolectric.properties).
 */
package net.lanlatra.stubs.geocoding;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A name such as {@code "12 Elm Street, Springfield, MA, 01105"} is split at its commas; an entry
 * matches when the first part is its street and every other part is its locality, region, postal
 * code or country. Case, punctuation and extra spaces do not count; empty parts are skipped.
 */
@Implements(Geocoder.class)
public class GeocodingService {

	/** street, locality, region, postal code, country, latitude, longitude */
	static final String[][] ADDRESSES = {
		{ "12 Elm Street", "Springfield", "MA", "01105", "United States", "42.1015", "-72.5898" },
		{ "88 Main Street", "Springfield", "MA", "01103", "United States", "42.1029", "-72.5927" },
		{ "5 Cedar Lane", "Springfield", "MA", "01106", "United States", "42.0741", "-72.5662" },
		{ "400 Pine Ridge Road", "Estes Park", "CO", "80517", "United States", "40.3772", "-105.5217" },
	};

	/** Every form of getFromLocationName ends here, as it ends at the backend on a phone. */
	@Implementation
	protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude,
			double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude,
			Geocoder.GeocodeListener listener) {
		String[] parts = name.split(",");
		List<Address> found = new ArrayList<Address>();
		for (String[] entry : ADDRESSES) {
			if (found.size() < maxResults && matches(parts, entry)) {
				found.add(address(entry));
			}
		}
		listener.onGeocode(found);
	}

	static boolean matches(String[] parts, String[] entry) {
		if (!plain(parts[0]).equals(plain(entry[0]))) {
			return false;
		}
		for (int i = 1; i < parts.length; i++) {
			String part = plain(parts[i]);
			boolean known = part.isEmpty();
			for (int field = 1; field <= 4; field++) {
				known |= part.equals(plain(entry[field]));
			}
			if (!known) {
				return false;
			}
		}
		return true;
	}

	static String plain(String text) {
		return text.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", " ").trim();
	}

	static Address address(String[] entry) {
		Address address = new Address(Locale.US);
		address.setAddressLine(0, entry[0] + ", " + entry[1] + ", " + entry[2] + " " + entry[3]);
		address.setLocality(entry[1]);
		address.setAdminArea(entry[2]);
		address.setPostalCode(entry[3]);
		address.setCountryName(entry[4]);
		address.setLatitude(Double.parseDouble(entry[5]));
		address.setLongitude(Double.parseDouble(entry[6]));
		return address;
	}
}
