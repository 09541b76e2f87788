/*
 * Persists app settings and session data in one private SharedPreferences file named prefs, plus a
 * few files in the app's private storage. Two binary images, flash.bin and ftfs.img, are kept as
 * files, and each one's version string is stored in preferences under a key equal to its file
 * name. A contractor logo is kept as a PNG file. The constructor opens the preferences and keeps a
 * single editor that every setter reuses; each setter commits at once, so the value is on disk
 * when it returns. Objects such as LocationStats and Contractor are stored as Gson JSON strings
 * and read back through getSavedObject, and clearUserData drops per-user keys before calling
 * clearLocationData.
 */
package net.lanlatra.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import net.lanlatra.android.geofence.LocationStats;
import net.lanlatra.android.model.Contractor;

/**
 * Helper class for managing saved app preferences
 */
public class AppPreferences {

    private static final String LOG_TAG = AppPreferences.class.getSimpleName();
    /**
     * Used only for the private files; preference reads and writes go through prefs and editor.
     */
    private Context context;

    /**
     * One editor serves every setter, and commit writes every edit pending on it, not only the
     * ones the calling setter just made.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app, and every instance opens the same
        // file by name, so separate AppPreferences objects see each other's committed values.
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getAuthToken() {
        // Null until a token is stored, and again after removeCredentials or clearUserData removes
        // it.
        return prefs.getString("mtoken", null);
    }

    public void setAuthToken(String value) {
        editor.putString("mtoken", value);
        editor.commit();
    }

    public String getEmail() {
        return prefs.getString("email", null);
    }

    public void setEmail(String value) {
        editor.putString("email", value);
        editor.commit();
    }

    /**
     * Removes the stored token and email when they belong to the given email; other accounts'
     * credentials stay.
     */
    public void removeCredentials(String email) {
        if (email != null && email.equals(getEmail())) {
            editor.remove("mtoken");
            editor.remove("email");
            editor.commit();
        }
    }

    public void setServer(String value) {
        editor.putString("server", value);
        editor.commit();
        DebugLog.logDebug(LOG_TAG, "Switched server to: " + value);
    }

    /**
     * Returns the stored server, or the caller's default while none has been set; clearUserData
     * leaves this key in place, so a switched server survives the user's data being cleared.
     */
    public String getServer(String defaultServer) {
        return prefs.getString("server", defaultServer);
    }

    public long getLastTasksCheck() {
        // 0 means never checked; otherwise it holds wall-clock milliseconds taken by
        // markTasksChecked from System.currentTimeMillis.
        return prefs.getLong("lastTasksCheck", 0);
    }

    public void markTasksChecked() {
        editor.putLong("lastTasksCheck", System.currentTimeMillis());
        editor.commit();
    }

    public String getUuid() {
        return prefs.getString("uuid", null);
    }

    public void setUuid(String uuid) {
        editor.putString("uuid", uuid);
        editor.commit();
    }

    public String getFlashVersion() {
        // The version shares the file's name as its key and reads as 1.0 until writeFlashFile
        // stores one, even when the file itself is absent.
        return prefs.getString("flash.bin", "1.0");
    }

    /**
     * Copies the whole file into memory in chunks of at most 1024 bytes; a 2500-byte file, for
     * instance, needs at least three reads before read returns -1. Returns null when the file is
     * missing or a read fails, and try-with-resources closes the stream on every path.
     */
    public byte[] readFlashFile() {
        ByteArrayOutputStream buffer = null;

        try (FileInputStream fis = this.context.openFileInput("flash.bin")) {
            buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            while ((nRead = fis.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            return buffer.toByteArray();
        } catch (FileNotFoundException e) {
            DebugLog.logError(LOG_TAG, "Unable to find flash file flash.bin");
        } catch (IOException e) {
            DebugLog.logError(LOG_TAG, "Unable to load flash file flash.bin");
        }

        return null;
    }

    /**
     * The version key is written only after the bytes are written and the stream is closed, so a
     * failed write leaves the previous version stored; failures are logged, not thrown.
     * MODE_PRIVATE replaces any existing file rather than appending to it.
     */
    public void writeFlashFile(String version, byte[] flashData) {
        try {
            FileOutputStream file = this.context.openFileOutput("flash.bin", Context.MODE_PRIVATE);
            try {
                file.write(flashData);
            } finally {
                file.close();
            }

            editor.putString("flash.bin", version);
            editor.commit();
        } catch (FileNotFoundException e) {
            DebugLog.logError(LOG_TAG, "Exception storing flash file version: " + version);
        } catch (IOException e) {
            DebugLog.logError(LOG_TAG, "Exception storing flash file version: " + version);
        }
    }

    /**
     * Same chunked read as readFlashFile, applied to ftfs.img; null when the file is missing or
     * unreadable.
     */
    public byte[] readFtfsImage() {
        ByteArrayOutputStream buffer = null;

        try (FileInputStream fis = this.context.openFileInput("ftfs.img")) {
            buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            while ((nRead = fis.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            return buffer.toByteArray();
        } catch (FileNotFoundException e) {
            DebugLog.logError(LOG_TAG, "Unable to find ftfs file ftfs.img");
        } catch (IOException e) {
            DebugLog.logError(LOG_TAG, "Unable to load ftfs file ftfs.img");
        }

        return null;
    }
    
    /**
     * Mirrors writeFlashFile: the version under key ftfs.img changes only once the image bytes
     * have been written and the file closed.
     */
    public void writeFtfsImage(String version, byte[] ftfsData) {
        try {
            FileOutputStream file = this.context.openFileOutput("ftfs.img", Context.MODE_PRIVATE);
            try {
                file.write(ftfsData);
            } finally {
                file.close();
            }

            editor.putString("ftfs.img", version);
            editor.commit();
        } catch (FileNotFoundException e) {
            DebugLog.logError(LOG_TAG, "Exception storing ftfs file version: " + version);
        } catch (IOException e) {
            DebugLog.logError(LOG_TAG, "Exception storing ftfs file version: " + version);
        }
    }

    /**
     * The key is the device id appended directly to firmware_query_date, so device abc uses
     * firmware_query_dateabc. A null id, or a device that was never queried, gives 0.
     */
    public long getFirmwareQueryDate(String deviceId) {
        long lastQueryDate = 0;
        if (deviceId != null) {
            lastQueryDate = prefs.getLong("firmware_query_date" + deviceId, 0);
        }
        return lastQueryDate;
    }

    /**
     * A null device id is ignored, and nothing is written or committed.
     */
    public void setFirmwareQueryDate(String deviceId, long date) {
        if (deviceId != null) {
            editor.putLong("firmware_query_date" + deviceId, date);
            editor.commit();
        }
    }

    public boolean isScheduleExplained() {
        return prefs.getBoolean("schedule_explained", false);
    }

    public void markScheduleExplained() {
        editor.putBoolean("schedule_explained", true);
        editor.commit();
    }

    public boolean isFahrenheit() {
        // Fahrenheit is the default until a choice is stored, and clearUserData keeps the choice.
        return prefs.getBoolean("isFahrenheit", true);
    }

    public void setFahrenheit(boolean fahrenheit) {
        editor.putBoolean("isFahrenheit", fahrenheit);
        editor.commit();
    }

    public int getWidgetRefreshInterval(int defaultInterval) {
        return prefs.getInt("widgetRefreshInterval", defaultInterval);
    }

    public void setWidgetRefreshInterval(int value) {
        editor.putInt("widgetRefreshInterval", value);
        editor.commit();
    }

    public long getLastLocationWidgetRefresh() {
        return prefs.getLong("lastLocationWidgetRefresh", 0);
    }

    public void setLastLocationWidgetRefresh(long value) {
        editor.putLong("lastLocationWidgetRefresh", value);
        editor.commit();
    }

    public long getLastThermostatWidgetRefresh() {
        return prefs.getLong("lastThermostatWidgetRefresh", 0);
    }

    public void setLastThermostatWidgetRefresh(long value) {
        editor.putLong("lastThermostatWidgetRefresh", value);
        editor.commit();
    }

    public String getMonitoredRegions() {
        // Returns an empty string, not null, when nothing is stored; clearLocationData removes
        // this key.
        return prefs.getString("monitoredRegions", "");
    }

    public void setMonitoredRegions(String value) {
        editor.putString("monitoredRegions", value);
        editor.commit();
    }

    public String getDisabledRegions() {
        // Also an empty string when unset; clearUserData removes it, but clearLocationData does
        // not.
        return prefs.getString("disabledRegions", "");
    }

    public void setDisabledRegions(String value) {
        editor.putString("disabledRegions", value);
        editor.commit();
    }

    /**
     * Serializes the stats to JSON; a RuntimeException on the way is logged instead of reaching
     * the caller.
     */
    public void setLocationStats(LocationStats value) {
        Gson gson = new Gson();

        try {
            editor.putString("locationStats", gson.toJson(value));
            editor.commit();
        } catch (RuntimeException e) {
            DebugLog.logErrorWithException(LOG_TAG, "Unable to store location stats", e);
        }
    }

    /**
     * Never returns null. When no stats are stored or the JSON can't be parsed, a fresh
     * LocationStats is created and saved, so later calls find it stored instead of each building
     * their own.
     */
    public LocationStats getLocationStats() {
        LocationStats stats = getSavedObject("locationStats", LocationStats.class);
        if (stats == null) {
            stats = new LocationStats();
            setLocationStats(stats);
        }

        return stats;
    }

    public boolean isAwayBotHinted() {
        return prefs.getBoolean("awayBotHinted", false);
    }

    public void markAwayBotHinted() {
        editor.putBoolean("awayBotHinted", true);
        editor.commit();
    }

    public boolean isAwayBotExplained() {
        return prefs.getBoolean("awayBotExplained", false);
    }

    public void markAwayBotExplained() {
        editor.putBoolean("awayBotExplained", true);
        editor.commit();
    }

    /**
     * contains separates the two cases: a value never set comes back as null, while a stored 0
     * comes back as 0.
     */
    public Long getEnrollmentWidgetNotNowTs() {
        if (!prefs.contains("enrollmentWidgetNotNowTs")) {
            return null;
        }
        return prefs.getLong("enrollmentWidgetNotNowTs", 0);
    }

    public void setEnrollmentWidgetNotNowTs(Long value) {
        editor.putLong("enrollmentWidgetNotNowTs", value);
        editor.commit();
    }

    /**
     * Stored as JSON and read back by getSavedContractor; clearUserData leaves it in place.
     */
    public void setSavedContractor(Contractor contractor) {
        Gson gson = new Gson();
        editor.putString("savedContractor", gson.toJson(contractor));
        editor.commit();
    }

    /**
     * Null when nothing is stored or the stored JSON fails to parse.
     */
    public Contractor getSavedContractor() {
        return getSavedObject("savedContractor", Contractor.class);
    }

    /**
     * A null logo deletes the stored file, and the debug message appears only when deleteFile
     * reports that a file was removed.
     */
    public void saveContractorLogo(Bitmap logo) {
        if (logo == null) {
            if (context.deleteFile("contractor_logo.png")) {
                DebugLog.logDebug(LOG_TAG, "Deleted the stored branded logo file");
            }
        } else {
            FileOutputStream fos = null;
            try {
                // Written beside the logo, then put in its place, so the home screen never reads
                // a half-written file.
                fos = context.openFileOutput("contractor_logo.png.part", Context.MODE_PRIVATE);
                // PNG is lossless, so the quality value of 100 does not change the output.
                logo.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                // The rename puts the completed file under the name getContractorLogo reads.
                context.getFileStreamPath("contractor_logo.png.part").renameTo(context.getFileStreamPath("contractor_logo.png"));
            } catch (Exception e) {
                DebugLog.logDebug(LOG_TAG, "Unable to write branded logo file");
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        DebugLog.logDebug(LOG_TAG, "Error closing branded logo output stream");
                    }
            }
        }
    }

    /**
     * Returns null when the file is missing, because FileNotFoundException is an IOException, or
     * when BitmapFactory can't decode the file.
     */
    public Bitmap getContractorLogo() {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = context.openFileInput("contractor_logo.png");
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            DebugLog.logDebug(LOG_TAG, "Unable to read branded logo file");
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    DebugLog.logDebug(LOG_TAG, "Error closing branded logo input stream");
                }
        }

        return bitmap;
    }

    /**
     * Stores the current time in milliseconds; getLastLogoCheck turns it back into a Date.
     */
    public void updateLogoCheck() {
        Date now = new Date();
        editor.putLong("lastLogoCheck", now.getTime());
        editor.commit();
    }

    /**
     * Null until updateLogoCheck has run at least once.
     */
    public Date getLastLogoCheck() {
        if (!prefs.contains("lastLogoCheck")) {
            return null;
        }

        return new Date(prefs.getLong("lastLogoCheck", 0));
    }

    /**
     * A missing key reads as an empty string, which Gson turns into null; malformed JSON throws
     * and is caught, which also gives null, so callers must handle null.
     */
    private <T> T getSavedObject(String prefkey, Class<T> objClass) {
        String json = this.prefs.getString(prefkey, "");
        T savedObject = null;
        try {
            Gson gson = new Gson();
            savedObject = gson.fromJson(json, objClass);
        } catch (Exception e) {
            DebugLog.logDebug(LOG_TAG, "Unable to deserialize object");
        }

        return savedObject;
    }

    /**
     * Removes account, session and hint keys in one commit, then the location keys in a second.
     * The server, file versions, firmware query dates, unit and widget settings, saved contractor,
     * logo check time and the files on disk are all kept.
     */
    public void clearUserData() {
        editor.remove("mtoken");
        editor.remove("email");
        editor.remove("hasAds");
        editor.remove("lastTasksCheck");
        editor.remove("uuid");
        editor.remove("disabledRegions");
        editor.remove("awayBotHinted");
        editor.remove("awayBotExplained");
        editor.remove("awayBotDebugVisible");
        editor.remove("schedule_explained");
        editor.remove("enrollmentWidgetNotNowTs");
        editor.commit();
        clearLocationData();
    }

    /**
     * Clears the monitored regions and location stats without touching the token, email or
     * disabled regions.
     */
    public void clearLocationData() {
        editor.remove("monitoredRegions");
        editor.remove("locationStats");
        editor.commit();
    }
}
