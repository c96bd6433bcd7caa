/*
 * Declares the store operations behind a licence: teardown, product query, two purchase entry
 * points, recording a result and a per-product purchase status.
 */
package com.garlerix.notepad.licence;

import android.app.PendingIntent;

/**
 * A store connection as NPLicenceIAP drives it.
 */
public interface InAppBilling {

    public void destroy();
    public void queryAvaliable();
    public PendingIntent purchaseGP(String sku);
    public void purchaseAM(String sku);
    public void setPurchaseResult(String inVal);
    public int isPurchased(String sku);

}
