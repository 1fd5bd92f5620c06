/*
 * Static helpers that check which sharing targets exist on the device and build the Intents that
 * send a wish, made of text and an optional image Uri, through Facebook, text messages, email, the
 * com.whatsapp package, apps whose names contain "twi", phone calls and the com.facebook.orca
 * package. Checks query PackageManager with a probe Intent or a package name. The builders return
 * an Intent for the caller to start, and createMmsIntent, createEmailIntent and
 * createTwitterIntent can return null; shareToFacebook starts its share itself. Those three
 * builders resolve every activity for a probe action, keep the matches, pin each to its package
 * and wrap the first in a chooser, passing the rest as EXTRA_INITIAL_INTENTS.
 */
package com.galvezo.happybday.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.galvezo.happybday.CardChooserActivity;
import com.galvezo.happybday.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareIntents {

    /**
     * Builds throwaway photo content from a bundled drawable only to ask ShareDialog.canShow
     * whether a photo share can be shown; nothing is displayed.
     */
    public static boolean isFacebookShareAvailable(Activity activity) {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.arrow)).build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareDialog shareDialog = new ShareDialog(activity);
        return shareDialog.canShow(content);
    }

    /**
     * With an image Uri the photo goes through the SDK share dialog and the outcome reaches callback
     * under requestId; without one, a people search for friendName opens instead.
     */
    public static void shareToFacebook(Activity activity, CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback,
                                       int requestId, String friendName, Uri imageUri) {
        if (imageUri != null) {
            try {
                // Decodes the whole image into memory; an unreadable image is reported to callback as
                // an error.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                ShareDialog shareDialog = new ShareDialog(activity);
                // The result comes back through the activity's onActivityResult, which must hand
                // it to callbackManager for callback to be called.
                shareDialog.registerCallback(callbackManager, callback, requestId);
                shareDialog.show(content);

            } catch (IOException e) {
                e.printStackTrace();
                callback.onError(new FacebookException(e));
            }
        } else {
            // Without an image, a browser search for the name opens through ACTION_VIEW, started
            // for result under the same requestId.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://www.facebook.com/search/people/?q=" + friendName));
            activity.startActivityForResult(browserIntent, requestId);
        }
    }

    /**
     * Probes with an sms: Uri carrying a fixed number; true when at least one activity can view
     * it.
     */
    public static boolean hasSmsApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:" + "5550100"));
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        return (activities.size() > 0);
    }

    /**
     * Check for targets that need nothing installed; it takes no decision.
     */
    public static boolean isAlwaysAvailable(Context context) {
        return true;
    }

    /**
     * Uses the same probe and "twi" match as createTwitterIntent: an ACTION_SEND of image/jpeg,
     * matched on the lower-cased package or activity name, and the loop stops at the first match.
     */
    public static boolean hasTwitterApp(Context context) {
        boolean result = false;
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        final List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(
                intent, 0);
        if (!activities.isEmpty()) {
            for (ResolveInfo app : activities) {
                if (app.activityInfo.packageName.toLowerCase().contains("twi")
                        || app.activityInfo.name.toLowerCase().contains("twi")) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Probes ACTION_CALL with a tel: Uri carrying a fixed number; true when any activity resolves
     * it.
     */
    public static boolean hasCallApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + "5550100"));
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        return (activities.size() > 0);
    }

    public static Intent createMmsIntent(Activity activity, String phoneNumber, String body, Uri imageUri) {
        // Keeps only the dialable part of the number, so formatting such as spaces, dashes and
        // parentheses is dropped; "12-34 56" becomes "123456".
        String telephone = PhoneNumberUtils.extractNetworkPortion(phoneNumber);

        // With no usable number the Uri is a bare mmsto:, which still resolves messaging apps but
        // names no recipient.
        String urlValue = (TextUtils.isEmpty(telephone)) ? "mmsto:" : "mmsto:" + telephone;

        // This intent only serves to find the apps that handle mmsto:; it is never returned.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse(urlValue));
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra("sms_body", body);
        sendIntent.setData(Uri.parse(urlValue));

        List<ResolveInfo> activityList = activity.getPackageManager().queryIntentActivities(sendIntent, 0);
        List<Intent> targetedShareIntents = new ArrayList<>(); //create Intent list based on Activity list
        for (ResolveInfo app : activityList) {
            String packageName = app.activityInfo.packageName;
            // Each target is a plain ACTION_SEND pinned to one package, so the recipient number is
            // not carried; the body goes in both EXTRA_TEXT and sms_body so either key is filled.
            Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
            if (body != null) {
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, body);
            }
            if (body != null) {
                targetedShareIntent.putExtra("sms_body", body);
            }
            targetedShareIntent.setPackage(packageName);
            targetedShareIntents.add(targetedShareIntent);

            // The type is set after the intent joins the list, which still applies because the
            // list holds the same object.
            if (imageUri != null) {
                targetedShareIntent.setType("image/png");
                targetedShareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
            else
            {
                targetedShareIntent.setType("text/plain");
            }
        }
        // No app takes mmsto: gives null, as createEmailIntent does for no mail app.
        if (targetedShareIntents.isEmpty()) {
            return null;
        }
        // remove(0) makes the first target the chooser's main intent so it is not offered a second
        // time among the initial intents.
        Intent choose = Intent.createChooser(targetedShareIntents.remove(0), activity.getResources().getString(R.string.send_text_message));
        choose.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        return choose;
    }

    /**
     * No app filtering here: the system resolves whichever apps handle sms:, and the text rides in
     * the sms_body extra.
     */
    public static Intent createSmsIntent(Context context, String phoneNumber, String body) {
        String address = PhoneNumberUtils.extractNetworkPortion(phoneNumber);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setType("text/plain");
        String urlValue = (TextUtils.isEmpty(address)) ? "sms:" : "sms:" + address;
        sendIntent.setData(Uri.parse(urlValue));
        sendIntent.putExtra("sms_body", body);
        return sendIntent;
    }

    public static Intent createEmailIntent(Context context, String emailAddress, String subject, String body, Uri imageUri, String bottomText) {

        List<Intent> targetedShareIntents = new ArrayList<>(); //create Intent list based on Activity list

        // Tries image/png first and falls back to image/jpeg only when no activity takes a png
        // send.
        String mimeType = "image/png";
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType(mimeType);
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
        if (resInfo.isEmpty()) {
            mimeType = "image/jpeg";
            share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType(mimeType);
            resInfo = context.getPackageManager().queryIntentActivities(share, 0);
        }

        // Stays null when neither type resolves any activity.
        Intent email = null;

        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                Intent targetedShared = new Intent(android.content.Intent.ACTION_SEND);
                targetedShared.setType(mimeType);

                // A target counts as an email app when its lower-cased package or activity name
                // contains "mail".
                if (info.activityInfo.packageName.toLowerCase().contains("mail") ||
                        info.activityInfo.name.toLowerCase().contains("mail")) {

                    if (!TextUtils.isEmpty(emailAddress)) {
                        targetedShared.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                    }
                    targetedShared.putExtra(Intent.EXTRA_SUBJECT, subject);
                    if (bottomText == null) {
                        targetedShared.putExtra(android.content.Intent.EXTRA_TEXT, body);
                    } else {
                        // Appends the footer after blank lines and an underline; body "Hi" with
                        // bottomText "Bye" gives "Hi\n\n\n\n_________\nBye\n".
                        targetedShared.putExtra(android.content.Intent.EXTRA_TEXT, body + "\n\n\n\n_________\n" + bottomText + "\n");
                    }
                    if (imageUri != null) {
                        targetedShared.putExtra(Intent.EXTRA_STREAM, imageUri);
                        // setFlags replaces any earlier flags; the read grant lets the receiving
                        // app open the image Uri.
                        targetedShared.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    targetedShared.setPackage(info.activityInfo.packageName);
                    targetedShareIntents.add(targetedShared);

                }
            }
            // No mail-named app matched, so one unpinned send of the same type goes into a chooser
            // that offers every app taking it.
            if (targetedShareIntents.size() == 0) {
                Intent targetedShared = new Intent(android.content.Intent.ACTION_SEND);
                targetedShared.setType(mimeType);
                if (!TextUtils.isEmpty(emailAddress)) {
                    targetedShared.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                }
                targetedShared.putExtra(Intent.EXTRA_SUBJECT, subject);
                if (bottomText == null) {
                    targetedShared.putExtra(android.content.Intent.EXTRA_TEXT, body);
                } else {
                    targetedShared.putExtra(android.content.Intent.EXTRA_TEXT, body + "\n\n\n\n_________\n" + bottomText + "\n");
                }
                if (imageUri != null) {
                    targetedShared.putExtra(Intent.EXTRA_STREAM, imageUri);
                    targetedShared.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                email = Intent.createChooser(targetedShared, "Email:");
            } else {
                email = Intent.createChooser(targetedShareIntents.remove(0), context.getString(R.string.send_email));
                email.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            }
        }
        return email;
    }

    public static Intent createWhatsAppIntent(Context context, String body, String phones, Uri image) {
        Intent sendIntent;
        // Without phones the intent is a plain ACTION_SEND; with them it is SENDTO on an smsto:
        // Uri built from phones exactly as given.
        if (phones == null) {
            sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
        } else {
            Uri uri = Uri.parse("smsto:" + phones);
            sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);

        if (image != null) {
            sendIntent.setType("image/png");
            sendIntent.putExtra(Intent.EXTRA_STREAM, image);
            sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            sendIntent.setType("text/plain");
        }

        // Pinned to one package: starting it while that package is absent throws
        // ActivityNotFoundException, which hasWhatsApp lets callers check first.
        sendIntent.setPackage("com.whatsapp");
        return sendIntent;
    }

    public static Intent createTwitterIntent(Context context, String tweet, Uri imageUri) {

        List<Intent> targetedShareIntents = new ArrayList<>(); //create Intent list based on Activity list
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The probe always uses image/jpeg, whether or not an image Uri is passed.
        intent.setType("image/jpeg");
        final List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(
                intent, 0);
        // Stays null when no activity accepts an image/jpeg send.
        Intent choose = null;
        if (!activities.isEmpty()) {
            for (ResolveInfo app : activities) {
                Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                targetedShareIntent.setType("image/jpeg");
                if (app.activityInfo.packageName.toLowerCase().contains("twi") ||
                        app.activityInfo.name.toLowerCase().contains("twi")) {
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, tweet);
                    if (imageUri != null) {
                        targetedShareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        targetedShareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    targetedShareIntent.setPackage(app.activityInfo.packageName);
                    targetedShareIntents.add(targetedShareIntent);

                }
            }
            choose = Intent.createChooser(targetedShareIntents.remove(0), context.getString(R.string.post_on_twitter));
            choose.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        }
        return choose;
    }

    public static Intent createCallIntent(Context context, String phoneNumber) {
        String address = PhoneNumberUtils.extractNetworkPortion(phoneNumber);
        // ACTION_CALL dials at once rather than opening the dialer, and starting it needs the
        // CALL_PHONE permission.
        Intent sendIntent = new Intent(Intent.ACTION_CALL);
        sendIntent.setData(Uri.parse("tel:" + address));
        return sendIntent;
    }

    public static Intent createFacebookMessengerIntent(CardChooserActivity activity, String message, Uri attachment) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setPackage("com.facebook.orca");
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, attachment);
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Add metadata for the Messenger API
        sendIntent.putExtra("com.facebook.orca.extra.PROTOCOL_VERSION", 20150314);
        sendIntent.putExtra("com.facebook.orca.extra.APPLICATION_ID", activity.getString(R.string.facebook_app_id));
        return sendIntent;
    }

    public static boolean hasFacebookMessenger(Context context) {
        return isPackageInstalled("com.facebook.orca", context.getPackageManager());
    }

    public static boolean hasWhatsApp(Context context) {
        return isPackageInstalled("com.whatsapp", context.getPackageManager());
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which leaves result
     * false; the returned info is discarded, so GET_ACTIVITIES changes only what gets fetched.
     */
    private static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean result = false;
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

}
