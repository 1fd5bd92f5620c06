/*
 * Talks to the backend with blocking HTTP POST requests, using the base URL from the
 * "happybday.backend" system property. fetchServerSettings sends app info as JSON and copies the
 * returned flag and ad identifiers into two SharedPreferences files, "fb" and "server_settings".
 * verifyPurchase and verifyPromoCode post to the same billing path, are told apart by the "verify"
 * header, and return true only when the server answers 200 with verifiedOk true and the same
 * nounce echoed back. isNetworkAvailable is a separate check that uses no network call.
 */
package com.galvezo.happybday.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.galvezo.happybday.services.BackupStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.json.JSONTokener;

import timber.log.Timber;

public class BackendClient {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True whenever the system reports an active network, without checking that the network is
		// actually connected.
		return cm.getActiveNetworkInfo() != null;
	}

	public void fetchServerSettings(Context context) {
		try {
			int status = BackupStore.getBackupStatus(context);
			// Any positive backup status counts as paid: 1 sends adFree "1", while 0 or a negative
			// status sends "0".
			boolean paidApp = status > 0;

			JSONObject appInfoObject = new JSONObject();
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String appVersion = pInfo.versionName;

			appInfoObject.put("platform", "android");
			appInfoObject.put("adFree", paidApp ? "1" : "0");
			// language is always sent as "0", and appVersion is the installed versionName.
			appInfoObject.put("language", "0");
			appInfoObject.put("appVersion", appVersion);

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(System.getProperty("happybday.backend", "https://backend.example/") + "happybday/messages?version=2");
			post.setHeader("Content-Type", "text/html; charset=UTF-8");

			StringEntity entity = new StringEntity(appInfoObject.toString(), "UTF-8");
			post.setEntity(entity);

			HttpResponse response = client.execute(post);
			if (response != null) {
				if (response.getStatusLine() != null) {
					// A missing response, a missing status line or any status other than 200
					// leaves both preference files unchanged.
					if (response.getStatusLine().getStatusCode() == 200) {
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = bufferedReader.readLine()) != null) {
							sb.append(line + "\n");
						}

						// Lines are rejoined with newlines, which the JSON tokenizer skips as
						// whitespace.
						JSONObject serverMessages = new JSONObject(new JSONTokener(sb.toString()));

						// getInt and getString throw when a key is missing, so one absent field
						// skips every write below and ends in the catch.
						int useFacebookFeedDialog = serverMessages.getInt("useFacebookFeedDialog");
						String adnroidAdmobId = serverMessages.getString("androidAdmobGroupId");
						String androidGoogleInterstitialAdID = serverMessages.getString("androidGoogleInterstitialAdID");
						String androidGoogleAdID = serverMessages.getString("androidGoogleAdID");
						String androidAmazonAppKey = serverMessages.getString("androidAmazonAppKey");
						String androidMMediaAdId = serverMessages.getString("androidMMediaAdId");
						String androidAdmobApp = serverMessages.getString("androidAdmobApp");

						// The feed dialog flag goes to the "fb" file and is committed on its own,
						// before the ad identifiers are written.
						SharedPreferences settings = context.getSharedPreferences("fb", Context.MODE_PRIVATE);
						SharedPreferences.Editor prefEditor = settings.edit();
						prefEditor.putInt("useFacebookFeedDialog", useFacebookFeedDialog);
						prefEditor.commit();

						SharedPreferences serverSettings = context.getSharedPreferences("server_settings", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = serverSettings.edit();

						// Stored under the key "adnroidAdmobId" as spelled here, with the value
						// read from "androidAdmobGroupId".
						editor.putString("adnroidAdmobId", adnroidAdmobId);
						if (androidGoogleAdID != null) {
							editor.putString("androidGoogleAdID", androidGoogleAdID);
						}

						if (androidGoogleInterstitialAdID != null) {
							editor.putString("androidGoogleInterstitialAdID", androidGoogleInterstitialAdID);
						}

						if (androidAmazonAppKey != null) {
							editor.putString("androidAmazonAppKey", androidAmazonAppKey);
						}

						if (androidMMediaAdId != null) {
							editor.putString("androidMMediaAdId", androidMMediaAdId);
						}

						if (androidAdmobApp != null) {
							editor.putString("androidAdmobApp", androidAdmobApp);
						}
						editor.commit();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Static and independent of any instance state; the caller's thread waits until the server
	 * replies or the call fails.
	 */
	public static boolean verifyPurchase(String signedData, String signature, String nounce) {
		try {
			JSONObject json = new JSONObject();
			json.put("signedData", signedData);
			json.put("signature", signature);
			json.put("nounce", nounce);

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(System.getProperty("happybday.backend", "https://backend.example/") + "happybday/billing");
			httpPost.setHeader("Content-Type", "text/html; charset=UTF-8");
			// The "verify" header selects the check on the billing path: "android" here, "promo"
			// in verifyPromoCode.
			httpPost.setHeader("verify", "android");

			// Unlike fetchServerSettings, no charset is passed to this entity.
			StringEntity se = new StringEntity(json.toString());
			httpPost.setEntity(se);

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();

			// Only a 200 reply with a body is parsed; anything else is logged and the method
			// returns false.
			if (entity != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200) {
				BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));

				String line = null;
				StringBuffer jsonBuffer = new StringBuffer();
				while ((line = in.readLine()) != null) {
					jsonBuffer.append(line);
				}
				in.close();

				JSONObject resultJson = new JSONObject(jsonBuffer.toString());
				boolean verifiedOk = resultJson.getBoolean("verifiedOk");
				// The echoed nounce is compared ignoring case, so sending "ab12" and getting back
				// "AB12" still passes. nounceOK already includes verifiedOk, so the result equals
				// nounceOK.
				boolean nounceOK = verifiedOk && nounce.equalsIgnoreCase(resultJson.getString("nounce"));

				return (verifiedOk && nounceOK);
			}
			Timber.i("Failed to verify return code, status code: " +
					(response.getStatusLine() == null ? "null" : "" + response.getStatusLine().getStatusCode()));
		} catch (Exception e) {
			Timber.d(e, "Faield to verify transaction");
		}
		// Reached after any exception as well, including a reply that lacks verifiedOk or nounce.
		return false;
	}

	/**
	 * Follows the same request and reply rules as verifyPurchase, with the code and nounce as the
	 * body and "promo" in the verify header.
	 */
	public static boolean verifyPromoCode(String promoCode, String nounce) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("code", promoCode);
			requestJson.put("nounce", nounce);

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(System.getProperty("happybday.backend", "https://backend.example/") + "happybday/billing");
			httpPost.setHeader("Content-Type", "text/html; charset=UTF-8");
			httpPost.setHeader("verify", "promo");

			StringEntity se = new StringEntity(requestJson.toString());
			httpPost.setEntity(se);

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();

			if (entity != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200) {
				BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));

				String line = null;
				StringBuffer jsonBuffer = new StringBuffer();
				while ((line = in.readLine()) != null) {
					jsonBuffer.append(line);
				}
				in.close();

				JSONObject resultJson = new JSONObject(jsonBuffer.toString());
				boolean verifiedOk = resultJson.getBoolean("verifiedOk");
				boolean nounceOK = verifiedOk && nounce.equalsIgnoreCase(resultJson.getString("nounce"));

				return (verifiedOk && nounceOK);
			}
			Timber.i("Failed to verify promo code, status code: " +
					(response.getStatusLine() == null ? "null" : "" + response.getStatusLine().getStatusCode()));
		} catch (Exception e) {
			Timber.d(e, "Failed to verify promo code");
		}
		return false;
	}
}
