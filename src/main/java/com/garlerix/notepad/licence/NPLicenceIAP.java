/*
 * Keeps the full-version licence in step with an in-app store connection. doResume creates the
 * connection only once, and destroy closes and drops it, so the next doResume opens a fresh one.
 * While no connection exists, the query and purchase calls do nothing and getLicenceOnce returns
 * the last known answer.
 */
package com.garlerix.notepad.licence;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.garlerix.notepad.activity.NPSettingsActivity;
import com.garlerix.notepad.helpers.NPBillingListener;
import com.garlerix.notepad.services.NPLicence;

/**
 * Licence backed by the in-app store. Paid only once the store has said so; the answer is kept
 * for getLicenceSecond. doResume opens the store connection, destroy and GPdestroy close it.
 */
public class NPLicenceIAP extends NPLicence {

    public static final String PACKAGE = "com.garlerix.notepadfree";

    private Activity mActivity;
    private Context mContext;
    private NPBillingListener mListener;
    private InAppBilling mIAB;
    private boolean bLicenced = false;

    public NPLicenceIAP() {
    }

    public NPLicenceIAP(Activity activity, Context context, NPBillingListener listener) {
        mActivity = activity;
        mContext = context;
        mListener = listener;
    }

    public void doResume() {
        if (mIAB == null) {
            mIAB = new NPNokiaIAB(mListener, mContext, mActivity);
        }
    }

    public void destroy() {
        if (mIAB != null) {
            mIAB.destroy();
            mIAB = null;
        }
    }

    public void GPdestroy() {
        destroy();
    }

    public boolean getLicenceOnce() {
        if (mIAB != null) {
            // Only an exact match of this status value counts as purchased; any other value clears
            // a licence that was set earlier.
            bLicenced = mIAB.isPurchased(NPNokiaIAB.ITEM_FULL) == 5456737;
        }
        return bLicenced;
    }

    public void setLicenceOnce(boolean licenced) {
        bLicenced = licenced;
    }

    public boolean getLicenceSecond() {
        return bLicenced;
    }

    public void query() {
        if (mIAB != null) {
            mIAB.queryAvaliable();
        }
    }

    public void startPurchase(Activity activity) {
        if (mIAB == null) {
            return;
        }
        // A null PendingIntent means nothing is launched and the purchase quietly does not start.
        // The request code routes the store's answer to the activity's onActivityResult.
        PendingIntent pendingIntent = mIAB.purchaseGP(NPNokiaIAB.ITEM_FULL);
        if (pendingIntent != null) {
            try {
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        NPSettingsActivity.NOKIA_PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPurchased() {
        if (mIAB != null) {
            mIAB.setPurchaseResult(NPNokiaIAB.ITEM_FULL);
        }
        // This is set even without a connection, so getLicenceSecond reports the app as paid from
        // then on.
        bLicenced = true;
    }
}
