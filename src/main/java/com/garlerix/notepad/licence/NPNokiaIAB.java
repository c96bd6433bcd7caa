/*
 * Connects to the payment enabler's billing service and answers licence questions for the notepad
 * from that service plus values kept in the "NPSave" shared preferences. The constructor binds the
 * service; when the connection arrives, the callback checks billing support, registers the product
 * mapping and tells the listener. queryAvaliable, purchaseGP and checkServerPurchase all go
 * through mService, which is set only by that connection callback. isPurchased combines a purchase
 * stamp, a permanent stamp and a one-time check flag, asking the service only when those stored
 * values leave the answer open.
 */
package com.garlerix.notepad.licence;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.garlerix.notepad.helpers.NPBillingListener;
import com.nokia.payment.iap.aidl.INokiaIAPService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NPNokiaIAB implements InAppBilling {

    public static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Used only as the value the product mapping pairs with PRODUCT_ID; every other service call
     * passes PRODUCT_ID itself.
     */
    public static String ITEM_FULL = "notepadfree.main";
    public static String PRODUCT_ID = "1215907";

    public static String INTENT = "com.nokia.payment.iapenabler.InAppBillingService.BIND";
    private INokiaIAPService mService;
    private Context mContext;
    private Activity mActivity;
    private NPBillingListener mListener;
    private ServiceConnection mServiceConn;
    private boolean bConnected = false;

    /**
     * PING holds the millisecond time of a purchase and is reset to 0 when the service no longer
     * lists it; PERMA is written once a purchase is still confirmed more than a day after that
     * stamp.
     */
    private static String PERMA = "NSSyncPermaStamp";
    private static String PING = "NSSyncPingStamp";

    public NPNokiaIAB(NPBillingListener inListener, Context inContext, Activity inActivity){
        mListener = inListener;
        mContext = inContext;
        mActivity = inActivity;
        Log.v("CN NK IAB", "NK Service cerated");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Drops the proxy; it is set again only when the next connection callback runs.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bConnected = true;
                Log.v("NokiaIAB", "ServiceConnected1");
                mService = INokiaIAPService.Stub.asInterface(service);
                // Starting at 1 means a RemoteException counts as unsupported, so neither the
                // mapping nor the listener call happens.
                int response = 1;
                try {
                    response = mService.isBillingSupported(3, NPLicenceIAP.PACKAGE, ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Every response check in this class treats 0 as success.
                if (response == 0) {
                    Bundle b = new Bundle();
                    // The bundle pairs the service-side product id (key) with the app's item name
                    // (value).
                    b.putString(PRODUCT_ID, ITEM_FULL);
                    try {
                        mService.setProductMappings(3, NPLicenceIAP.PACKAGE, b);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    mListener.onGooglePlayReady();
                } else {
                    Log.v("NokiaIAB", "Billing Not Supported");
                }
                Log.v("NokiaIAB", "ServiceConnected2");
            }
        };

        Intent payment_enabler = new Intent(INTENT);
        payment_enabler.setPackage("com.nokia.payment.iapenabler");
        // Setting the package makes the intent explicit, so only that package's service is bound;
        // BIND_AUTO_CREATE starts it if it isn't running.
        inActivity.bindService(payment_enabler, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public ServiceConnection getServiceConn() { return  mServiceConn; }

    @Override
    public void destroy() {
        if (mServiceConn != null) {
            mActivity.unbindService(mServiceConn);
        }
    }

    @Override
    public void queryAvaliable() {
        Log.v("NokiaIAB", "Query start");
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(PRODUCT_ID);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        Bundle skuDetails = null;
        try {
            skuDetails = mService.getProductDetails(3, NPLicenceIAP.PACKAGE, ITEM_TYPE_INAPP, querySkus);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Stays empty when the call throws, returns nothing, gives a nonzero code or lists no
        // matching product; the listener is called with the price in every case, and if several
        // entries match, the last one wins.
        String mMainPrice = "";
        if (skuDetails!=null) {
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                //response received
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                for (String thisResponse : responseList) {
                    JSONObject object;
                    try {
                        object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");
                        String price = object.getString("price");
                        if (sku.equals(PRODUCT_ID)) {
                            mMainPrice = price;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Log.v("NokiaIAB", "Query");
        mListener.onGooglePlayStatusReady(mMainPrice);
    }

    @Override
    public PendingIntent purchaseGP(String sku) {
        Log.v("NokiaIAB", "Attempt Purchase");
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = mService.getBuyIntent(3, NPLicenceIAP.PACKAGE,
                    PRODUCT_ID, ITEM_TYPE_INAPP, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Stays null when the call throws or the code isn't 0, so callers must check for null
        // before launching it.
        PendingIntent pendingIntent = null;
        if (buyIntentBundle!=null) {
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                Log.v("NokiaIAB", "Return Intent");
            }
        }

        return pendingIntent;
    }

    @Override
    public void purchaseAM(String sku) {
    }

    @Override
    public void setPurchaseResult(String inVal) {
        // inVal is ignored; only the purchase stamp that isPurchased reads is written.
        createPurchaseTimeStamp();
        Log.v("NokiaIAB", "SET PURCHASE RESULT");
    }

    private void createPurchaseTimeStamp() {
        SharedPreferences info = mContext.getSharedPreferences("NPSave", 0);
        SharedPreferences.Editor edit = info.edit();
        long stamp = System.currentTimeMillis();
        edit.putLong(PING, stamp);
        // commit writes synchronously, so an isPurchased call made right after sees the new stamp.
        edit.commit();
        Log.v("NokiaIAB", "cREATE pURCHASE TIME STAMP");
    }

    private void createPermaTimeStamp() {
        SharedPreferences info = mContext.getSharedPreferences("NPSave", 0);
        SharedPreferences.Editor edit = info.edit();
        long stamp = System.currentTimeMillis();
        edit.putLong(PERMA, stamp);
        Log.v("NokiaIAB", "Create Perma Timestamp : " + stamp);
        edit.commit();
    }

    private void clearAllPurchaseRecords() {

    }

    /**
     * Returns 0 when the call throws or the response code isn't 0, 1 when PRODUCT_ID isn't among
     * the owned items, and 2 when it is.
     */
    private int checkServerPurchase() {
        Log.v("NokiaIAB", "Call check server purchase");
        Bundle ownedItems = null;
        try {
            ownedItems = mService.getPurchases(3, NPLicenceIAP.PACKAGE, ITEM_TYPE_INAPP, null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (ownedItems != null) {
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> outSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> outPurchaseInfoList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                // The loop is bounded by the data list but indexes the SKU list at the same
                // position, so both lists must have the same length.
                for (int i = 0; i < outPurchaseInfoList.size(); i++) {
                    String sku = outSkus.get(i);
                    if (sku.equals(PRODUCT_ID)) {
                        Log.v("NokiaIAB", "item purchased");
                        return 2;
                    }
                }
                Log.v("NokiaIAB", "item not purchased");
                return 1;
            }
        }
        Log.v("NokiaIAB", "server failed");
        return 0;
    }

    @Override
    public int isPurchased(String sku) {
        Log.v("NokiaIAB", "is purchased ?");
        SharedPreferences info = mContext.getSharedPreferences("NPSave", 0);
        SharedPreferences.Editor edit = info.edit();

        // A nonzero permanent stamp answers at once, with no service call.
        long permastamp = info.getLong(PERMA, 0);
        if (permastamp!=0) {
            Log.v("NokiaIAB", "Has a permastamp : " + permastamp);
            return 5456737;
        }

        long firststamp = info.getLong(PING, 0);
        if (firststamp != 0) {
            Log.v("NokiaIAB", "Has a first stamp : " + firststamp);
            Log.v("NokiaIAB", "Checking server, ");
            int serverResponse = checkServerPurchase();
            // When the service can't be reached, an existing purchase stamp keeps the same answer
            // as a confirmed purchase.
            if (serverResponse == 0) {
                Log.v("NokiaIAB", "no response");
                // do nothing
                return 5456737;
            }
            if (serverResponse == 1) {
                // if no longer valid
                Log.v("NokiaIAB", "NO LONGER VALID, REMOVE STAMP");
                // The stored stamp becomes 0 so the next call takes the first-request branch, but
                // the local firststamp is still nonzero, so this call skips that branch and
                // returns 5.
                edit.putLong(PING, 0);
                edit.commit();
            } else {
                Log.v("NokiaIAB", "IS VALID, check for convert to perma stamp");
                // if still valid, check for converting to permastamp after one day
                long day = 3600 * 1000 * 24;
                long purchasetTime = firststamp;
                long purchasePrmaTime = purchasetTime + day;
                long timeNow = System.currentTimeMillis();
                if (timeNow > purchasePrmaTime) {
                    createPermaTimeStamp();
                    Log.v("NokiaIAB", "IS VALID, PERMA STAMP CREATED");
                }
                return 5456737;
            }
        }
        if (firststamp == 0) {
            Log.v("NokiaIAB", "NO FIRST STAMP");
            // this is a first request
            // launch query
            boolean Once = info.getBoolean("Once213", true);
            if (!Once) {
                return 8;
            }
            Log.v("NokiaIAB", "RUNNING ONCE");
            // has never purchased before
            // first time activation or not sure server response
            int serverResponse = checkServerPurchase();
            if (serverResponse == 0) {
                // no response
                Log.v("NokiaIAB", "NO RESPONSE, TRY AGAIN LATER...");
                // The flag is left true here, so the service is asked again on the next call.
                return 10;
            } else {
                // if not purchased, just show trial message, quit check.
                if (serverResponse == 1) {
                    Log.v("NokiaIAB", "NOT PURCHASED, WILL NOT TRY AGAIN");
                    edit.putBoolean("Once213", false);
                    edit.commit();
                    return 18;
                } else {
                    // if purchased, save actual start time, and show access.
                    if (serverResponse == 2) {
                        Log.v("NokiaIAB", "PURCHASED, CREATE STAMP ");
                        createPurchaseTimeStamp();
                        edit.putBoolean("Once213", false);
                        edit.commit();
                        return 5456737;
                    }
                }
            }
        }
        // Reached only after the purchase stamp has been removed at the step above.
        return 5;
    }
}
