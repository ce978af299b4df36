package com.prilano.library.intent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;

import com.prilano.library.util.Logs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import java9.util.function.Consumer;

/**
 * Helpful methods related with intents or others.
 */
public final class Intents {

    public final static String EMAIL = "android.email";
    public final static String GMAIL = "android.gm";
    public final static String GOOGLE_INBOX = "android.apps.inbox";
    public final static String GOOGLE_PLAY = "android.vending";
    public final static String TWITTER = "com.twitter.android";
    public final static String TWITTER_TO = "com.twitter.android.dm";
    public final static String FACEBOOK = "com.facebook";

    /**
     * Returns the intent to set the alarm.
     * <br />returns null if you are not providing non null context.
     */
    public static Intent alarm(Context context, String message, int hour, int minutes) {
        if (context == null) {
            return null;
        }
        Intent intent = null;
        intent = new Intent(AlarmClock.ACTION_SET_ALARM)
                .putExtra(AlarmClock.EXTRA_MESSAGE, message)
                .putExtra(AlarmClock.EXTRA_HOUR, hour)
                .putExtra(AlarmClock.EXTRA_MINUTES, minutes);
        return isSupported(context, intent) ? intent : null;
    }

    /**
     * Returns the intent to open an http url in the default browser.
     * <br />returns null if you are not providing non null context.
     * <br />returns null if the device can not handle the url.
     */
    public static Intent browser(Context context, String url) {
        if (context == null) {
            return null;
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return isSupported(context, intent) ? intent : null;
    }

    /**
     * Returns a url to open the Play Store Application for an application,
     * search or products list page (search).
     */
    public static String playStoreUrl(String packageName, PlayStorePlace place, String query) {
        // A null query is treated as an empty string. The query is appended without URL encoding,
        // so callers must pass text that is already encoded.
        final String querySafe = query == null ? "" : query;
        final String url = place.url + querySafe;
        // The package name is used only for APP_PAGE with an empty query. For example, a null
        // query with the package "com.example" gives "...details?id=com.example", and a query of
        // "com.other" gives "...details?id=com.other".
        if (PlayStorePlace.APP_PAGE == place && TextUtils.isEmpty(querySafe)) {
            return place.url + packageName;
        }
        return url;
    }

    /**
     * Returns the intent to open Google Play Store to an application, search or products list page (search).
     */
    public static Intent playStore(Context context, PlayStorePlace place, String query) {
        // The context must be non-null; getPackageName is called before any check. The place must
        // also be non-null, because playStoreUrl reads place.url.
        final String packageName = context.getPackageName();
        final String url = playStoreUrl(packageName, place, query);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!isSupported(context, intent)) {
            return null;
        }
        return intent;
    }

    /**
     * Returns the intent sent to the launcher to create a shortcut
     * <br />returns null if the device does not support this intent
     * or if you are not providing non null context and name.
     * <br />
     * <p>
     * IMPORTANT: Never create a shortcut
     * programmatically in your Android app.
     * Instead add a shortcut to your Android Manifest.
     * </p>
     */
    public static Intent shortcut(Context context, Class<? extends Activity> activity, String name, int resIcon) {
        // Resource ids below 1 are rejected together with a null context, a null activity or an
        // empty name, and every one of these cases returns null.
        if (context == null || activity == null || TextUtils.isEmpty(name) || resIcon < 1) {
            return null;
        }
        final Intent intent = null;
        // The application context is used, so the launcher intent does not hold on to the caller's
        // Activity.
        final Context appContext = context.getApplicationContext();
        final Intent launcherIntent = new Intent(appContext, activity);
        launcherIntent.setAction(Intent.ACTION_MAIN);

        Intent shortcutIntent = null;
        shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(appContext, resIcon));
        // With duplicate set to false, a launcher that honours the flag will not add a second copy
        // of an existing shortcut.
        shortcutIntent.putExtra("duplicate", false); // do not create a shortcut if already exist

        // intent is always null here, so an unsupported install action gives null.
        final Intent possibleIntent = isSupported(context, shortcutIntent) ? shortcutIntent : intent;
        return possibleIntent;
    }


    /**
     * Create the intent passing a {@link String} type with specific data to be shared with another user/app.
     */
    public static Intent contentUrl(String data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, data);
        return intent;
    }

    /**
     * Creates an intent to use the device's Clock to set a new Timer.
     * Returns null if you are not providing non null context or a valid seconds
     * (seconds can not be less than one)
     */
    public static Intent timer(Context context, String message, int seconds) {
        // Zero and negative lengths return null before any intent is built.
        if (context == null || seconds < 1) {
            return null;
        }
        final Intent intent = new Intent(AlarmClock.ACTION_SET_TIMER)
                .putExtra(AlarmClock.EXTRA_MESSAGE, message)
                .putExtra(AlarmClock.EXTRA_LENGTH, seconds)
                .putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        return isSupported(context, intent) ? intent : null;
    }

    /**
     * Returns an explicit intent for the Twitter app to share the given message.
     * <br />
     * Returns null if you are not provided non null context or no Twitter app can handle it.
     */
    public static Intent twitter(Context context, String message) {
        if (context == null) {
            return null;
        }
        final Intent initialIntent = new Intent();
        initialIntent.setAction(Intent.ACTION_SEND);
        initialIntent.setType("text/plain");
        initialIntent.putExtra(Intent.EXTRA_TEXT, message);
        final Intent explicitIntent;
        // Only the first resolved activity whose package or class name contains the Twitter filter
        // is used.
        final List<Intent> explicit = explicitIntentsFrom(context, initialIntent, TWITTER).first;

        if (explicit.isEmpty()) {
            explicitIntent = null;
        } else {
            explicitIntent = explicit.get(0);
        }

        // The pinned intent is checked again, so this returns null when no Twitter activity was
        // found.
        final Intent intent = isSupported(context, explicitIntent) ? explicitIntent : null;
        return intent;
    }

    /**
     * Returns an explicit intent for the Twitter direct message activity.
     * It is a {@link Intent#ACTION_SEND} intent that works with identifier of a twitter user.
     * A null twitterId is sent as an empty string.
     * Returns null if no matching Twitter activity can handle it.
     */
    public static Intent twitterDirectMessage(Context context, String twitterId) {
        if (context == null) {
            return null;
        }
        // A null id is sent as an empty string inside a single-element array.
        final String userIdSafe = twitterId == null ? "" : twitterId;
        final Intent initial = new Intent();
        initial.setAction(Intent.ACTION_SEND);
        initial.setType("text/plain");
        // "user_ids" is a String[] extra under the name the Twitter activity reads.
        initial.putExtra("user_ids", new String[]{userIdSafe});

        final Intent explicitIntent;
        // The dm filter matches on the activity class name, because the package itself does not
        // contain it.
        final List<Intent> explicit = explicitIntentsFrom(context, initial, TWITTER_TO).first;

        if (explicit.isEmpty()) {
            explicitIntent = null;
        } else {
            explicitIntent = explicit.get(0);
        }

        final Intent intent = isSupported(context, explicitIntent) ? explicitIntent : null;
        return intent;
    }

    /**
     * Returns all the email applications that are capable of sending the passed contents to the given email addresses.
     * If you do not pass on the last param a list of packageNames filter the result
     * will return a list of all the email apps available.
     * You may filter the result asking for a list of package names, the order of the returned list of intents
     * will reflect the order of your filter.
     * <p>If you are implementing an app did with fancy HTML text,
     * and you are not sure which app you user would prefer,
     * you can use this call to
     * filter the email apps that can handle your passed content.</p>
     * <p>If the package names that you pass are not found
     * then you will be receiving an empty list of Intents.</p>
     *
     * @param context          If null then empty list will be returned
     * @param emailSubjectText null values will be converted to empty strings
     * @param emailBodyText    HTML Text value ready to be sent over an email.
     * @param emails           Array of email address strings.
     * @param packageNames     Options common values are: <b>TWITTER, EMAIL, GMAIL, GOOGLE_PLAY, FACEBOOK</b>
     * @return Returns a much likely empty list if there are not matching resolved intents.
     */
    public static List<Intent> emailApps(Context context, String emailSubjectText, String emailBodyText, String[] emails, String[] emailCCs, String... packageNames) {
        if (context == null) {
            return Collections.emptyList();
        }
        // Nulls become empty strings, so the subject and body extras are always present.
        emailSubjectText = emailSubjectText == null ? "" : emailSubjectText;
        emailBodyText = emailBodyText == null ? "" : emailBodyText;
        final Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setType("text/html"); // HTML Content Type! Do not remove: "text/html"
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_SUBJECT, emailSubjectText);
        // The body goes out as styled text, with HTML tags converted to spans, not as raw markup.
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBodyText)); // HTML Text Content Support
        i.putExtra(Intent.EXTRA_EMAIL, emails);
        i.putExtra(Intent.EXTRA_CC, emailCCs);
        // With no package names, every resolving email app is returned. With names, the order of
        // the names is kept and names that match nothing are skipped.
        return explicitIntentsFrom(context, i, packageNames).first;
    }

    /**
     * Returns an intent to open a certain app that can send emails with HTML text.
     *
     * @param context          If null then null will be returned.
     * @param title            The generated chooser title, null values will be converted to empty strings.
     *                         <br /> Tip: Use a String from resources --> context.getString(R.string.app_name);
     * @param emailSubjectText null values will be converted to empty strings
     * @param emailBodyText    HTML Text value ready to be sent over an email.
     * @param emails           Array of email address strings.
     * @param packageNames     Options common values are: <b>TWITTER, EMAIL, GMAIL.</b>
     * @see Intents#emailApps(Context, String, String, String[], String[], String...)
     * More Info about {@link Intent#createChooser(Intent, CharSequence)}.
     */
    public static Intent emailChooser(Context context, String title, String emailSubjectText, String emailBodyText, String[] emails, String[] emailCCs, String... packageNames) {
        // The MIME type is fixed to text/html; use the overload below to choose another type or
        // none.
        return emailChooser(context, "text/html", title, emailSubjectText, emailBodyText, emails, emailCCs, packageNames);
    }

    /**
     * Returns an intent to open a certain app that can send emails with HTML text.
     *
     * @param context          If null then null will be returned.
     * @param typeText         MIME type of the content, not set when empty.
     * @param title            The generated chooser title, null values will be converted to empty strings.
     *                         <br /> Tip: Use a String from resources --> context.getString(R.string.app_name);
     * @param emailSubjectText null values will be converted to empty strings
     * @param emailBodyText    HTML Text value ready to be sent over an email.
     * @param emails           Array of email address strings.
     * @param packageNames     Options common values are: <b>TWITTER, EMAIL, GMAIL.</b>
     * @see Intents#emailApps(Context, String, String, String[], String[], String...)
     * More Info about {@link Intent#createChooser(Intent, CharSequence)}.
     */
    public static Intent emailChooser(Context context, String typeText, String title, String emailSubjectText, String emailBodyText, String[] emails, String[] emailCCs, String... packageNames) {
        if (context == null) {
            return null;
        }
        emailBodyText = emailBodyText == null ? "" : emailBodyText;
        title = title == null ? "" : title;  // make sure not to be null
        emailSubjectText = emailSubjectText == null ? "" : emailSubjectText;

        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        // HTML Content Type to send HTML Content over an email.
        if (!TextUtils.isEmpty(typeText)) {
            intent.setType(typeText);
        }
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubjectText);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBodyText)); // HTML Text Content Support
        intent.putExtra(Intent.EXTRA_EMAIL, emails);
        intent.putExtra(Intent.EXTRA_CC, emailCCs);
        final List<Intent> emailApps = explicitIntentsFrom(context, intent, packageNames).first;
        // The last app in this array becomes the chooser's main target, and the rest are offered
        // as extra choices.
        final Intent[] emailIntentsArray = emailApps.toArray(new Intent[emailApps.size()]);
        return chooser(context, title, emailIntentsArray);
    }


    /**
     * Returns all the social network applications that are capable of posting the passed text with or without subject over a social network.
     * <br />
     * You may filter the result asking for a list of package names, the order of the returned list of intents
     * will reflect the order of your filter.
     * <p>If the package names that you pass are not found
     * then you will be receiving an empty list of Intents.</p>
     *
     * @param context         If null then empty list will be returned
     * @param subjectText     null values will be converted to empty strings
     * @param socialBodyText  Simple text value ready to be sent over an email or any other app.
     *                        null values will be converted to empty strings
     * @param socialAppsNames Options common values are: <b>TWITTER, EMAIL, GMAIL, GOOGLE_PLAY, FACEBOOK</b>
     * @return Returns a much likely empty list if there are not matching resolved intents.
     */
    public static List<Intent> socialApps(Context context, String subjectText, String socialBodyText, String... socialAppsNames) {
        if (context == null) {
            return Collections.emptyList();
        }
        subjectText = subjectText == null ? "" : subjectText;
        socialBodyText = socialBodyText == null ? "" : socialBodyText;
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
        intent.putExtra(Intent.EXTRA_TEXT, socialBodyText);
        // An empty filter list returns every app that accepts a plain-text send.
        final List<Intent> socialApps = explicitIntentsFrom(context, intent, socialAppsNames).first;
        return socialApps;
    }

    /**
     * Returns an intent to share the given subject and text (or social app if there are filters).
     *
     * @param context      A valid context, send null if you want to get a null intent
     * @param chooserTitle The generated chooser title, null values will be converted to empty strings.
     *                     <br /> Tip: Use a String from resources --> context.getString(R.string.app_name);
     * @param subjectText  The subject of the text to share, if you pass null it will be converted to "".
     * @param socialText   Simple text value ready to be sent over an email or any other app.
     *                     If you pass null it will be converted to "".
     * @param socialApp    Package name filters of the social applications to offer.
     */
    public static Intent socialChooser(Context context, String chooserTitle, String subjectText, String socialText, String... socialApp) {
        if (context == null) {
            return null;
        }
        chooserTitle = chooserTitle == null ? "" : chooserTitle;
        subjectText = subjectText == null ? "" : subjectText;
        socialText = socialText == null ? "" : socialText;
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
        intent.putExtra(Intent.EXTRA_TEXT, socialText);
        final List<Intent> socialApps = explicitIntentsFrom(context, intent, socialApp).first;
        // If no app matches, the array is empty and chooser returns null.
        final Intent[] socialIntentsArray = socialApps.toArray(new Intent[socialApps.size()]);
        return chooser(context, chooserTitle, socialIntentsArray);
    }

    /**
     * Returns a runnable that opens a social chooser based on the arguments and hands the
     * resulting intent to the callback.
     * <p>The method {@link SocialChooserRunnable#getCallback()} is intended to initialise the
     * callback reference. Never set the value to the Consumer instance anywhere again.</p>
     *
     * @param context     Do not create this object using a instance variable - produces memory leaks.
     * @param callback    Do not send instance variables or inline initialisations - produces memory leaks.
     * @param dialogTitle The title of the dialog
     * @param title       the title of the data to be shared
     * @param description the description of the data to be shared
     * @return a new instance of the runnable
     */
    public static SocialChooserRunnable socialChooserRunnable(final Context context, final Consumer<Intent> callback, String dialogTitle, String title, String description) {
        // The anonymous subclass returns the captured callback, and the constructor stores that
        // callback once.
        return new SocialChooserRunnable(context, dialogTitle, title, description) {
            @Override
            public Consumer<Intent> getCallback() {
                return callback;
            }
        };
    }

    /**
     * Returns all the phone applications that are capable of dialing the given phone number.
     *
     * @param phone The number to dial.
     * @return Returns a list of supported apps or a much likely empty list if there are not matching resolved intents.
     */
    public static List<Intent> phoneApps(Context context, String phone) {
        // Null or empty numbers return an empty list before any intent is built.
        if (context == null || TextUtils.isEmpty(phone)) {
            return Collections.emptyList();
        }
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        try {
            // The number is appended as given, so formatting characters such as spaces or dashes
            // reach the dialer unchanged.
            phoneIntent.setData(Uri.parse("tel:" + phone));
        } catch (Exception e) {
            Logs.printStackTrace(e);
            phoneIntent = null;
        }
        if (phoneIntent == null) {
            return Collections.emptyList();
        }
        // No filters are passed, so every dialer that resolves is returned.
        List<Intent> apps = explicitIntentsFrom(context, phoneIntent).first;
        return apps;
    }

    /**
     * Returns all the message (SMS) applications that are capable of reaching the destination passed in the given params.
     *
     * @param context If null then empty List will be returned.
     * @param phone   The phone number, sent as text; a null value returns an empty list.
     * @param message Html or simple text value ready to be sent over an sms
     * @return Returns a much likely empty list if there are not matching resolved intents.
     */
    public static List<Intent> smsApps(Context context, String phone, String message) {
        if (context == null) {
            return Collections.emptyList();
        }
        message = message == null ? "" : message;
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        try {
            // The phone is kept as text, so plus signs, dashes and long numbers are passed on.
            // A null phone throws, and the method returns an empty list.
            final String phoneSafe = phone.trim();
            smsIntent.setData(Uri.parse("sms:" + phoneSafe));
            if (!TextUtils.isEmpty(phone)) {
                // The address extra is stored as a String.
                smsIntent.putExtra("address", phoneSafe);
            }
            if (!TextUtils.isEmpty(phone)) {
                smsIntent.putExtra("sms_body", message);
            }
        } catch (Exception e) {
            Logs.printStackTrace(e);
            smsIntent = null;
        }
        if (smsIntent == null) {
            return Collections.emptyList();
        }
        // No filters are passed, so every SMS app that resolves is returned.
        List<Intent> apps = explicitIntentsFrom(context, smsIntent).first;
        return apps;
    }


    /**
     * Returns an intent to open a chooser where the user can pick the right sms app.
     * <p>The phone will be able to fill up the phone field of the sms app,
     * but some of the android apps
     * will not be able to do the same so in that case
     * you would want to send a phone number if it is possible.</p>
     * <p>See more info about {@link Intent#createChooser(Intent, CharSequence)}.</p>
     *
     * @param context      If null then null will be returned.
     * @param chooserTitle The generated chooser title, null values will be converted to empty strings.
     *                     <br /> Tip: Use a String from resources --> context.getString(R.string.app_name);
     * @param phone        The phone number, values less than one are sent as empty to allow the app to ask for it.
     * @param smsBodyText  HTML or simple text value ready to be sent over an sms
     * @param title        null values will be converted to empty strings
     * @param emailApps    Options common values are: <b>TWITTER, EMAIL, GMAIL, GOOGLE_PLAY, FACEBOOK</b>
     * @see Intents#smsApps(Context, String, String)
     */
    public static Intent smsChooser(Context context, String chooserTitle, long phone, String smsBodyText, String title, String... emailApps) {
        // There is no null check on context. A null context makes explicitIntentsFrom return an
        // empty list, and chooser then returns null.
        chooserTitle = chooserTitle == null ? "" : chooserTitle;
        title = title == null ? "" : title;
        String phoneSafe = "";
        // Zero and negative numbers leave the number blank, so the uri becomes just "sms:" and the
        // SMS app asks for a recipient. For example, 4165550000 gives "sms:4165550000".
        if (phone > 0) {
            phoneSafe = phone + "";
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:" + phoneSafe));
        intent.putExtra("address", phoneSafe);
        // The body is set twice, as sms_body and as EXTRA_TEXT, so that apps reading either key
        // get the text.
        intent.putExtra("sms_body", smsBodyText);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, smsBodyText);
        final List<Intent> allEmailApps = explicitIntentsFrom(context, intent, emailApps).first;
        final Intent[] emailIntentsArray = allEmailApps.toArray(new Intent[allEmailApps.size()]);
        return chooser(context, chooserTitle, emailIntentsArray);
    }

    /**
     * Returns an Intent that opens a chooser with
     * a dialog option such as <b>Complete action using</b>
     * <p>
     * All the input intents are filtered out if the action is not supported or the object is null.
     * The last remaining intent becomes the chooser target and the other ones are offered
     * as {@link Intent#EXTRA_INITIAL_INTENTS}.
     *
     * @param context A valid context, send null if you want to get a null intent
     * @param title   set a title for the chooser
     * @param intents Variant Arrays of Intent.
     *                <br /> See {@link Intent#ACTION_CHOOSER} for more information about the chooser usage
     * @return Returns an Intent that can be called through {@code startActivity(intent)} to open a native chooser dialog.
     * <br />Returns null if context is null
     * <br />Returns null if intents is null or empty
     * <br />Returns null if valid Intents that supports the current device is 0
     * <br />Returns null if the chooser itself is not supported
     */
    public static Intent chooser(Context context, String title, Intent... intents) {
        // Null, empty and fully unsupported input all end in null here, so callers only ever have
        // to check for a null result.
        if (context == null || null == intents || intents.length == 0) {
            return null;
        }
        // a) Converts the fixed-size array into an ArrayList that can be directly manipulated
        // ... remove unwanted objects
        final List<Intent> valid = new ArrayList<>(Arrays.asList(intents));
        // Walks backwards so that removing index i never shifts an element that has not been
        // checked yet.
        for (int i = valid.size() - 1; i > -1; i--) {
            Intent val = valid.get(i);
            boolean isValid = val != null && isSupported(context, val);
            if (!isValid) {
                valid.remove(i);
            }
        }
        // No supported intents left.
        if (valid.isEmpty()) {
            return null;
        }
        // the last valid intent becomes the chooser target
        final Intent deflt = valid.remove(valid.size() - 1);
        final Intent intent = Intent.createChooser(deflt, title);
        // the remaining ones are offered as initial intents

        final Intent[] validIntents = valid.toArray(new Intent[valid.size()]);
        // The cast picks the Parcelable[] overload of putExtra, which is the form
        // EXTRA_INITIAL_INTENTS is read back as.
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) validIntents);
        // The chooser wrapper is checked as well, so a device without a chooser activity yields
        // null even when its targets resolve.
        return isSupported(context, intent) ? intent : null;
    }

    /**
     * Returns a list of intents that will work with the given intent using the Resolve info.
     * <br />If you do not pass any package filter you will get all the supported packages
     * that can handle it's own intrinsic types and data values.
     * <br />If you pass filters, the first resolved activity whose package or class name
     * contains each filter is taken, in the order of the filters.
     * <br />If you pass valid and not supported filters you will get an empty list
     * and an empty resolved list.
     * <br />Empty filters are skipped.
     *
     * @return You may find first intents used to query the user supported apps,
     * second is the resolve match Info
     */
    public static Pair<List<Intent>, List<ResolveInfo>> explicitIntentsFrom(Context context, Intent intent, String... packageFilters) {
        // A fresh pair of mutable lists is built on every call, so callers may add to or remove
        // from the returned lists. Every early return hands back both lists empty.
        final Pair<List<Intent>, List<ResolveInfo>> PAIR = new Pair<>(new ArrayList<Intent>(), new ArrayList<ResolveInfo>());
        if (context == null || intent == null) {
            return PAIR;
        }
        final PackageManager pm = context.getPackageManager();
        // Flags 0 means no match filter, so this is the full set of activities the system returns
        // for this intent's action, type and data.
        List<ResolveInfo> resolvedInfos = pm.queryIntentActivities(intent, 0);
        if (resolvedInfos == null || resolvedInfos.isEmpty()) {
            return PAIR;
        }

        // add all the intents if there are not packages filters
        if (packageFilters == null || packageFilters.length == 0) {
            for (ResolveInfo info : resolvedInfos) {
                if (info != null && info.activityInfo != null
                        && !TextUtils.isEmpty(info.activityInfo.name)) {
                    // Each copy is pinned to one component and one package, so launching it skips
                    // any system picker.
                    final Intent in = new Intent(intent);
                    in.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    in.setPackage(info.activityInfo.packageName);
                    if (isSupported(context, in)) {
                        PAIR.first.add(in);
                        PAIR.second.add(info);
                    }
                }
            }
        } else { // apply some filter and specific packages order
            // The output follows the order of the filters, not the order of the resolved list.
            // Repeating a filter adds the same first match again, so duplicates in the filters
            // give duplicate intents.
            for (String packageFilter : packageFilters) {
                if (TextUtils.isEmpty(packageFilter)) {
                    continue;
                }
                for (ResolveInfo resolvedInfo : resolvedInfos) {
                    ActivityInfo info = resolvedInfo == null ? null : resolvedInfo.activityInfo;
                    if (info == null || TextUtils.isEmpty(info.packageName) || TextUtils.isEmpty(info.name)) {
                        continue;
                    }
                    // Only the resolved names are lowercased, never the filter, so a filter
                    // containing capitals can never match. This is plain substring matching:
                    // "android.gm" matches the package "com.google.android.gm", and it also
                    // matches any other name that contains that text.
                    boolean valid = info.packageName.toLowerCase().contains(packageFilter) || info.name.toLowerCase().contains(packageFilter);
                    if (valid) {
                        final Intent in = new Intent(intent);
                        in.setComponent(new ComponentName(info.packageName, info.name));
                        in.setPackage(info.packageName);
                        if (isSupported(context, in)) {
                            PAIR.first.add(in);
                            PAIR.second.add(resolvedInfo);
                        }
                        // only the first match per filter
                        break;
                    }
                }
            }
        }
        return PAIR;
    }

    /**
     * Returns an intent to open the application settings.
     * <br />
     * Returns null if not supported.
     */
    public static Intent appSettings(Context context) {
        // The context must be non-null here too, since getPackageName is called before
        // isSupported.
        Intent in = new Intent();
        in.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The opaque "package:" uri names this app, so the settings screen shown is this app's
        // details page.
        in.setData(Uri.fromParts("package", context.getPackageName(), null));
        return isSupported(context, in) ? in : null;
    }

    /**
     * Verifies if the device has supports the intent and it's data.
     */
    public static boolean isSupported(Context context, Intent intent) {
        // A null context or a missing PackageManager counts as unsupported, and false is returned
        // rather than an exception.
        PackageManager pm = context != null ? context.getPackageManager() : null;
        if (pm == null || intent == null) {
            return false;
        }
        // This is the fast path. If any activity can handle the intent, no lists are queried.
        if (intent.resolveActivity(pm) != null) {
            return true;
        }
        // at least one activity, service or broadcast receiver
        List<ResolveInfo> receivers = pm.queryIntentActivities(intent, 0);
        if (receivers.isEmpty()) {
            receivers = pm.queryIntentServices(intent, 0);
        }
        if (receivers.isEmpty()) {
            receivers = pm.queryBroadcastReceivers(intent, 0);
        }
        boolean isSupported = !receivers.isEmpty();
        return isSupported;
    }

    /**
     * Returns a string representation of the intent for debug purpose only.
     */
    public static String toString(Intent in) {
        if (in == null) {
            // The null case uses the same banner as a normal dump, so log output stays aligned.
            return ".\n.................................................\nIntent :: " + "null";
        }
        String text = ".\n.................................................\nIntent :: action: " + in.getAction()
                + ", type: " + in.getType();
        Set<String> categories = in.getCategories();
        if (categories != null) {
            text += "\n. categories: " + Arrays.toString(categories.toArray(new String[categories.size()]));
        } else {
            text += "\n. categories: none";
        }
        if (in.getData() != null) {
            text += "\n. data: " + in.getData().toString();
        } else {
            text += "\n. data: none";
        }
        if (in.getComponent() != null) {
            // Package and short class name are joined with no separator. For a class inside the
            // package, the short name already begins with ".".
            text += "\n. componentName: " + in.getComponent().getPackageName() + in.getComponent().getShortClassName();
        } else {
            text += "\n. componentName: none";
        }

        Bundle bundle = in.getExtras();
        if (bundle != null) {
            text += "\n. Extras:";
            // Null extras are skipped entirely, not printed as "null".
            for (String key : bundle.keySet()) {
                Object obj = bundle.get(key);
                if (obj == null || obj.getClass() == null) {
                    continue;
                }
                String vals = obj.toString();
                if (obj instanceof short[]) {
                    vals = Arrays.toString((short[]) obj);
                } else if (obj instanceof int[]) {
                    vals = Arrays.toString((int[]) obj);
                } else if (obj instanceof long[]) {
                    vals = Arrays.toString((long[]) obj);
                } else if (obj instanceof float[]) {
                    vals = Arrays.toString((float[]) obj);
                } else if (obj instanceof double[]) {
                    vals = Arrays.toString((double[]) obj);
                } else if (obj instanceof String[]) {
                    vals = Arrays.toString((String[]) obj);
                } else if (obj instanceof Bundle) {
                    text += "\n. " + key + ", Bundle:";
                    Bundle b = (Bundle) obj;
                    for (String k : b.keySet()) {
                        Object inner = b.get(k);
                        if (inner == null || inner.getClass() == null) {
                            continue;
                        }
                        String innerVals = inner.toString();
                        if (inner instanceof short[]) {
                            innerVals = Arrays.toString((short[]) inner);
                        } else if (inner instanceof int[]) {
                            innerVals = Arrays.toString((int[]) inner);
                        } else if (inner instanceof long[]) {
                            innerVals = Arrays.toString((long[]) inner);
                        } else if (inner instanceof float[]) {
                            innerVals = Arrays.toString((float[]) inner);
                        } else if (inner instanceof double[]) {
                            innerVals = Arrays.toString((double[]) inner);
                        } else if (inner instanceof String[]) {
                            innerVals = Arrays.toString((String[]) inner);
                        }
                        text += String.format("\n. . %s, %s, %s", k, inner.getClass().getSimpleName(), innerVals);
                    }
                }
                // A nested Bundle's own line is written after its entries.
                text += String.format("\n. %s, %s, %s", key, obj.getClass().getSimpleName(), vals);
            }
        }
        return text
                + "\n.................................................";
    }

    public enum PlayStorePlace {

        /**
         * Each url ends where a value is appended: a package id, a publisher name or a search
         * query.
         */
        APP_PAGE("https://play.google.com/store/apps/details?id="),
        PRODUCT_LIST("https://play.google.com/store/search?q=pub:"),
        SEARCH_APPS("https://play.google.com/store/search?&c=apps&q=");

        public final String url;

        PlayStorePlace(String url) {
            this.url = url;
        }
    }

    /**
     * It wraps a dialog title, a title, a description and a callback into a runnable.
     * <p>When the runnable runs the callback will be receiving the chooser
     * for sending the social data to a proper APP.</p>
     */
    public static abstract class SocialChooserRunnable implements Runnable {

        /**
         * Never use instance state variables.
         */
        private final WeakReference<Context> contextWeakReference;
        private final String dialogTitle;
        private final String title;
        private final String description;

        /**
         * Consumer callback, never send instance variables or inline creation to
         * this field.
         */
        private Consumer<Intent> callback;

        /**
         * The dialog title, title and description can not be set to null, they will be replaced by
         * empty strings.
         */
        private SocialChooserRunnable(Context context, String dialodTitle, String title, String description) {
            this.contextWeakReference = new WeakReference<>(context);
            this.dialogTitle = dialodTitle == null ? "" : dialodTitle;
            this.title = title == null ? "" : title;
            this.description = description == null ? "" : description;
            // The callback is read once, during construction, and stored. run() only sees that
            // stored value, so later changes to what getCallback() returns have no effect.
            this.callback = this.getCallback();
        }

        @Override
        public void run() {
            // With no callback nothing happens, and no chooser is built.
            if (this.callback != null) {
                // The context may already have been collected. In that case socialChooser receives
                // null and the callback gets a null intent.
                final Context context = this.contextWeakReference.get();
                // No package filters are passed, so the chooser offers every app that accepts a
                // plain-text send.
                final Intent intent = Intents.socialChooser(context, this.dialogTitle, this.title, this.description);
                this.callback.accept(intent);
            }
        }

        /**
         * Returns a new instance and initialises it to the reference.
         * Remember not to use instance variables or inline creation.
         */
        public abstract Consumer<Intent> getCallback();
    }
}
