package net.lanlatra.android.model;

import com.google.gson.Gson;

/**
 * A heating and cooling contractor found by phone number (GET
 * /rest/dealers/searchContractor). Plain fields named as the JSON keys; stored with Gson.
 */
public class Contractor {
    private String name;
    private String phoneNumber;
    private String emailAddress;
    private String streetAddress;
    private String locality;
    private String region;
    private String postalCode;

    public Contractor() {
    }

    /** The contractor described by json, or null for a null reply. */
    public static Contractor fromJson(String json) {
        if (json == null) return null;
        return new Gson().fromJson(json, Contractor.class);
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getLocality() {
        return locality;
    }

    public String getRegion() {
        return region;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
