/*
 * Counts how often each app feature is used and sends those counts, with a header describing the
 * device and settings, as query parameters of a GET request to the stats endpoint in URL. It also
 * sends single error reports to the endpoint in BUG_URL. The three-argument constructor fills the
 * header fields from preferences, the licence object and the default locale, and seeds every
 * counter at zero. log increments a counter; send reads all non-zero counters, clears them and
 * fires the request. Network work runs in SendTask, an AsyncTask, so callers on the UI thread do
 * not block, and responses are only logged.
 */
package com.garlerix.notepad.services;

import android.os.AsyncTask;
import android.util.Log;

import com.garlerix.notepad.licence.NPLicenceIAP;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class Goo {
    /**
     * Header values sent with every send(). All but paid are set by the three-argument
     * constructor. paid is set only by updatePaid, so it is null until that runs.
     */
    private String sync;
    private String theme;
    private String version;
    private String androidVersion;
    private String app;
    private String device;
    private String lang;
    private String market;
    private String tablet;
    private String paid;

    public static String EVENT_USE = "US";
    public static String EVENT_VOTE = "VO";

    /**
     * Each FEA_ value is both a key of featureMap and the query parameter name its count is sent
     * under, so the values must stay distinct.
     */
    public static String FEA_DOSYNC = "sy";
    public static String FEA_NEWNOTE = "nno";
    public static String FEA_HELP = "hlp";
    public static String FEA_VIEWATTACH = "att";
    public static String FEA_PLAYSOUND = "snd";
    public static String FEA_NEWSOUND = "nsnd";
    public static String FEA_HIGHLIGHT = "col";
    public static String FEA_VIEWPIC = "pic";
    public static String FEA_NEWPIC = "npic";
    public static String FEA_NEWREMINDER = "nrem";
    public static String FEA_VIEWNOTE = "Vno";
    public static String FEA_VIEWLIST = "Vli";
    public static String FEA_GROUP = "grp";
    public static String FEA_NEWGROUP = "ngrp";
    public static String FEA_SEARCH = "sea";
    public static String FEA_ASK = "ask";
    public static String FEA_BUY = "buy";

    /**
     * Use count per feature key, filled with zeros by resetMap and zeroed again by send.
     */
    Map<String, Integer> featureMap;

    /**
     * feature must be one of the FEA_ keys seeded by resetMap, because the new count is the stored
     * count plus one. For example, two calls with FEA_SEARCH starting from zero leave sea at 2.
     */
    public void log(String event, String feature) {
        featureMap.put(feature, featureMap.get(feature) + 1);
        Log.v("GOO-ADD-LOG", feature + "---" + String.valueOf(featureMap.get(feature)));
    }

    public static String URL = "https://script.google.com/macros/s/STATS_SCRIPT_ID/exec";
    public static String BUG_URL = "https://script.google.com/macros/s/BUG_SCRIPT_ID/exec";
    
    /**
     * Only data is URL-encoded; file and line go into the query as they are. If encoding fails,
     * data is sent empty.
     */
    public void reportBug(String file, String line, String data) {
    	String dparams = "";
    	        
        try {
            dparams =  URLEncoder.encode(data, "utf-8"); 
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String bug_link = BUG_URL 
        		+ "?bug_meta="+file
        		+ "&l="+line
        		+ "&data="+dparams;
    	
    	Log.v("GOO-BUG", bug_link);
    	
        // The request goes out on SendTask's background thread, so this method returns at once and
        // the reply is only logged.
        new SendTask().execute(bug_link);          
    }

    public void send() {

        Log.v("GOO-SEND", "SENDING...");


        // Builds one &key=count pair per feature used since the last reset and skips zero counts.
        // With nno at 3, sea at 1 and the rest at 0, it yields &nno=3&sea=1, in whatever order the
        // HashMap iterates.
        String eparams= "";
        Iterator it = featureMap.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, Integer> mEntry = (Map.Entry<String, Integer>) it.next();
            String key = mEntry.getKey();
            int value = mEntry.getValue();
            if(value>0) {
                eparams = eparams + "&" + key + "=" + value;
            }
        }
        // The counters are cleared here, on the caller's thread, once read; uses logged from now
        // on go into the next send.
        resetMap();

        String cm = ",";
        String mparams = "";
        // The six header values are joined with commas into one gmeta value, which is URL-encoded
        // below, turning each comma into %2C.
        String meta = version + cm
                + androidVersion + cm
                + lang + cm
                + app + cm
                + device + cm
                + market;

        // These four values are appended without encoding. p reads PAID or FREE once updatePaid
        // has run.
        String head = "&p=" + paid
                + "&pt=" + tablet
                + "&s=" + sync
                + "&th="+ theme;

        // If encoding throws, mparams stays empty and gmeta goes out blank, while the counts are
        // still sent.
        try {
            mparams =  URLEncoder.encode(meta, "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.v("GOO-SEND",
                      URL
                        +"?gmeta="+mparams
                        +head
                        +eparams);

        // The counters were already reset above, so if this request fails, those counts are not
        // sent again.
        new SendTask().execute(URL
                        +"?gmeta="+mparams
                        +head
                        +eparams);

    }

    /**
     * Makes its one request on AsyncTask's background thread, since Android does not allow network
     * access on the main thread. There is no onPostExecute, so the returned string is dropped.
     */
    private class SendTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {
            String s = "error";
            try {
                Log.v("GOO-SENDTASK","sending MSSG");

                // On success s becomes null, because downloadUrl2 returns null. It stays error
                // only when an IOException is thrown, and that exception is then ignored.
                s = downloadUrl2(urls[0], null);
            } catch (IOException e) {

            }

            return s;
        }
    }

    public void updatePaid(boolean p) {
        if(p) {
            paid = "PAID";
        }
        else {
            paid = "FREE";
        }

    }

    /**
     * Leaves featureMap empty and every header field null; only the other constructor seeds the
     * counters.
     */
    public Goo() {
        featureMap = new HashMap<>();
    }

    /**
     * Settings are read once, here, so later changes to sync, theme or tablet mode show up only in
     * a new instance.
     */
    public Goo(String androidVersion, NPPreferenceService mPreferences, NPLicenceIAP li) {
        this.androidVersion = androidVersion;
        sync = "SYNOFF";
        if (mPreferences.getSyncActive()) {
            sync = "SYNON";
        }
        theme = "TH";
        // For example, a theme value of 2 gives TH2.
        theme += mPreferences.getTheme();
        tablet = "PHO";
        if (mPreferences.getTabletMode()) {
            tablet = "TAB";
        }

        Locale loc = Locale.getDefault();

        version = NPLicenceIAP.getVERSION();
        app = li.getApp();
        device = li.getDeviceName();
        // Language and country of the default locale, for example en-US. A locale with no country
        // gives just the language and a trailing hyphen.
        lang = loc.getLanguage() + "-" + loc.getCountry();
        market = "GP";

        Log.v("GOO-HEADER", "setu[");

        // The map must exist before resetMap fills it.
        featureMap = new HashMap<>();

        resetMap();

    }

    /**
     * Puts a zero under each of the 17 FEA_ keys. put replaces existing entries, so the same call
     * both seeds the map and clears the counts after send.
     */
    private void  resetMap() {

        featureMap.put(FEA_DOSYNC, 0);
        featureMap.put(FEA_NEWNOTE, 0);
        featureMap.put(FEA_HELP, 0);
        featureMap.put(FEA_VIEWATTACH, 0);
        featureMap.put(FEA_PLAYSOUND, 0);
        featureMap.put(FEA_NEWSOUND, 0);
        featureMap.put(FEA_HIGHLIGHT, 0);
        featureMap.put(FEA_VIEWPIC, 0);
        featureMap.put(FEA_NEWPIC, 0);
        featureMap.put(FEA_NEWREMINDER, 0);
        featureMap.put(FEA_VIEWNOTE, 0);
        featureMap.put(FEA_VIEWLIST, 0);
        featureMap.put(FEA_GROUP, 0);
        featureMap.put(FEA_NEWGROUP, 0);
        featureMap.put(FEA_SEARCH, 0);
        featureMap.put(FEA_ASK, 0);
        featureMap.put(FEA_BUY, 0);

    }

    // Requests the given URL and logs the response.
    public String downloadUrl2(String myurl, String token) throws IOException {
        URL url = new URL(myurl);

        Log.v("GOO--URL2",myurl);

        // openConnection does not connect yet. getInputStream below sends the GET and throws
        // IOException for HTTP error statuses, which then reaches SendTask.
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        try {
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            String rere = readIt2(in);

            // The status is logged only after the body has been read. getResponseCode reports the
            // status of that same finished response.
            Log.v("GOO--URL2", "The response is: " + urlConnection.getResponseCode());
            Log.v("GOO--URL2RERE", rere);

        } finally {
            // Runs on success and on any exception, so the connection is closed either way.
            urlConnection.disconnect();
        }
        // Returns null in every case; the body reaches only the log.
        return null;
    }

    /**
     * Reads the whole stream as UTF-8 and closes it even if reading fails. readLine drops line
     * breaks, so a body of a, newline, b comes back as ab. A null stream gives an empty string.
     */
    public static String readIt2(InputStream is) throws IOException {

        String result = "";

        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                is.close();
            }
            result = sb.toString();
        }

        return result;
    }
}
