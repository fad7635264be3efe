/*
 * Collects static helpers for an Android app around one shared state that init fills from the
 * Application: the application context, the default preferences, the package version, a prefixed
 * device id, three date formats, the files directory, the display metrics and a Handler. Most
 * resource, size and path helpers read that state, so init has to run before them; several return
 * markers such as ??? or 0 until then, and others throw. Helpers that start external apps, keep
 * the screen on or read the status bar go through the activity that App.component reports as
 * current, and without one they skip their work or return a remembered value. The rest stand
 * alone: bitmap decoding, scaling and orientation, QR encoding, file and asset copying, text
 * joining and formatting, view expand and collapse animations, and cancelling tagged OkHttp calls.
 */
package de.elmenex.messeapp.core.tools;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.MenuRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app2.App;
import app2.R;
import app2.StorageConfig;

import app.contacts.DateTextFormatter;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.activities.BaseActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONTokener;

/**
 * Has only static members, so the state that init sets is shared by every caller in the process.
 */
public class CoreUtils {

    static {
        System.getProperty("line.separator");
        System.getProperty("file.separator");
    }

    /**
     * The helpers below log under this tag; init replaces the default with the package name, so
     * messages logged before init carry the default.
     */
    public static String logTag = "APPLOG";

    /**
     * These three formats stay null until init builds them with US digits, lenient parsing and the
     * time zone that is the default at init time; lenient parsing rolls out-of-range fields over,
     * such as month 13 into the next year, instead of failing.
     */
    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat dateTimeFormat;
    private static SimpleDateFormat timeFormat;

    /**
     * Keeps the default until init sets it to AN_ followed by the secure Android id, or to
     * AN_Emulator when that id is null or the model reports google_sdk.
     */
    public static String deviceId = "???";
    /**
     * Set by init from the application resources; getScreenWidth, getScreenHeight and
     * getDensityBucket dereference it without a check and fail before init.
     */
    private static DisplayMetrics displayMetrics;
    private static Handler handler;
    /**
     * initNumberFormat builds this lazily on the first megabyte or gigabyte format, using the
     * locale that is the default at that moment; later locale changes do not reach it.
     */
    private static NumberFormat numberFormat = null;

    private static SharedPreferences prefs;
    private static Context appContext = null;
    /**
     * Guards init, so repeated calls keep the state of the first successful run.
     */
    private static boolean initialized = false;
    /**
     * These defaults stay in place when loadVersionInfo cannot find the package.
     */
    private static String versionName = "0.0.0.0";
    private static int versionCode = 0;
    /**
     * createFilesDir recomputes both during init; filesUrl is derived from filesDirPath and must
     * be updated together with it.
     */
    private static String filesDirPath = "/data/data/com.company.appname/files/";
    private static String filesUrl = "file://" + filesDirPath;
    /**
     * Source for nextUniqueId; it starts at 1, so the first id handed out is 1.
     */
    private static AtomicInteger requestCounter = new AtomicInteger(1);

    private static final Pattern stringReferencePattern = Pattern.compile("\\{@string/\\w*\\}");
    private static final Pattern stringNamePattern = Pattern.compile("(?!\\{@string)\\w*(?=\\})");




    /**
     * Must run once, early, with the Application. The order matters because loadVersionInfo and
     * createFilesDir read appContext, and createFilesDir also needs App.component to be ready. The
     * initialized flag is set last, so if any step throws, a later call starts over from the
     * beginning.
     */
    public static void init(Application app){
        if(initialized){
            return;
        }

        appContext = app.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        // Version Name and Code
        CoreUtils.loadVersionInfo(appContext);

        // Settings.Secure may return null for the id; the prefix is added after this check, so the
        // stored id always starts with AN_.
        deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if ((deviceId == null) || Build.MODEL.equals("google_sdk")) {
            deviceId = "Emulator";
        }

        deviceId = "AN_" + deviceId; // platform prefix

        String build = Build.MODEL;
        if (build.contains("google_sdk") || build.contains("Emulator")) {

        }

        DateFormat.getMediumDateFormat(appContext);
        logTag = app.getPackageName();

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormat.setLenient(true);
        dateFormat.setTimeZone(TimeZone.getDefault());
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        dateTimeFormat.setLenient(true);
        dateTimeFormat.setTimeZone(TimeZone.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        timeFormat.setLenient(true);
        timeFormat.setTimeZone(TimeZone.getDefault());

        CoreUtils.createFilesDir();
        CoreUtils.displayMetrics = app.getResources().getDisplayMetrics();
        // The no-argument Handler binds to the Looper of the calling thread, so getHandler posts
        // to the main thread only when init runs there; on a thread without a Looper this
        // constructor throws.
        CoreUtils.handler = new Handler(); //for main thread

        initialized = true;
    }

    /**
     * Returns null until init has run; getEnvironment calls straight through to it.
     */
    public static SharedPreferences getPreferences(){
        return prefs;
    }


    /**
     * getVersionLabel and getFullVersionInfo compare this result with live to decide whether the
     * environment and the formatted version number are shown.
     */
    public static String getEnvironment(){
        // A value stored under "environment" wins over the build default; prefs are null before
        // init.
        // A run on this machine gives its default as the system property "environment".
        return getPreferences().getString("environment", System.getProperty("environment", App.instance.isTestMode() ? "integration" : "live"));
    }

    public static SimpleDateFormat getTimeFormat() {
        return timeFormat;
    }

    public static SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public static Handler getHandler() {
        return CoreUtils.handler;
    }

    /**
     * Pixel values come from the DisplayMetrics captured at init; a call before init throws a
     * NullPointerException.
     */
    public static int getScreenWidth() {
        return CoreUtils.displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        return CoreUtils.displayMetrics.heightPixels;
    }

    /**
     * Returns only the language of the default locale, without a country, such as de;
     * getLanguageCode returns the same.
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Hands out ids from 1 to 0x00ffffff and then wraps back to 1, never to 0. The loop reads the
     * counter, computes the successor and stores it with compareAndSet; if another thread changed
     * the counter in between, the swap fails and the loop retries, so two threads never get the
     * same id before a wrap. Example: with the counter at 0x00ffffff the call returns 0x00ffffff
     * and leaves 1 for the next caller.
     */
    public static int nextUniqueId(){
        int id;
        do {
            id = requestCounter.get();
            int next = id + 1;
            if(next > 0x00ffffff){
                next = 1; // rollover, but not to 0
            }
            if(requestCounter.compareAndSet(id, next)){
                break;
            }
        } while(true);
        return id;

    }

    /**
     * Only asks java.net.URL to parse the text: a string without a known scheme fails, while the
     * host and path are not checked further.
     */
    public static boolean isValidUrl(String url) {
        try {
            URL url2 = new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }
        return true;
    }

    /**
     * Null and empty input are rejected before the platform e-mail pattern is applied, and that
     * pattern must match the whole string.
     */
    public static boolean isValidEmail(final String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The short forms of openUrl, dialNumber, sendSms and sendEmail all ask the user for
     * confirmation first; sendSmsWithBody starts its intent directly.
     */
    public static void openUrl(final String url){
        openUrl(url, true);
    }

    public static void openUrl(String url, boolean withThread) {
        // Make sure we have a valid scheme
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        startIntentSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), withThread);
    }

    public static void dialNumber(final String number){
        dialNumber(number, true);
    }

    public static void dialNumber(final String number, boolean withThread){
        dialOrSms(number, null, false, withThread);
    }

    public static void sendSms(final String number){
        dialOrSms(number, null, true, true);
    }

    public static void sendSmsWithBody(final String number, final String body) {
        dialOrSms(number, body, true, false);
    }

    public static void sendEmail(final String subject, final String body, final String recipient){
        sendEmail(subject, body, recipient, true);
    }

    public static void sendEmail(final String subject, final String body, final String recipient, boolean withThread) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in one; with
        // a null recipient the mail app opens without an address.
        if(recipient != null){
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {recipient});
        }

        startIntentSafely(emailIntent, withThread);
    }

    /**
     * Returns silently for a null number. For dialing, the number is trimmed, a 10-character
     * telprompt: prefix is cut off and a tel: prefix is ensured: " telprompt:0123 " becomes
     * tel:0123, and tel:0123 is kept. The SMS branch builds its sms: URI from the original
     * phoneNumber rather than from that normalised string, and it attaches message as sms_body,
     * which may be null.
     */
    private static void dialOrSms(final String phoneNumber, final String message, final boolean doSms, final boolean withThread) {
        if(phoneNumber == null){
            return;
        }

        String s = phoneNumber.trim();

        if(s.startsWith("telprompt:")){
            s = s.substring(10);
        }

        if(!s.startsWith("tel:")){
            s = "tel:" + s;
        }

        Intent intent = null;
        if(doSms){
            Uri smsUri = Uri.fromParts("sms", phoneNumber, null);
            intent = new Intent(Intent.ACTION_VIEW, smsUri);
            intent.putExtra("sms_body", message);
        } else {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(s));
        }
        startIntentSafely(intent, withThread);
    }

    /**
     * Builds the dialog on the given activity, so it must run on that activity's UI thread. The
     * positive button starts the intent and turns an ActivityNotFoundException into a toast. That
     * toast is PDF-specific when the intent's type contains pdf in any letter case, as in
     * application/pdf. The negative button only lets the dialog close.
     */
    private static void showStartIntentDialog(final BaseActivity activity, final Intent intent) {
        new AlertDialog.Builder(activity)
            .setMessage(getString(R.string.externalIntentConfirmMessage))
            .setPositiveButton(getString(R.string.externalIntentConfirmPositive), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        if(intent.getType() != null && intent.getType().toLowerCase().contains("pdf")){
                            Toast.makeText(activity, R.string.noPdfViewerFound, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, R.string.noActivityFound, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            })
            .setNegativeButton(getString(R.string.externalIntentConfirmNegative), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                }
            }).show();
    }

    /**
     * Without a current activity the intent is dropped without notice. runOnUiThread runs the
     * lambda at once when the caller is already on the UI thread and posts it otherwise, so
     * callers on any thread may use this method.
     */
    public static void showIntentDialogOnUiThread(final Intent intent) {
        final BaseActivity activity = App.component.getCurrentActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> CoreUtils.showStartIntentDialog(activity, intent));
    }

    /**
     * With withThread false the intent is started directly from the calling thread. Errors are
     * handled as on the dialog's positive button: a type containing pdf picks the PDF toast, and
     * an intent with no type or any other type gets the generic one.
     */
    public static void startIntentSafely(final Intent intent, boolean withThread) {
        if(withThread){
            showIntentDialogOnUiThread(intent);
            return;
        }

        final Activity activity = App.component.getCurrentActivity();
        if(activity == null){
            return;
        }

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            if(intent.getType() != null && intent.getType().toLowerCase().contains("pdf")){
                Toast.makeText(activity, R.string.noPdfViewerFound, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.noActivityFound, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void createFilesDir() {
        StorageConfig config = App.component.appSettings().getStorageConfig();
        // The directory name comes from the StorageConfig when there is one and from the app id
        // otherwise. mkdir creates only this last level, which is enough because getFilesDir
        // already exists; its result is not checked.
        File filesDir = new File(appContext.getFilesDir(), config != null ? config.getDirectoryName() : AppConfig.getInstance().appId);

        if(!filesDir.exists()){
            filesDir.mkdir();
        }

        filesDirPath = filesDir.getAbsolutePath() + "/";
        filesUrl = "file://" + filesDirPath;
    }

    public static String getFilesDirPath() {
        return filesDirPath;
    }

    public static String getFilesUrl() {
        return filesUrl;
    }

    /**
     * Wraps the stream so that a leading UTF BOM is skipped.
     *
     * @param inStream
     * @return stream without BOM
     * @throws IOException
     */
    public static InputStream wrapBomStream(InputStream inStream) throws IOException {
        // The return value is always the BomInputStream wrapper, never inStream itself, whichever
        // BOM type was detected.
        BomInputStream boms = new BomInputStream(inStream);
        BomInputStream.BomType type = boms.getBomType();
        if (type == BomInputStream.BomType.NONE) {
            return boms; // no BOM
        }

        boms.skipBom();
        return boms;
    }

    /**
     * Encodes the text as UTF-8 with error-correction level M and a quiet margin of margin
     * modules. The bitmap is sized from the returned BitMatrix rather than from width and height,
     * because the encoder may return a different size, and it is then filled pixel by pixel in
     * black or white. Any exception from the encoder or from bitmap creation yields null instead
     * of propagating.
     */
    public static Bitmap encodeQrBitmap(String text, int width, int height, int margin) {
        try {
            com.google.zxing.qrcode.QRCodeWriter generator = new com.google.zxing.qrcode.QRCodeWriter();
            com.google.zxing.common.BitMatrix bitMatrix = null;
            Map<com.google.zxing.EncodeHintType, Object> hintMap = new EnumMap<>(com.google.zxing.EncodeHintType.class);
            hintMap.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
            hintMap.put(com.google.zxing.EncodeHintType.MARGIN, margin);
            hintMap.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M);

            bitMatrix = generator.encode(text, com.google.zxing.BarcodeFormat.QR_CODE, width, height, hintMap);

            int matrixWidth = bitMatrix.getWidth();
            int matrixHeight = bitMatrix.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.RGB_565);

            for (int x = 0; x < matrixWidth; x++) {
                for (int y = 0; y < matrixHeight; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Uses a margin of 4 modules, the quiet-zone width the QR format expects around a code.
     */
    public static Bitmap createQrCode(String text, int width, int height) {
        return encodeQrBitmap(text, width, height, 4);
    }

    /**
     * Resolves the theme's actionBarSize and converts the complex dimension to whole pixels; a
     * theme without that attribute gives 0.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            return actionBarHeight;
        }
        return 0;
    }

    /**
     * The cast truncates rather than rounds: 10 dp at density 2.75 is 27.5 px and becomes 27.
     * appContext is used without a check, so this throws before init.
     */
    public static int dpToPx(float dp) {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Before init this logs an error and returns 0; when the resources are null it logs both the
     * wtf and the error before returning 0.
     */
    public static int getDimensionPixels(int rid) {
        if (appContext != null) {
            Resources res = appContext.getResources();
            if (res != null) {
                return res.getDimensionPixelSize(rid);
            }
            Log.wtf(logTag, "resources is null");
        }
        Log.e(logTag, "resDimensPx(" + rid + ") failed.");
        return 0;
    }

    /**
     * Formats with the default locale. Before init the template is ??? and comes back with no
     * arguments inserted.
     */
    public static String getString(int rid, Object... formatArgs) {
        return String.format(getString(rid), formatArgs);
    }

    /**
     * Returns the marker ??? before init instead of failing, so text built that early shows ???
     * rather than throwing.
     */
    public static String getString(int rid) {
        if (appContext != null) {
            return appContext.getString(rid);
        }
        Log.e(logTag, "resString(" + rid + ") failed.");
        return "???";
    }

    public static String[] getStringArray(int rid) {
        if (appContext != null) {
            return appContext.getResources().getStringArray(rid);
        }
        Log.e(logTag, "resString(" + rid + ") failed.");
        return new String[0];
    }




    /**
     * amount is passed twice, once to choose the plural form and once as the format argument, so a
     * resource such as %d items receives the number. In English, 1 picks the one form and 3 picks
     * the other form.
     */
    public static String getPluralString(int rid, int amount) {
        if (appContext != null) {
            return appContext.getResources().getQuantityString(rid, amount, amount);
        }
        Log.e(logTag, "resQuantityString(" + rid + ") failed.");
        return "???";
    }

    public static boolean getBooleanResource(int rid) {
        if (appContext != null) {
            return appContext.getResources().getBoolean(rid);
        }
        Log.e(logTag, "resString(" + rid + ") failed.");
        return false;
    }

    /**
     * Before init the fallback is opaque black, alpha 0xff with all color channels at zero;
     * getDrawableResource returns null instead.
     */
    public static int getColorResource(int rid) {
        if (appContext != null) {
            return appContext.getResources().getColor(rid);
        }
        return 0xff000000;
    }

    public static Drawable getDrawableResource(int rid) {
        if (appContext != null) {
            return ContextCompat.getDrawable(appContext, rid);
        }
        return null;
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguageConfig() {
        // Passes only the language part of the default locale, such as de, to
        // AppConfig.resolveLanguage and returns its answer.
        return AppConfig.getInstance().resolveLanguage(getLanguageCode());
    }

    // returns "<environment> - v<versionName>", or "v<versionName>" in the live environment
    public static String getVersionLabel(){
        // Example: environment integration and version name 2.3.0 give integration - v2.3.0, and
        // live gives v2.3.0. getEnvironment is read twice, going to the preferences each time.
        StringBuilder s = new StringBuilder();

        if(!getEnvironment().equals("live")){
            s.append(getEnvironment());
            s.append(" - ");
        }

        // version
        String vStr = "v" + getVersionName();
        s.append(vStr);

        return s.toString();
    }

    public static String resResolveStringReferences(int rid) {
        String ret = getString(rid);

        Matcher m2 = stringReferencePattern.matcher(ret);
        boolean r = false;
        while(m2.find()){
            String s1 = m2.group();
            Matcher m3 = stringNamePattern.matcher(s1);
            if(m3.find()){
                String s2 = m3.group();
                String s3 = getStringByName(s2);
                ret = ret.replace(s1, s3);
                r = true;
            }
        }
        if(!r){
            Log.w(logTag, "resReplacementString(" + rid + ") didn't find any string reference: " + ret);
        }
        return ret;
    }

    /**
     * There is no null check on appContext, so this fails before init. An unknown name gives
     * identifier 0, for which Context.getString throws Resources.NotFoundException.
     */
    public static String getStringByName(String name) {
        int rid = CoreUtils.appContext.getResources().getIdentifier(name, "string", CoreUtils.appContext.getPackageName());
        return getString(rid);
    }

    public static int getVersionNumber() {
        // Reads the integer resource that getFormattedVersion splits into major, minor and micro
        // parts; it is separate from the package's versionCode.
        int versionNumber = appContext.getResources().getInteger(R.integer.versionNumber);
        return versionNumber;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getFormattedVersion() {
        // e.g. 10905 -> 1.9.5
        String versionStr = String.valueOf(getVersionNumber());
        // A six-digit number splits 2-2-2, so 120304 gives 12.3.4. Only one leading zero is
        // stripped, so a part of 00 prints as 0. Numbers with fewer than five digits make
        // substring throw, and digits beyond the sixth are ignored.
        String major, minor, micro;
        if(versionStr.length() == 5) {
            major = versionStr.substring(0, 1);
            minor = versionStr.substring(1, 3);
            micro = versionStr.substring(3, 5);
        } else {
            major = versionStr.substring(0, 2);
            minor = versionStr.substring(2, 4);
            micro = versionStr.substring(4, 6);
        }

        // strip leading zeros of minor and micro version
        if(minor.startsWith("0")){
            minor = minor.substring(1);
        }
        if(micro.startsWith("0")){
            micro = micro.substring(1);
        }

        String formattedVersion = String.format(Locale.US, "%s.%s.%s", major, minor, micro);
        return formattedVersion;

    }

    /**
     * Appends .b and the last two digits of versionCode; Math.max keeps codes shorter than two
     * digits whole. Example: live, version name 1.9.5 and code 345 give v1.9.5.b45. In integration
     * with version number 10905, the same values give integration - v1.9.5.b45 / 1.9.5.
     */
    public static String getFullVersionInfo(){
        StringBuilder builder = new StringBuilder();
        builder.append(getVersionLabel());
        builder.append(".b");
        String vc = String.valueOf(getVersionCode());
        int ml = vc.length();
        builder.append(vc.substring(Math.max(0, ml-2), ml));
        if(!getEnvironment().equals("live")) {
            builder.append(" / ");
            builder.append(getFormattedVersion());
        }

        return builder.toString();
    }

    // loads the app's own version info
    private static void loadVersionInfo(Context c) {
        PackageManager pm = c.getPackageManager();
        String appPackageName = c.getPackageName();
        try {
            PackageInfo p = pm.getPackageInfo(appPackageName, 0);
            versionCode = p.versionCode;
            versionName = p.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // return default values
        }
    }

    /**
     * Uses decimal units, 10^9 bytes per gigabyte, and two fraction digits in the locale fixed by
     * initNumberFormat: 1,500,000,000 bytes become 1.50, or 1,50 under a German locale.
     */
    public static String formatGigabytes(long bytes) {
        CoreUtils.initNumberFormat();
        return CoreUtils.numberFormat.format(((double) bytes) / 1000000000.0);
    }

    public static String formatMegabytes(long bytes) {
        CoreUtils.initNumberFormat();
        return CoreUtils.numberFormat.format(((double) bytes) / 1000000.0);
    }

    /**
     * Rounds half up by adding 500 before the division and truncating: 1499 gives 1 and 1500 gives
     * 2. It does not use the shared NumberFormat, so it prints no fraction and no grouping.
     */
    public static String formatKilobytes(long bytes) {
        long kb = (long) ((bytes + 500.0) / 1000.0);
        return Long.toString(kb);
    }

    private static void initNumberFormat() {
        if (CoreUtils.numberFormat != null) {
            return;
        }
        CoreUtils.numberFormat = NumberFormat.getInstance();
        // Minimum and maximum are both 2, so an exact 3 MB prints as 3.00 rather than 3.
        CoreUtils.numberFormat.setMaximumFractionDigits(2);
        CoreUtils.numberFormat.setMinimumFractionDigits(2);
    }

    public static String longToString(long l) {
        return Long.toString(l);
    }

    public static String formatFileSize(long value) {
    /* Stellt die übergebene Dateigröße in lesbarer Form dar. Es wird
       entweder die Größe in Bytes, Kilobytes, Megabytes oder Gigabytes
       nebst Einheit zurückgegeben.
    */
        if (value < 1000.0) {
            // The thresholds use powers of 1000, and the int product 10^9 still fits. Because
            // kilobytes are rounded, 999,999 bytes give 1000 KB; the MB branch takes over at
            // 1,000,000 bytes, which print as 1.00 MB. Negative sizes fall into this byte branch.
            return CoreUtils.longToString(value) + " Bytes";
        } else {
            if (value < 1000 * 1000) {
                return CoreUtils.formatKilobytes(value) + " KB";
            } else {
                if (value < 1000 * 1000 * 1000) {
                    return CoreUtils.formatMegabytes(value) + " MB";
                } else {
                    return CoreUtils.formatGigabytes(value) + " GB";
                }
            }
        }
    }

    static public String getDensityBucket() {
        // Compares the exact densityDpi with the platform constants; a value not listed, such as
        // 213 for DENSITY_TV, logs a warning and is treated as mdpi.
        int density = CoreUtils.displayMetrics.densityDpi;
        if (density == DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (density == DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (density == DisplayMetrics.DENSITY_XHIGH
                || density == DisplayMetrics.DENSITY_260
                || density == DisplayMetrics.DENSITY_280
                || density == DisplayMetrics.DENSITY_300) {
            return "xhdpi";
        } else if (density == DisplayMetrics.DENSITY_400
                || density == DisplayMetrics.DENSITY_420
                || density == DisplayMetrics.DENSITY_440
                || density == DisplayMetrics.DENSITY_340
                || density == DisplayMetrics.DENSITY_360
                || density == DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        } else if (density == DisplayMetrics.DENSITY_XXXHIGH
                || density == DisplayMetrics.DENSITY_560) {
            return "xxxhdpi";
        }

        Log.w("utils", "unrecognized display density " + density + ", defaulting to mdpi");
        return "mdpi";
    }

    public static int getEffectiveId(Response file){
        // priorResponse is set when OkHttp followed a redirect or repeated a request after an
        // authentication challenge; the code of that earlier response is then returned, so a 301
        // followed by a 200 yields 301. Only one step back is taken.
        Response parent = file.priorResponse();
        return parent != null ? parent.code() : file.code();
    }

    public static String nullIfEmpty(CharSequence s) {
        // Whitespace-only text also gives null, but other text is returned untrimmed: "  a " stays
        // "  a ".
        return s == null || CoreUtils.isBlank(s.toString()) ? null : s.toString();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().equals("");
    }

    public static boolean isEmptyOrNullString(String s) {
        // The literal text null in any letter case counts as empty, so NULL does; " null " with
        // spaces does not, because it is neither blank nor equal to null.
        return s == null || CoreUtils.isBlank(s) || s.equalsIgnoreCase("null");
    }


    /**
     * Formats a pair of values with the given format template. If only one value is present,
     * it is prefixed with a resource label instead; equal values are returned once.
     *
     * @param firstName
     * @param lastName
     * @param textTemplate
     * @return
     */
    public static String formatPair(String firstName, String lastName, String textTemplate) {
        // With the template %s – %s, (A, B) gives A – B; (A, null) gives the first-only prefix, a
        // space and A; (null, B) gives the second-only prefix, a space and B; (A, A) gives just A;
        // and two missing values give an empty string. The literal string null counts as missing,
        // like null itself.
        String personString = "";
        if (CoreUtils.isEmptyOrNullString(firstName) && CoreUtils.isEmptyOrNullString(lastName)) {
            personString = "";
        } else if (CoreUtils.isEmptyOrNullString(lastName)) {
            personString = String.format("%s %s", getString(R.string.pairFirstOnlyPrefix), firstName);
        } else if (CoreUtils.isEmptyOrNullString(firstName)) {
            personString = String.format("%s %s", getString(R.string.pairSecondOnlyPrefix), lastName);
        } else if (firstName != null  &&  firstName.equals(lastName)) {
            personString = firstName;
        } else {
            personString = String.format(textTemplate, firstName, lastName);
        }

        return personString;
    }

    public static String formatPairFromResource(String s1, String s2, int templateResId) {
        // Loads the template resource first; before init it is ???, and formatPair then returns
        // ??? for two differing values.
        String template = getString(templateResId);
        return formatPair(s1, s2, template);
    }

    public static String formatDateRange(Date startDate, Date endDate) {
        // When the start and end dates format to the same text, formatPair's equality branch makes
        // the date appear only once.
        return formatPair(
            DateTextFormatter.formatDate(startDate),
            DateTextFormatter.formatDate(endDate),
            getString(R.string.dateRangeTemplate)
        );
    }

    // "<join values with separator>"
    public static String joinStrings(String separator, String... values){
        // Arrays.asList wraps the varargs array without copying it, and joinWithSeparator skips
        // any null entries.
        return CoreUtils.joinWithSeparator(separator, Arrays.asList(values));
    }

    // "<join values with separator>"
    public static String joinWithSeparator(String separator, Collection<?> values){
        // Null elements are skipped without leaving a separator, but empty strings are kept:
        // separator , with a, null, an empty string and b gives a,,b. Elements are appended
        // through their toString, and an empty collection gives an empty string.
        StringBuilder builder = new StringBuilder();
        boolean first = true;

        for (Object o: values) {
            if(o == null) {
                continue;
            }

            if (!first) {
                builder.append(separator);
            }
            builder.append(o);
            first = false;
        }

        return builder.toString();
    }

    public static void copyFile(File src, File dst) throws IOException{
        // dst is deleted before src is opened, so when src cannot be read the call throws with dst
        // already gone. try-with-resources closes both streams, which also closes their channels.
        if(dst.exists()){
            dst.delete();
        }

        try (FileInputStream fis = new FileInputStream(src);
             FileOutputStream fos = new FileOutputStream(dst)) {
            FileChannel inChannel = fis.getChannel();
            FileChannel outChannel = fos.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }

    public static String randomHexString(int length) {
        // Integer.toHexString drops leading zeros, so each chunk is one to eight hex digits;
        // chunks are appended until the buffer reaches length, and the excess is cut off.
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        while (buffer.length() < length) {
            buffer.append(Integer.toHexString(random.nextInt()));
        }
        return buffer.toString().substring(0, length);
    }

    public static Bitmap decodeScaledBitmap(final Uri selectedImageUri, int targetMaxSize, boolean shouldAutoOrient) {
        // Decodes twice: a bounds-only pass finds the original size, then the real decode uses the
        // smallest sample size whose pixel count fits targetMaxSize. That limit is a count of
        // pixels, not an edge length. Example: 4000×3000 with a target of 1,000,000 needs size 4,
        // because 12,000,000/9 is still too big and 12,000,000/16 is 750,000, giving 1000×750. An
        // IOException while opening or reading either stream returns null.
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            int sampleSize = 1;
            options.inJustDecodeBounds = true;


            // Dummy read: determine size of original image
            final InputStream imageStream1 = appContext.getContentResolver().openInputStream(selectedImageUri);
            BitmapFactory.decodeStream(imageStream1, null, options);
            imageStream1.close();

            // smallest sample size whose decoded pixel count does not exceed targetMaxSize
            while (options.outWidth * options.outHeight * (1.0 / Math.pow(sampleSize, 2.0)) > targetMaxSize) {
                sampleSize++;
            }

            options.inJustDecodeBounds = false;
            // BitmapFactory rounds a sample size that is not a power of two down to one, so a
            // computed 3 decodes with 2, and the result can then exceed targetMaxSize.
            options.inSampleSize = sampleSize;
            final InputStream imageStream2 = appContext.getContentResolver().openInputStream(selectedImageUri);
            Bitmap croppedImage = BitmapFactory.decodeStream(imageStream2, null, options);

            if(shouldAutoOrient) {
                croppedImage = CoreUtils.applyUriOrientation(croppedImage, selectedImageUri);
            }

            imageStream2.close();

            return croppedImage;

        } catch (IOException e) {
            return null;
        }



    }

    /**
     * Reads the orientation stored by the content provider for a single image and rotates the
     * image accordingly. Without a known rotation the input is returned unchanged.
     *
     * @param image
     * @param selectedImage
     * @return
     */
    private static Bitmap applyUriOrientation(Bitmap image, Uri selectedImage) {
        // Uses the content provider's orientation column, not EXIF. A positive value is applied
        // clockwise with filtering, and a rotation of 90 or 270 swaps width and height.
        int rotate;
        Uri filePath = selectedImage;

        rotate = queryImageOrientation(filePath);

        // 0: no rotation, -1: no orientation metadata
        if(rotate <= 0){
            return image;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

        return image;
    }


    /**
     * Check, if an image has an exif equivalent uri meta, and if so, extract the orientation.
     * We trust this data.
     *
     * @param image Uri to read metadata from
     * @return int in degrees ranging 0 (no rotation),90,180,270, or -1 in case of missing metadata
     */
    private static int queryImageOrientation(Uri image) {
        // Asks only for the ORIENTATION column. A null cursor or an empty result keeps -1, and the
        // cursor is closed whenever one was returned.
        int resultOrientation = -1;

        if(image == null) {
            return -1;
        }

        String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
        ContentResolver resolver = appContext.getContentResolver();
        Cursor imageOrientationCursor = resolver.query(image, projection, null, null, null);
        if(imageOrientationCursor != null && imageOrientationCursor.moveToFirst()) {
            resultOrientation = imageOrientationCursor.getInt(0);
        }
        if(imageOrientationCursor != null) {
            imageOrientationCursor.close();
        }

        return resultOrientation;
    }

    public static Bitmap loadScaledBitmap(String imageFilePath, int targetMaxPixels, boolean shouldAutoOrient) {
        // The string is parsed as a URI rather than wrapped as a file path, so it needs a scheme
        // that ContentResolver can open, such as content: or file:.
        Uri uri = Uri.parse(imageFilePath);
        return decodeScaledBitmap(uri, targetMaxPixels, shouldAutoOrient);
    }


    /**
     * Berechnet für ein Bitmap ein um die Exif-Orientierung korrigiertes Bitmap
     *
     * @param image
     * @return Bitmap
     * @throws IOException
     */
    private static Bitmap applyExifOrientation(Bitmap image, String imageFilePath) throws IOException {
        // Reads the EXIF tag from the file at imageFilePath, and a missing tag counts as
        // ORIENTATION_NORMAL. Only plain rotations and single flips are handled, so transpose,
        // transverse and normal leave the image unchanged.
        ExifInterface exif = null;

        exif = new ExifInterface(imageFilePath);

        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
            image = rotateBitmap(image, 90);
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            image = rotateBitmap(image, 180);
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            image = rotateBitmap(image, 270);
            break;
        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            image = flipBitmap(image, true, false);
            break;
        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            image = flipBitmap(image, false, true);
            break;
        }

        return image;
    }

    /**
     * Rotiert das übergebene Bitmap um den angegebenen Rotationswinkel
     *
     * @param image
     * @param angle
     * @return Bitmap
     */
    private static Bitmap rotateBitmap(Bitmap image, float angle) {
        // Bitmap.createBitmap returns a new bitmap sized to the rotated bounds; the input bitmap
        // is not recycled here.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        return image;
    }

    /**
     * Flippt das übergebene Bitmap horizontal und/oder vertikal
     *
     * @param image
     * @param horizontal
     * @param vertical
     * @return Bitmap
     */
    private static Bitmap flipBitmap(Bitmap image, boolean horizontal, boolean vertical) {
        // A negative scale mirrors around the origin; Bitmap.createBitmap shifts the transformed
        // bounds back to start at zero, so no extra translation is needed.
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);

        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        return image;
    }

    public static Bitmap scaleBitmapToFit(Bitmap image, int toWidth, int toHeight) {

        // Only shrinks, keeping the aspect ratio; with a non-positive bound, or when the image
        // already fits the box, the same object comes back. Example: 4000×3000 into 1000×1000 has
        // a ratio of 1.33, above the box's 1, so the height becomes 1000/1.33 = 750 and the result
        // is 1000×750.
        int currentWidth = image.getWidth();
        int currentHeight = image.getHeight();

        if (toHeight > 0  &&  toWidth > 0) {

            // scale down only, keeping the aspect ratio
            if (currentWidth > toWidth || currentHeight > toHeight) {
                float bitmapRatio = (float)currentWidth / (float) currentHeight;
                if (((float) toWidth / (float)toHeight) > bitmapRatio) {
                    toWidth = (int) ((float)toHeight * bitmapRatio);
                } else {
                    toHeight = (int) ((float)toWidth / bitmapRatio);
                }

                image = Bitmap.createScaledBitmap(image, toWidth, toHeight, true);
            }
        }

        return image;
    }

    public static File createScaledImageFile(String imageFilePath, int maxWidth, int maxHeight) throws IOException {
        // Decodes the whole file at full size, applies the EXIF orientation and then fits the
        // image to the box. The result is written as a JPEG at quality 75 into a new temp file in
        // the cache directory, which the caller has to delete when done.
        Bitmap image = scaleBitmapToFit(applyExifOrientation(BitmapFactory.decodeFile(imageFilePath), imageFilePath), maxWidth, maxHeight);
        File imageFile = File.createTempFile("scaledMatchImage_", ".jpg", App.instance.getApplicationContext().getCacheDir());
        try (OutputStream out = new FileOutputStream(imageFile)) {
            image.compress(Bitmap.CompressFormat.JPEG, 75, out);
        }
        return imageFile;
    }

    public static Bitmap vectorToBitmap(VectorDrawable vectorDrawable) {
        // Uses the drawable's intrinsic size and sets its bounds to the whole canvas, because a
        // drawable without bounds draws nothing.
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    public static int getStatusBarHeight(){
        // Without a current activity this returns the value last passed to applyVisibleFrameTop,
        // or 0 if there was none. With one, it reads the platform dimension named
        // status_bar_height; an identifier of 0 means that dimension is not defined, and the
        // height stays 0.
        AppCompatActivity activity = App.component.getCurrentActivity();
        if(activity == null){
            return visibleFrameTop;
        }

        Resources res = activity.getResources();
        int statusBarHeight = 0;
        int resIdentifier = res.getIdentifier("status_bar_height", "dimen", "android");
        if(resIdentifier > 0){
            statusBarHeight = res.getDimensionPixelSize(resIdentifier);
        }
        return statusBarHeight;
    }


    /**
     * returns the top of the visible display frame of the current activity
     */
    public static int getVisibleFrameTop(){
        // The visible frame leaves out the screen decorations above the window, so its top is the
        // space they take; the result is 0 without a current activity.
        Activity activity = App.component.getCurrentActivity();
        if(activity == null){
            return 0;
        }

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * The top of the visible display frame last seen by a resumed activity (0 until one was).
     */
    private static int visibleFrameTop = 0;

    /**
     * Remembers the top of the visible display frame, i.e. the height the status bar takes from
     * the current activity's window.
     */
    public static void applyVisibleFrameTop(int top){
        // Only getStatusBarHeight reads the stored value, and only while no activity is current.
        visibleFrameTop = top;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static LayoutInflater getLayoutInflater(Context context){
        return LayoutInflater.from(context);
    }

    public static String getScreenSizeName(){
        Configuration config = CoreUtils.getAppContext().getResources().getConfiguration();
        // The mask keeps just the size bits of screenLayout; an undefined size falls through to
        // AndroidNormal.
        int screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if(screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return "AndroidXlarge";
        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return "AndroidLarge";
        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            return "AndroidNormal";
        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            return "AndroidSmall";
        }
        return "AndroidNormal";
    }

    final static public int scaleColorAlpha(int color, float alphaFactor){
        // Scales only the alpha channel and rounds: 0x80FF0000 with 0.5 gets alpha 64 and becomes
        // 0x40FF0000. Alpha stays within 0 to 255 only for factors from 0 to 1.
        return Color.argb(Math.round(Color.alpha(color) * alphaFactor), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void copyAssetToFile(String inputFileAssetPath, String outputFilePath, AssetManager assetManager, byte[] buf) throws IOException {
        // buf is reused as the copy buffer and must have a non-zero length, because a read of 0
        // bytes ends the loop and leaves an empty output file. Streams closed inside the try are
        // set to null, so the finally block closes only the streams still open after an exception.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(inputFileAssetPath);
            out = new FileOutputStream(outputFilePath);


            int read;
            while ((read = in.read(buf)) > 0) {
                out.write(buf, 0, read);
            }

            in.close();
            in = null;
            out.close();
            out = null;
            Log.d(CoreUtils.logTag, "copyAssetFile " + inputFileAssetPath + " copied to " + outputFilePath);
        } finally{
            if(in != null){
                in.close();
            }
            if(out != null){
                out.close();
            }
        }
    }

    /**
     * Copies with the same loop and buffer rule as copyAssetToFile, reading from a file path
     * instead of an asset.
     */
    @Deprecated
    public static void copyFileBuffered(String inputFilePath, String outputFilePath, byte[] buf) throws IOException {
        Context context = getAppContext();
        String directory = context.getFilesDir().getAbsolutePath();
        String fileSeparator = File.separator;

        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(inputFilePath);
            out = new FileOutputStream(outputFilePath);

            int read;
            while ((read = in.read(buf)) > 0) {
                out.write(buf, 0, read);
            }

            in.close();
            in = null;
            out.close();
            out = null;

            Log.d(CoreUtils.logTag, "copyAssetFile " + inputFilePath + " copied to " + outputFilePath);

        } finally {
            if(in != null){
                in.close();
            }
            if(out != null){
                out.close();
            }
        }
    }

    /**
     * Reduces a path to its last segment and replaces a leading run of characters that are
     * invalid in file names (\ / : * ? " < > |, and a leading dot) with an x.
     *
     * @param name file name or path
     * @return file name, or "x" if the path ends with "/"
     */
    final static public String sanitizeFileName(String name) {
        final char badChar = 'x';
        int l = name.length();
        int p1 = name.lastIndexOf('/');
        if(p1 >= l-1) { // ending "/", Linux directory, new directory name would start with p1+1
            return String.valueOf(badChar);
        }

        if(p1 >= 0) {
            name = name.substring(p1 + 1, l);
        }

        // Only the leading run is replaced. It starts with one bad character or a dot and
        // continues with bad characters, but not with further dots: dir/:*?a gives xa, dir/..a
        // gives x.a, dir/.hidden gives xhidden, and a:b stays as it is. Only / splits the path, so
        // backslashes elsewhere in the name remain.
        return name.replaceAll("^[.\\\\/:*?\"<>|][\\\\/:*?\"<>|]*", String.valueOf(badChar));
    }

    public static String unescapeText(String text) {
        // Turns the two-character sequence backslash plus n into a newline and decodes only &amp;.
        // Trimming comes last, so newlines produced at either end are removed: "\nA &amp; B" gives
        // "A & B".
        String result = text.replace("\\n", "\n");
        result = result.replace("&amp;", "&");
        result = result.trim();
        return result;
    }

    /**
     * Cancels queued and running calls whose request tag equals requestUrl, so only requests built
     * with exactly that string as their tag are affected; a null url returns at once. The
     * observables have no scheduler, so they run synchronously on the calling thread.
     */
    public static void cancelMatchingRequests(OkHttpClient requestChain, String requestUrl) {
        if (requestUrl == null) {
            return;
        }

        io.reactivex.Observable.fromIterable(requestChain.dispatcher().queuedCalls())
                .filter((call) -> CoreUtils.isSameRequestUrl(requestUrl, call))
                .forEach(okhttp3.Call::cancel);

        io.reactivex.Observable.fromIterable(requestChain.dispatcher().runningCalls())
                .filter((call) -> CoreUtils.isSameRequestPath(requestUrl, call))
                .forEach(okhttp3.Call::cancel);
    }

    /**
     * Declares throws Exception because it serves as an RxJava Predicate, whose test method may
     * throw.
     */
    private static boolean isSameRequestUrl(String requestUrl, okhttp3.Call call) throws Exception {
        return requestUrl.equals(call.request().tag());
    }

    private static boolean isSameRequestPath(String requestUrl, okhttp3.Call call) throws Exception {
        return requestUrl.equals(call.request().tag());
    }

    /**
     * T extends R lets a List<Integer> come back as a List<Number>. The result is a new list and
     * the input stays unchanged; a null list gives null. Inside this method, R is the type
     * parameter and hides the imported resource class R.
     */
    final static public <T extends R, R> List<R> removeNulls(List<T> list){
        if(list == null){
            return null;
        }

        List<R> clean = new ArrayList<R>();
        for (T t : list) {
            if (t != null) {
                clean.add(t);
            }
        }
        return clean;
    }

    final static public <T> T[] removeNullsFromArray(Class<T> clazz, T[] objects){
        if(objects == null){
            return null;
        }

        List<T> resultList = new ArrayList<T>();
        for (T object : objects) {
            if (object != null) {
                resultList.add(object);
            }
        }

        // Array.newInstance gives the result the runtime component type clazz and exactly the
        // length of the non-null count, so toArray fills it in place; elements that are not
        // assignable to clazz cause an ArrayStoreException.
        @SuppressWarnings("unchecked") T[] result = resultList.toArray((T[]) Array.newInstance(clazz, resultList.size()));
        return result;
    }

    /**
     * Updates the {@link TextView} with given text contents or hides it,
     * if text is null or empty.
     *
     * @see TextView#setText(CharSequence)
     * @see TextView#setVisibility(int)
     */
    public static void setTextOrHide(String text, TextView view) {
        // Uses isEmptyOrNullString, so blank text and the literal null also hide the view; GONE
        // removes it from the layout as well.
        if(isEmptyOrNullString(text) ) {
            view.setVisibility(View.GONE);

        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }

    }

    /**
     * Builds a multi-line String of a address with adjacent lines merged.
     *
     * @param company if null or empty, will be omitted
     * @param name if null or empty, will be omitted
     * @param streetNumber if both streetNumber & street are null or empty, the whole line will be omitted
     * @param street if both streetNumber & street are null or empty, the whole line will be omitted
     * @param address if null or empty, will be omitted
     *
     * @return String
     */
    public static String buildMultiLineText(String company, String name, String streetNumber, String street, String address) {
        // The street number comes before the street, joined by a space. These two are only
        // null-checked, so an empty number still adds a leading space, but a blank result is
        // dropped later with the other empty lines. Example: name N, number 5, street Main St and
        // address 12345 City, without a company, give three lines: N, 5 Main St and 12345 City.
        List<String> streetOrStreetNumberParts = new ArrayList<>();

        // Straße und Hausnummer
        if (streetNumber != null) {
            streetOrStreetNumberParts.add(streetNumber);
        }

        if (street != null) {
            streetOrStreetNumberParts.add(street);
        }

        String streetOrStreetNumber = CoreUtils.joinWithSeparator(" ", streetOrStreetNumberParts);


        // put everything together to a multi line text with leading lines omitted, if empty
        List<String> multiLineTexts = new ArrayList<>();

        if (!isEmptyOrNullString(company)) {
            multiLineTexts.add(company);
        }

        if (!isEmptyOrNullString(name)) {
            multiLineTexts.add(name);
        }

        if (!isEmptyOrNullString(streetOrStreetNumber)) {
            multiLineTexts.add(streetOrStreetNumber);
        }

        if (!isEmptyOrNullString(address)) {
            multiLineTexts.add(address);
        }

        return CoreUtils.joinWithSeparator("\n", multiLineTexts);
    }

    /**
     * Behaves like java.util.Objects.equals: two nulls are equal, and a null first value against a
     * non-null second is not. Otherwise the first object's equals decides, which by the equals
     * contract returns false for a null second value.
     */
    public static boolean objectsEqual(Object one, Object two) {
        if(one == null && two == null) {
            return true;
        } else if (one == null) {
            return false;
        }

        return one.equals(two);

    }


    /**
     * Toasts use the application context and must be made on a thread with a Looper, normally the
     * main thread.
     */
    public static void showToast(final String message) {
        showToastWithDuration(message, Toast.LENGTH_SHORT);
    }

    public static void showToastResource(final int resourceId) {
        showToast(getString(resourceId));
    }

    public static void showToastResourceWithDuration(final int resourceId, final int duration) {
        showToastWithDuration(getString(resourceId), duration);
    }

    public static void showToastWithDuration(final String message, final int duration) {
        Toast.makeText(appContext, message, duration).show();
    }

    public static void placeholder(int num){
    }

    public static boolean isNetworkConnected() {
        // A network that is still connecting counts as connected; no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) CoreUtils.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    public static void setTranslucentStatusBar(BaseActivity activity, boolean enabled) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 on, so older versions skip the call.
        if(Build.VERSION.SDK_INT < 19){
            // ignore on older versions
            return;
        }

        if (enabled) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void configureWebView(WebView webView, String contentEncoding) {
        // A null view is ignored; contentEncoding only changes the default text encoding when
        // given, and otherwise the WebView keeps its own.
        if (webView == null) {
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        if (contentEncoding != null) {
            webSettings.setDefaultTextEncodingName(contentEncoding);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.setBackgroundColor(Color.WHITE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * getBoolean defaults to false for a missing key. Collection therefore counts as enabled
     * whenever the app has meta-data and the flag firebase_analytics_collection_deactivated is
     * absent or false. Having no meta-data bundle, or any failure in the lookup, gives false.
     */
    public static boolean isAnalyticsEnabled(){
        boolean enabled;

        try {
            Bundle metaData = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            enabled = ( metaData != null && !metaData.getBoolean("firebase_analytics_collection_deactivated") );
        } catch (Exception e){
            enabled = false;
        }
        return enabled;
    }

    /**
     * Copies the request, writes its body into an okio buffer and decodes it as UTF-8; a request
     * without a body, or any other failure, leaves the fixed text could not read body.
     */
    public static String readResponseBody(Request response) {
        String responseText = "could not read body";
        try {
            response = response.newBuilder().build();
            okio.Buffer pb = new okio.Buffer();
            response.body().writeTo(pb);
            responseText = pb.readUtf8();
        } catch(Exception e) {
            // ignored on purpose, defaults above
        }
        return responseText;
    }

    /**
     * Joins all lines with a newline after each, so CR LF and CR endings become LF and a final
     * newline is always added. The reader is read to the end but not closed, and
     * readJsonFromStream leaves closing the stream to its caller.
     */
    private static JSONTokener readJsonTokener(BufferedReader reader) throws UnsupportedEncodingException, IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        JSONTokener tokener = new JSONTokener(sb.toString());
        return tokener;
    }

    public static JSONTokener readJsonFromStream(InputStream in) throws UnsupportedEncodingException, IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        return CoreUtils.readJsonTokener(reader);
    }

    // re-inflates the menu and appends the items it held before
    public static void inflateMenuKeepingItems(Menu menu, MenuInflater inflater, @MenuRes int menuId) {
        // Items are collected before clear so that they survive it. Only the group, id, order,
        // title and visibility are carried over, so the old items' icons, check states and action
        // flags are lost.
        List<MenuItem> menuItems = new ArrayList<>();

        for(int i = 0; i < menu.size(); i++){
            MenuItem item = menu.getItem(i);
            menuItems.add(item);
        }

        menu.clear();
        inflater.inflate(menuId, menu);

        for (MenuItem mi : menuItems) {
            menu.add(mi.getGroupId(), mi.getItemId(), mi.getOrder(), mi.getTitle());
            menu.findItem(mi.getItemId()).setVisible(mi.isVisible());
        }
    }

    /**
     * Parses the color string, returns the default color if it is null or invalid.
     */
    public static int parseColorOrDefault(String colorString, @ColorInt int defaultColor) {
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names; anything else,
        // such as FF0000 without the #, throws and gives defaultColor.
        if(colorString == null) {
            return defaultColor;
        }

        int resultColor;

        try {
            resultColor = Color.parseColor(colorString);
        } catch (Exception e) {
            resultColor = defaultColor;
        }
        return resultColor;
    }

    public static void setKeepScreenOn(boolean isKeepScreenOn) {
        // Acts on the current activity's window only; the flag stays with that window and is not
        // passed on to activities started later.
        Activity activity = App.component.getCurrentActivity();
        if(activity == null) {
            return;
        }

        if (isKeepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void expandView(View view) {
        // Measures with the parent's current width fixed and the height unconstrained, so the
        // parent must already be laid out. The height starts at 1 and ends at WRAP_CONTENT, so
        // later content changes still resize the view. The duration is the height in dp taken as
        // milliseconds: 300 px at density 3 gives 100 ms.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        animation.setDuration((int)(targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    public static void collapseView(final View view, final Runnable onAnimationEnd) {
        // Starts from the last measured height and shrinks it linearly. At the end the view turns
        // GONE, and onAnimationEnd runs on the UI thread inside the animation callback. The layout
        // height keeps its last animated value, which expandView overwrites before it shows the
        // view again.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                    if(onAnimationEnd != null) {
                        onAnimationEnd.run();
                    }

                } else {
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        animation.setDuration((int)(initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    public static String formatColorHex(@ColorInt int newAccentColor) {
        // Drops the alpha byte and pads the rest to six uppercase hex digits: 0x80FF8800 gives
        // #FF8800, and 0xFF0000FF gives #0000FF.
        return String.format("#%06X", 0xFFFFFF & newAccentColor);
    }

}
