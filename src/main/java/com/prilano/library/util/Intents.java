/*
 * Builds Android intents for common actions (alarms, timers, web pages, store pages, launcher
 * shortcuts, dialing, SMS, email and sharing) and hands them back only when something on the
 * device can handle them. Most single-intent builders end in isSupported, which asks the
 * PackageManager for a matching activity, service or receiver, and return null when none exists.
 * The share, mail, phone and SMS builders pass a generic intent through explicitIntentsFrom, which
 * makes one explicit copy per resolving activity, optionally filtered by substring patterns.
 * chooser wraps such a set into one system chooser, SocialChooserRunnable defers building a share
 * chooser until run, and toString dumps an intent with its extras for logs.
 */
package com.prilano.library.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import java9.util.function.Consumer;

@SuppressWarnings({"WeakerAccess", "unused", "SameParameterValue"})
public final class Intents {
    // These strings are substring patterns for the packageContain arguments of
    // explicitIntentsFrom; an activity matches when its package or class name contains the
    // pattern.
    public static final String EMAIL = "android.email";
    public static final String GMAIL = "android.gm";
    public static final String GOOGLE_INBOX = "android.apps.inbox";
    public static final String FACEBOOK = "com.facebook";
    public static final String TWITTER = "com.twitter.android.composer";
    public static final String TWITTER_TO = "com.twitter.android.dm";
    public static final String GOOGLE_PLAY = "android.vending";

    // Hour and minute are passed on unchecked; the intent is returned only if a clock app on the
    // device accepts ACTION_SET_ALARM, otherwise null.
    public static Intent alarm(Context context, String message, int hour24, int minute) {
        if (context == null) return null;
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM)
                .putExtra(AlarmClock.EXTRA_MESSAGE, message)
                .putExtra(AlarmClock.EXTRA_HOUR, hour24)
                .putExtra(AlarmClock.EXTRA_MINUTES, minute);
        return isSupported(context, intent) ? intent : null;
    }

    public static Intent browser(Context context, String url) {
        if (context == null) return null;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return isSupported(context, intent) ? intent : null;
    }

    // When place is APP_PAGE and search is null or empty, the caller's package is appended
    // instead, e.g. "com.example.app" gives ".../details?id=com.example.app"; otherwise search is
    // appended, e.g. PRODUCT_LIST with "abc" gives "...q=pub:abc".
    public static String playStoreUrl(String packageOwnPattern, PlayStorePlace place, String search) {
        // Null becomes "" so the concatenation below never produces the text "null".
        if (search == null) search = "";
        String path = place.url + search;
        return PlayStorePlace.APP_PAGE == place && TextUtils.isEmpty(search)
                ? place.url + packageOwnPattern
                : path;
    }

    // The app's own package name feeds playStoreUrl, so APP_PAGE with no search opens this app's
    // store page.
    public static Intent playStore(Context context, PlayStorePlace place, String search) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl(context.getPackageName(), place, search)));
        return isSupported(context, intent) ? intent : null;
    }

    // Returns null when any input is missing or icon is not a positive resource id, since 0 is
    // never a valid resource.
    public static Intent shortcut(Context context, Class<? extends Activity> activityClass, String name, int icon) {
        if (context == null || activityClass == null || TextUtils.isEmpty(name) || icon < 1) return null;

        // The shortcut target and its icon resource are built from the application context, so the
        // returned intent holds no reference to a short-lived activity context.
        Context applicationContext = context.getApplicationContext();
        Intent shortcutIntent = new Intent(applicationContext, activityClass);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        // This is a broadcast action, which isSupported can still accept through its
        // broadcast-receiver fallback.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(applicationContext, icon));
        intent.putExtra("duplicate", false);

        return isSupported(context, intent) ? intent : null;
    }

    // A length under one second returns null without querying the PackageManager.
    public static Intent timer(Context context, String message, int seconds) {
        if (context != null && seconds >= 1) {
            Intent intent = new Intent(AlarmClock.ACTION_SET_TIMER)
                    .putExtra(AlarmClock.EXTRA_MESSAGE, message)
                    .putExtra(AlarmClock.EXTRA_LENGTH, seconds)
                    .putExtra(AlarmClock.EXTRA_SKIP_UI, true);

            if (isSupported(context, intent)) return intent;
        }
        return null;
    }

    public static Intent twitter(Context context, String message) {
        if (context == null) return null;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // Only the first activity matching the TWITTER pattern is kept; with no such activity the
        // method returns null.
        List<Intent> list = explicitIntentsFrom(context, intent, Intents.TWITTER).first;
        if (list.isEmpty()) return null;
        intent = list.get(0);

        return isSupported(context, intent) ? intent : null;
    }

    // Mirrors twitter, but matches the TWITTER_TO pattern and puts the text into a one-element
    // "user_ids" string array.
    public static Intent twitterDirectMessage(Context context, String text) {
        if (context == null) return null;
        if (text == null) text = "";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra("user_ids", new String[]{text});
        List<Intent> list = explicitIntentsFrom(context, intent, TWITTER_TO).first;
        if (list.isEmpty()) return null;
        intent = list.get(0);

        return isSupported(context, intent) ? intent : null;
    }

    // Returns one explicit intent per mail-capable activity, filtered by packageContains when
    // given, or an empty list when context is null or nothing matches.
    public static List<Intent> emailApps(Context context, String subject, String text, String[] to, String[] cc, String... packageContains) {
        if (context == null) return Collections.emptyList();
        if (subject == null) subject = "";
        if (text == null) text = "";

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/html");
        // The mailto: scheme with ACTION_SENDTO is what restricts resolution to mail apps rather
        // than every share target.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body is parsed as HTML, so tags in text become styled spans.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_CC, cc);

        return explicitIntentsFrom(context, intent, packageContains).first;
    }

    // Same intent as emailApps, but the explicit intents are merged into one chooser titled title;
    // returns null when none survive.
    public static Intent emailChooser(Context context, String title, String subject, String text, String[] to, String[] cc, String... packageContains) {
        if (context == null) return null;
        if (text == null) text = "";
        if (title == null) title = "";
        if (subject == null) subject = "";

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/html");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_CC, cc);

        Pair<List<Intent>, List<ResolveInfo>> pair = explicitIntentsFrom(context, intent, packageContains);
        return chooser(context, title, pair.first.toArray(new Intent[pair.first.size()]));
    }

    // Builds a plain-text ACTION_SEND share and returns the explicit per-app intents, or an empty
    // list on null context or no match.
    public static List<Intent> socialApps(Context context, String subject, String text, String... packageContains) {
        if (context == null) return Collections.emptyList();
        if (subject == null) subject = "";
        if (text == null) text = "";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        return explicitIntentsFrom(context, intent, packageContains).first;
    }

    // Chooser form of socialApps; with no patterns every share target is included.
    public static Intent socialChooser(Context context, String title, String subject, String text, String... packageContains) {
        if (context == null) return null;
        if (title == null) title = "";
        if (subject == null) subject = "";
        if (text == null) text = "";

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        Pair<List<Intent>, List<ResolveInfo>> pair = explicitIntentsFrom(context, intent, packageContains);
        return chooser(context, title, pair.first.toArray(new Intent[pair.first.size()]));
    }

    // The returned runnable keeps only a weak reference to context; if the context is collected
    // before run, socialChooser receives null and consumer is given null.
    public static SocialChooserRunnable socialChooserRunnable(Context context, Consumer<Intent> consumer, String dialogTitle, String title, String text) {
        return new SocialChooserRunnable(context, dialogTitle, title, text) {
            @Override
            public Consumer<Intent> getCallback() {
                return consumer;
            }
        };
    }

    // ACTION_DIAL opens a dialer with the number filled in rather than placing a call; an empty
    // number or a parse failure yields an empty list.
    public static List<Intent> phoneApps(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) return Collections.emptyList();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        try {
            intent.setData(Uri.parse("tel:" + number));
        } catch (Exception e) {
            Logs.printStackTrace(e);
            intent = null;
        }
        return intent == null
                ? Collections.emptyList()
                : explicitIntentsFrom(context, intent).first;
    }

    // Number is appended raw after "sms:", so a leading plus sign or leading zeros are kept. Any
    // parse failure yields an empty list, not an exception.
    public static List<Intent> smsApps(Context context, String number, String text) {
        if (context == null) return Collections.emptyList();
        if (text == null) text = "";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            if (!TextUtils.isEmpty(number)) {
                intent.setData(Uri.parse("sms:" + number));
                // "address" is stored as a String, as in smsChooser.
                intent.putExtra("address", number);
            } else intent.setData(Uri.parse("sms:"));

            intent.putExtra("sms_body", text);
        } catch (Exception e) {
            Logs.printStackTrace(e);
            intent = null;
        }
        return intent == null
                ? Collections.emptyList()
                : explicitIntentsFrom(context, intent).first;
    }

    // Takes the number as a long, so leading zeros or a plus sign are lost, unlike smsApps; zero
    // or a negative value leaves the recipient blank, giving plain "sms:".
    public static Intent smsChooser(Context context, String title, long number, String text, String subject, String... packageContains) {
        String numberText = "";
        if (title == null) title = "";
        if (subject == null) subject = "";
        if (number > 0) numberText = "" + number;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:" + numberText));
        intent.putExtra("address", numberText);
        // The message goes into both "sms_body" and EXTRA_TEXT so apps that read either key
        // receive it.
        intent.putExtra("sms_body", text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        Pair<List<Intent>, List<ResolveInfo>> pair = explicitIntentsFrom(context, intent, packageContains);
        return chooser(context, title, pair.first.toArray(new Intent[pair.first.size()]));
    }

    // Drops null and unsupported intents, puts the last survivor behind the chooser and the rest
    // in EXTRA_INITIAL_INTENTS; e.g. [a, null, b] becomes a chooser for b with initial intents
    // [a].
    public static Intent chooser(Context context, String title, Intent... intents) {
        if (context == null || intents == null || intents.length == 0) return null;
        List<Intent> list = new ArrayList<>(Arrays.asList(intents));
        // Walking backwards lets list.remove(i) run without shifting the indices still to be
        // visited.
        for (int i = list.size() - 1; i > -1; i--) {
            Intent intent = list.get(i);

            if (intent == null || !isSupported(context, intent)) list.remove(i);
        }
        if (list.isEmpty()) return null;
        // Removing the target from the list keeps it out of the initial intents, so it is not
        // offered twice.
        Intent intent = Intent.createChooser(list.remove(list.size() - 1), title);
        intent = intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, list.toArray(new Intent[list.size()]));

        return isSupported(context, intent) ? intent : null;
    }

    // Returns two parallel lists, explicit intents in first and their ResolveInfo in second at the
    // same index; both are empty on null input or when nothing resolves.
    public static Pair<List<Intent>, List<ResolveInfo>> explicitIntentsFrom(Context context, Intent intent, String... packageContain) {
        // Fresh mutable lists so callers always receive a non-null pair they can read or extend.
        Pair<List<Intent>, List<ResolveInfo>> pair = new Pair<>(new ArrayList<>(), new ArrayList<>());

        if (context == null || intent == null) return pair;
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list == null || list.isEmpty()) return pair;

        // Without patterns, every resolving activity that has a class name gets its own copy, in
        // the order queryIntentActivities returned them.
        if (packageContain == null || packageContain.length == 0) {
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo != null && resolveInfo.activityInfo != null && !TextUtils.isEmpty(resolveInfo.activityInfo.name)) {
                    // The copy keeps action, type, data and extras of the template; setting both
                    // component and package makes it target exactly one activity.
                    Intent inputIntent = new Intent(intent);
                    inputIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    inputIntent.setPackage(resolveInfo.activityInfo.packageName);
                    if (isSupported(context, inputIntent)) {
                        pair.first.add(inputIntent);
                        pair.second.add(resolveInfo);
                    }
                }
            }
        } else loop:
                for (String s : packageContain) {
                    // Empty patterns are skipped because every name would contain "".
                    if (TextUtils.isEmpty(s)) continue;
                    // only the first matching activity is taken for each pattern
                    for (ResolveInfo resolveInfo : list) {
                        ActivityInfo activityInfo = resolveInfo == null ? null : resolveInfo.activityInfo;
                        if (activityInfo == null || TextUtils.isEmpty(activityInfo.packageName) || TextUtils.isEmpty(activityInfo.name))
                            continue;

                        // Results follow pattern order, not query order, and the same activity can
                        // be added more than once when several patterns match it.
                        if (activityInfo.packageName.toLowerCase().contains(s)
                                || activityInfo.name.toLowerCase().contains(s)) {
                            Intent inputIntent = new Intent(intent);
                            inputIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                            inputIntent.setPackage(activityInfo.packageName);
                            if (isSupported(context, inputIntent)) {
                                pair.first.add(inputIntent);
                                pair.second.add(resolveInfo);
                            }
                            // Moves straight to the next pattern even when isSupported rejected
                            // the matched copy, so no later activity is tried for this pattern.
                            continue loop;
                        }
                    }
                }
        return pair;
    }

    // Returns false on null context, null intent or no PackageManager, and true when any activity,
    // service or broadcast receiver matches.
    public static boolean isSupported(Context context, Intent intent) {
        PackageManager manager = context == null ? null : context.getPackageManager();
        if (manager == null || intent == null) return false;
        // resolveActivity finds a default activity; the queries below widen the check so service
        // and broadcast intents also count as supported.
        if (intent.resolveActivity(manager) != null) return true;

        List<ResolveInfo> resInfos = manager.queryIntentActivities(intent, 0);
        if (resInfos.isEmpty()) resInfos = manager.queryIntentServices(intent, 0);
        if (resInfos.isEmpty()) resInfos = manager.queryBroadcastReceivers(intent, 0);
        return !resInfos.isEmpty();
    }

    // Produces a multi-line, dot-prefixed dump for logging; a null intent gives a short fixed
    // block ending in "Intent :: null".
    public static String toString(Intent intent) {
        if (intent == null) return "." +
                "\n.................................................\n" +
                "Intent :: null";

        String string = "." +
                "\n.................................................\n" +
                "Intent :: action: " + intent.getAction() +
                ", type: " + intent.getType();

        {
            Set categories = intent.getCategories();
            if (categories != null)
                string = string +
                        "\n. categories: " + Arrays.toString(categories.toArray(new String[categories.size()]));
            else
                string = string +
                        "\n. categories: none";
        }

        if (intent.getData() != null)
            string = string +
                    "\n. data: " + intent.getData().toString();
        else
            string = string +
                    "\n. data: none";

        // getShortClassName starts with a dot when the class lives in the package, so "com.a" plus
        // ".Main" prints as "com.a.Main".
        if (intent.getComponent() != null)
            string = string +
                    "\n. componentName: " + intent.getComponent().getPackageName() + intent.getComponent().getShortClassName();
        else
            string = string +
                    "\n. componentName: none";

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            string = string +
                    "\n. Extras:";

            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                Object object = bundle.get(key);
                // Null extras are skipped entirely, so a key holding null does not appear in the
                // dump.
                if (object == null || object.getClass() == null) continue;

                String value = object.toString();
                // Arrays are formatted element by element, since their own toString prints only a
                // type and hash such as "[I@1a2b".
                if (object instanceof short[])
                    value = Arrays.toString((short[]) object);
                else if (object instanceof int[])
                    value = Arrays.toString((int[]) object);
                else if (object instanceof long[])
                    value = Arrays.toString((long[]) object);
                else if (object instanceof float[])
                    value = Arrays.toString((float[]) object);
                else if (object instanceof double[])
                    value = Arrays.toString((double[]) object);
                else if (object instanceof String[])
                    value = Arrays.toString((String[]) object);
                else if (object instanceof Bundle) {
                    // A nested Bundle is expanded one level with ". . " indents; after its
                    // entries, the bundle's own line is still appended by the format call below.
                    string = string +
                            "\n. " + key + ", Bundle:";

                    Bundle bundleX = (Bundle) object;
                    Set<String> keySetX = bundleX.keySet();
                    for (String keyX : keySetX) {
                        Object objectX = bundleX.get(keyX);
                        if (objectX == null || objectX.getClass() == null) continue;

                        String valueX = objectX.toString();
                        if (objectX instanceof short[])
                            valueX = Arrays.toString((short[]) objectX);
                        else if (objectX instanceof int[])
                            valueX = Arrays.toString((int[]) objectX);
                        else if (objectX instanceof long[])
                            valueX = Arrays.toString((long[]) objectX);
                        else if (objectX instanceof float[])
                            valueX = Arrays.toString((float[]) objectX);
                        else if (objectX instanceof double[])
                            valueX = Arrays.toString((double[]) objectX);
                        else if (objectX instanceof String[])
                            valueX = Arrays.toString((String[]) objectX);

                        string = string +
                                String.format("\n. . %s, %s, %s", keyX, objectX.getClass().getSimpleName(), valueX);
                    }
                }

                string = string +
                        String.format("\n. %s, %s, %s", key, object.getClass().getSimpleName(), value);
            }
        }

        return string +
                "\n.................................................";
    }

    // Captures the chooser arguments at construction and builds the chooser only when run is
    // called, passing the result, possibly null, to the callback.
    public abstract static class SocialChooserRunnable implements Runnable {
        /**
         * A weak reference lets a queued runnable avoid keeping an activity alive.
         */
        private final WeakReference<Context> contextWeakReference;
        private final String dialogTitle;
        private final String title;
        private final String description;
        /**
         * Filled once from getCallback in the constructor; a later change in what getCallback
         * returns is not picked up.
         */
        private Consumer<Intent> callback;

        private SocialChooserRunnable(Context context, String dialogTitle, String title, String description) {
            this.contextWeakReference = new WeakReference<>(context);
            this.dialogTitle = dialogTitle == null ? "" : dialogTitle;
            this.title = title == null ? "" : title;
            this.description = description == null ? "" : description;
            this.callback = getCallback();
        }

        @Override
        public void run() {
            // With no callback, run does nothing and no chooser is built.
            if (callback != null) {
                Intent intent = socialChooser(contextWeakReference.get(), dialogTitle, title, description);
                callback.accept(intent);
            }
        }

        public abstract Consumer<Intent> getCallback();
    }

    // Each constant holds a store URL prefix that playStoreUrl completes with a search term or
    // package name.
    public enum PlayStorePlace {
        APP_PAGE("https://play.google.com/store/apps/details?id="),
        PRODUCT_LIST("https://play.google.com/store/search?q=pub:"),
        SEARCH_APPS("https://play.google.com/store/search?&c=apps&q=");

        public final String url;

        PlayStorePlace(String url) {
            this.url = url;
        }
    }
}
