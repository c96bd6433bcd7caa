// Stand-in for the Nokia in-app payment service interface (in-process only, no parcel marshalling).
package com.nokia.payment.iap.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INokiaIAPService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	void setProductMappings(int apiVersion, String packageName, Bundle productMappings) throws RemoteException;

	Bundle getProductDetails(int apiVersion, String packageName, String type, Bundle productsBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String productId, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, Bundle queryBundle, String continuationToken) throws RemoteException;

	public static abstract class Stub extends Binder implements INokiaIAPService {

		private static final String DESCRIPTOR = "com.nokia.payment.iap.aidl.INokiaIAPService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service as an interface when it lives in this process, else null. */
		public static INokiaIAPService asInterface(IBinder binder) {
			if (binder == null) return null;
			// A binder from another process gives null here, where a generated AIDL stub would
			// wrap it in a proxy.
			return (INokiaIAPService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
