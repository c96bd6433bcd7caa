/*
 * Keeps the app's settings and small pieces of saved state in one private SharedPreferences file
 * named "NPSaveData", with one getter and, for most keys, one setter each. Every setter takes an
 * editor from the current preferences, re-fetches the same file, puts its values and commits them
 * at once. Some reads have side effects: the help getters and transferSyncProvider clear a flag so
 * that they act only once. Passwords are stored as salted PBKDF2 hashes, and a plain stored value
 * is rewritten as a hash the first time it matches.
 */
package com.garlerix.notepad.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.garlerix.notepad.model.NPCalendarModel;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Each instance reads and writes the same "NPSaveData" file, so values saved through one instance
 * can be read through any other instance built on the same context's application data.
 */
public class NPPreferenceService {

    private Context context;
    private SharedPreferences mPreferences;
    private Editor mPreferencesEditor;

    /**
     * Values returned by getPTMode; with the shown code only PHONE and LARGETABLET are ever
     * returned.
     */
    public static int PT_MODE_PHONE = 0;
    public static int PT_MODE_SMALLTABLET = 1;
    public static int PT_MODE_LARGETABLET = 2;
    /**
     * Stored as strings under "ThemeNew"; getTheme falls back to THEME_WHITE when nothing has been
     * saved.
     */
    public static final String THEME_WHITE = "0";
    public static final String THEME_YELLOW = "1";

    /**
     * Stored hashes look like the prefix, then the Base64 salt, a colon and the Base64 derived
     * key; checkPassword splits on that colon.
     */
    private static final String PASSWORD_HASH_PREFIX = "pbkdf2:";
    private static final int PASSWORD_HASH_ITERATIONS = 10000;
    /**
     * 256 bits gives a 32-byte key, 44 characters in NO_WRAP Base64, next to the 24 characters of
     * the 16-byte salt.
     */
    private static final int PASSWORD_HASH_BITS = 256;
    private static final int PASSWORD_SALT_BYTES = 16;

    public NPPreferenceService(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app; every key in this class lives in
        // this one file.
        mPreferences = context.getSharedPreferences("NPSaveData",Context.MODE_PRIVATE);
        mPreferencesEditor = mPreferences.edit();
    }



    public boolean useBuiltInCalendarEditPage(){
        return true;
    }

    /**
     * Read back by getSharePending, which returns false until this is first called.
     */
    public void setSharePending(boolean pend) {
        Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putBoolean("SharePend", pend);
        mPreferencesEditor.commit();
    }
    
    public boolean getSharePending() {
        return mPreferences.getBoolean("SharePend", false);
    }


    public boolean syncResources(){
        return true;
    }

    public String getCameraURI(){
        return mPreferences.getString("CURI", "");
    }

    /**
     * Stores the capture target URI as text so that NPResourceService.addPicture can find a camera
     * picture when the result intent carries no data; it must be set before the camera returns.
     */
    public void setCameraURI(String curi) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putString("CURI", curi);
        mPreferencesEditor.commit();
    }

    public long getLastOpenNote(){
        return mPreferences.getLong("LONote", 0);
    }

    public void setLastOpenNote(long i){
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putLong("LONote", i);
        mPreferencesEditor.commit();
    }

    public long getSHNote() {
        return mPreferences.getLong("SHNote", 0);
    }

    public void setSHNote(long sh) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putLong("SHNote", sh);
        mPreferencesEditor.commit();
    }

    private boolean isLargeTabletMode(){
        return true;
    }

    /**
     * Tablet mode off gives PT_MODE_PHONE; tablet mode on gives PT_MODE_LARGETABLET, because
     * isLargeTabletMode always returns true, so the SMALLTABLET value set first is always
     * overwritten.
     */
    public int getPTMode(){
        int tMode = PT_MODE_PHONE;
        if (getTabletMode()){
            tMode = PT_MODE_SMALLTABLET;
            if (isLargeTabletMode()){
                tMode = PT_MODE_LARGETABLET;
            }
        }
        return tMode;
    }


    /**
     * The ID, the name and the validity flag go into one commit, so a reader never sees a new ID
     * paired with the old name.
     */
    public void setDefaultCalendar(NPCalendarModel calendar) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putLong("DefaultCalendarID", calendar.getId());
        mPreferencesEditor.putString("DefaultCalendarName", calendar.getName());
        mPreferencesEditor.putBoolean("HasDefaultCalendar", true);
        mPreferencesEditor.commit();
    }


    /**
     * Always returns a model, even when none was saved: the name is then empty, the ID is 0 and
     * setValid(false) marks it unusable, so callers must check validity rather than null.
     */
    public NPCalendarModel getDefaultCalendar() {
        NPCalendarModel mRes = new NPCalendarModel(mPreferences.getString(
                "DefaultCalendarName", ""), "",
                mPreferences.getLong("DefaultCalendarID", 0));
        mRes.setValid(mPreferences.getBoolean("HasDefaultCalendar", false));
        return mRes;
    }



    /**
     * Only the flag is cleared; the old ID and name stay stored but getDefaultCalendar reports
     * them as not valid.
     */
    public void setNoDefaultCalendar() {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putBoolean("HasDefaultCalendar", false);
        mPreferencesEditor.commit();
    }

    /**
     * The ID and its "PendingEvent" flag are written together; hasPendingCalendarEventID reads the
     * flag, and getPendingCalendarEventID returns 0 if no ID was ever stored.
     */
    public void setPendingCalendarEventID(long lID){
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putLong("PendingEventID", lID);
        mPreferencesEditor.putBoolean("PendingEvent", true);
        mPreferencesEditor.commit();
    }

    public long getPendingCalendarEventID() {
        return mPreferences.getLong("PendingEventID", 0);
    }

    /**
     * Clears only the flag, so getPendingCalendarEventID still returns the last stored ID
     * afterwards.
     */
    public void setNOPendingCalendarEvent() {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putBoolean("PendingEvent", false);
        mPreferencesEditor.commit();
    }

    public boolean hasPendingCalendarEventID() {
        return mPreferences.getBoolean("PendingEvent", false);
    }

    public long getPendingEditCalendarEventUri(){
        return mPreferences.getLong("PendingEditEventID", 0);
    }

    /**
     * Same pairing as the pending-event setter, but under the separate "PendingEditEventID" and
     * "PendingEditEvent" keys, so a pending edit and a pending new event are tracked
     * independently.
     */
    public void setPendingEditCalendarEventUri(long eventID) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData", Context.MODE_PRIVATE);
        mPreferencesEditor.putLong("PendingEditEventID", eventID);
        mPreferencesEditor.putBoolean("PendingEditEvent" , true);
        mPreferencesEditor.commit();
    }

    public void setNOPendingEditCalendarEvent() {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData", Context.MODE_PRIVATE);
        mPreferencesEditor.putBoolean("PendingEditEvent", false);
        mPreferencesEditor.commit();
    }

    public boolean hasPendingEditCalendarEventID() {
        return mPreferences.getBoolean("PendingEditEvent", false);
    }


    /**
     * Stored as text, so callers get "22" when nothing is saved and must parse it themselves.
     */
    public String getFontSize(){
        return mPreferences.getString("FontSize", "22");
    }
    
    public boolean isAutoTitle(){
        return mPreferences.getBoolean("titles", true);
    }
    
    public boolean getKeyboardPopup(){
        return mPreferences.getBoolean("KeyboardPopup", true);
    }
    
    public boolean getKeyboardShake(){
        return mPreferences.getBoolean("KeyboardShake", false);
    }

    public void setShowDatesInTabletMode(boolean b) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putBoolean("ShowTabletDate", b);
        mPreferencesEditor.commit();
    }

    public boolean showDatesInTabletMode() {
        return mPreferences.getBoolean("ShowTabletDate", true);
    }

    public boolean getLinksClickable(){
        return mPreferences.getBoolean("Links", true);
    }

    public String getTheme(){
        return mPreferences.getString("ThemeNew", THEME_WHITE);
    }

    public void setTheme(String theme) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putString("ThemeNew", theme);
        mPreferencesEditor.commit();
    }

    public boolean isAllowedMobileData() {
        return mPreferences.getBoolean("MobileData", true);
    }

    public void setAllowMobileData(boolean allowMobileData) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putBoolean("MobileData", allowMobileData);
        mPreferencesEditor.commit();
    }

    public String getEvernoteGUID(){
        return mPreferences.getString("EvernoteGUID", "none");
    }

    public void setEvernoteGUID(String eGUID) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putString("EvernoteGUID", eGUID);
        mPreferencesEditor.commit();
    }
    
    public void setEvernoteCount(int count){
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putInt("EvernoteCount", count);
        mPreferencesEditor.commit();
    }
    
    public int getEvernoteCount(){
        return mPreferences.getInt("EvernoteCount", 0);
    }

    public long getLastSyncTime(){
        return mPreferences.getLong("SyncLastTime", 0);
    }

    public void setLastSync(long time) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData", Context.MODE_PRIVATE);
        mPreferencesEditor.putLong("SyncLastTime", time);
        mPreferencesEditor.commit();
    }

    /**
     * Reads the integer-typed key kept for transferSyncProvider; the current setting is the string
     * under "SyncProviderNew".
     */
    public int getSyncProvider_Old(){
        return mPreferences.getInt("SyncProvider", 0) ;
    }

    public String getSyncProvider(){
        return mPreferences.getString("SyncProviderNew", "0");
    }

    public void setSyncProvider_Old(int syncProvider) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putInt("SyncProvider", syncProvider);
        mPreferencesEditor.commit();
    }

    public void setSyncProvider(String syncProvider) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putString("SyncProviderNew", syncProvider);
        mPreferencesEditor.commit();
    }

    /**
     * One-time move of the integer provider setting into the string key, guarded by
     * "transferPref", which defaults to true. The flag is committed as false first, so later calls
     * skip the copy; then the old value is copied as text. For example, a stored 2 becomes "2",
     * and an absent old value becomes "0", which equals getSyncProvider's own default.
     */
    public void transferSyncProvider(){
        if (mPreferences.getBoolean("transferPref", true)){
            final Editor mPreferencesEditor = mPreferences.edit();
            mPreferences = context.getSharedPreferences("NPSaveData", Context.MODE_PRIVATE);
            mPreferencesEditor.putBoolean("transferPref", false);
            mPreferencesEditor.commit();
            String pref = String.valueOf(getSyncProvider_Old());
            setSyncProvider(pref);
        }
    }
    
    public boolean getSyncActive(){
        return mPreferences.getBoolean("SyncActive", false) ;
    }

    public void setSyncActive(boolean active) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putBoolean("SyncActive", active);
        mPreferencesEditor.commit();
    }

    /**
     * One-shot read: the first call returns true and at once stores false, so every later call
     * returns false. Callers should call it only when they are about to show the help.
     */
    public boolean getShowHelpv2(){
        boolean tmpHelp = mPreferences.getBoolean("showhelpv2",true);
        if (tmpHelp){
            final Editor mPreferencesEditor = mPreferences.edit();
            mPreferences = context.getSharedPreferences("NPSaveData",
                    Context.MODE_PRIVATE);
            mPreferencesEditor.putBoolean("showhelpv2", false);
            mPreferencesEditor.commit();
        }
        return tmpHelp;
    }

    /**
     * Same one-shot pattern as getShowHelpv2, under its own key "showhelpv3B", so this help shows
     * once regardless of the v2 flag.
     */
    public boolean getShowHelpv3() {
        boolean tmpHelp = mPreferences.getBoolean("showhelpv3B", true);
        if (tmpHelp) {
            final Editor mPreferencesEditor = mPreferences.edit();
            mPreferences = context.getSharedPreferences("NPSaveData",
                    Context.MODE_PRIVATE);
            mPreferencesEditor.putBoolean("showhelpv3B", false);
            mPreferencesEditor.commit();
        }
        return tmpHelp;
    }

    public boolean getAutoCorrect(){
        return mPreferences.getBoolean("autocorrect", true);
    }

    public void setAutoCorrect(boolean ac) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putBoolean("autocorrect", ac);
        mPreferencesEditor.commit();
    }


    public boolean getTabletMode(){
        return mPreferences.getBoolean("tabletmode", false);
    }

    public void setTabletMode(boolean tm) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putBoolean("tabletmode", tm);
        mPreferencesEditor.commit();
    }

    public void toggleTabletMode() {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        // getTabletMode is read before this commit, so the stored value becomes the negation of
        // the current one; with nothing saved, false becomes true.
        mPreferencesEditor.putBoolean("tabletmode", !getTabletMode());
        mPreferencesEditor.commit();
    }


    /**
     * Returns and stores the negation of the current setting; with nothing saved, the default true
     * becomes false.
     */
    public boolean toggleAutoCorrect(){
        boolean ac = false;
        if (getAutoCorrect() == true){
            ac = false;
        }
        else if (getAutoCorrect() == false){
            ac = true;
        }
        setAutoCorrect(ac);
        return ac;
    }
    
    
    public boolean getDateFormat(){
        return mPreferences.getBoolean("dateformat", true);
    }


    public void setDateFormat(boolean df) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putBoolean("dateformat", df);
        mPreferencesEditor.commit();
    }
    
    

    /**
     * Same toggle as toggleAutoCorrect for "dateformat", whose default is also true.
     */
    public boolean toggleDateFormat(){
        boolean df = false;
        if (getDateFormat() == true){
            df = false;
        }
        else if (getDateFormat() == false){
            df= true;
        }
        setDateFormat(df);
        return df;
    }


    /**
     * Kept separately from the password itself; setPassword does not change this flag, so callers
     * set both.
     */
    public void setPasswordExists(boolean passwordEnabled) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putBoolean("PasswordExists", passwordEnabled);
        mPreferencesEditor.commit();
    }


    public boolean getPasswordExists(){
        return mPreferences.getBoolean("PasswordExists", false);
    }


    /**
     * Never stores the input as given: hashPassword adds a fresh random salt, so saving the same
     * password twice gives different stored strings.
     */
    public void setPassword(String inputPassword) {
        final Editor mPreferencesEditor = mPreferences.edit();
        mPreferences = context.getSharedPreferences("NPSaveData",
                Context.MODE_PRIVATE);
        mPreferencesEditor.putString("Password", hashPassword(inputPassword));
        mPreferencesEditor.commit();
    }

    /**
     * Stored values with the hash prefix are checked by deriving a key from the input with the
     * stored salt and comparing it in constant time through MessageDigest.isEqual. If the prefix
     * is missing, the colon split does not give two parts, or Base64 decoding fails, the input is
     * compared with the stored text as is. A match of that kind returns true and, when a
     * "Password" key exists, rewrites it in hashed form so that the next check takes the hash
     * path.
     */
    public boolean checkPassword(String passwordToCheck) {
        boolean res=false;
        String mPassword = mPreferences.getString("Password", "none");
        if (mPassword.startsWith(PASSWORD_HASH_PREFIX)) {
            // Base64 output never contains a colon, so a well-formed stored value always splits
            // into exactly the salt and the key.
            String[] parts = mPassword.substring(PASSWORD_HASH_PREFIX.length()).split(":");
            if (parts.length == 2) {
                try {
                    byte[] salt = Base64.decode(parts[0], Base64.NO_WRAP);
                    byte[] expected = Base64.decode(parts[1], Base64.NO_WRAP);
                    return MessageDigest.isEqual(expected, deriveKey(passwordToCheck, salt));
                } catch (IllegalArgumentException e) {
                    // not an encoded hash, compare as stored text below
                }
            }
        }
        if (passwordToCheck.equals(mPassword)) {
            res = true;
            if (mPreferences.contains("Password")) {
                setPassword(passwordToCheck);
            }
        }
        return res;
    }

    /**
     * SecureRandom draws a new 16-byte salt on each call; the salt is stored beside the key
     * because deriveKey needs the same salt to check a password later.
     */
    private static String hashPassword(String password) {
        byte[] salt = new byte[PASSWORD_SALT_BYTES];
        new SecureRandom().nextBytes(salt);
        return PASSWORD_HASH_PREFIX + Base64.encodeToString(salt, Base64.NO_WRAP) + ":"
                + Base64.encodeToString(deriveKey(password, salt), Base64.NO_WRAP);
    }

    /**
     * PBKDF2 with HMAC-SHA1 and 10000 iterations gives 32 bytes for the same password and salt
     * every time. A missing algorithm is rethrown as an unchecked IllegalStateException, so
     * neither setPassword nor checkPassword declares a checked exception.
     */
    private static byte[] deriveKey(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt,
                    PASSWORD_HASH_ITERATIONS, PASSWORD_HASH_BITS);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

}
