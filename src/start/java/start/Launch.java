package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.TextView;
import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.SettingsRegistry;
import de.elmenex.messeapp.core.tools.CoreUtils;
import io.realm.Realm;
import java.io.*;
import java.util.ArrayDeque;
import java.util.Deque;
import java.nio.file.Files;
import java.time.Duration;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import settings.SettingItem;

// The app under Robolectric as a program (README, Start). Not a test: surefire's default includes skip the name.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = DeviceCamera.class) // the device's camera takes a picture
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
  public static void main(String[] args) throws Exception {
    System.setProperty("robolectric.logging", System.getProperty("robolectric.logging", "stdout"));
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    // The content servers' stand-ins on this machine, serving -Ddata=<folder>'s backend/ and storage/.
    FolderServer[] servers = serve(new File(System.getProperty("data", Files.createTempDirectory("start-data").toString())));
    Result result = new JUnitCore().run(Launch.class);
    result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
    for (FolderServer server : servers) server.stop();
    System.exit(result.wasSuccessful() ? 0 : 1); // exec:java would wait for non-daemon threads
  }

  /** The content backend's (with the match backend's under rest/) and the S3 storage's stand-ins on data/backend and data/storage; the app's environment points at them. */
  public static FolderServer[] serve(File data) throws IOException {
    FolderServer backend = new FolderServer(new File(data, "backend"));
    FolderServer storage = new FolderServer(new File(data, "storage"));
    backend.context("/rest/", new matchserver.MatchServer(new File(data, "match"), path -> backend.url() + path)); // the match backend's stand-in on data/match
    System.setProperty("environment", "dev");
    System.setProperty("dev.server", backend.url());
    System.setProperty("dev.storage", storage.url());
    return new FolderServer[] {backend, storage};
  }

  @Test
  public void start() throws Exception {
    Application app = startApp();
    System.out.println("[start] application " + app.getClass().getName());
    applySettings(System.getProperty("settings", ""));
    String qualifiers = System.getProperty("qualifiers", "");
    if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
    // -Dframes=timed: frames wait for the clock as on a device, so a timed animation (a story's 4 s) runs only as -Dsettle lets time
    // pass; by default Robolectric's Choreographer advances the clock itself a frame at a time and runs it through at once
    if (System.getProperty("frames", "").equals("timed")) ShadowChoreographer.setPaused(true);
    ActivityController<?> controller = follow(app, launch(app, firstIntent(app)));
    for (String target : System.getProperty("click", "").split(",(?! )")) { // ", " stays in a target ("May 5, 2026")
      if (target.isEmpty()) continue;
      if (target.startsWith("go:")) { controller = go(app, controller, target.substring(3)); continue; } // a page, as -Dgo opens it
      if (target.equals("back")) { // the device's back key
        System.out.println("[start] back");
        controller.get().onBackPressed();
        settle();
        controller = follow(app, controller);
        continue;
      }
      if (target.startsWith("tap:")) { // a finger's tap (down, up) in the view's middle: for a view that reads touches, not clicks
        View view = find(controller.get().getWindow().getDecorView(), target.substring(4));
        if (view == null) throw new IllegalArgumentException("-Dclick=" + target + ": not on screen");
        System.out.println("[start] " + target);
        tap(view);
        settle();
        controller = follow(app, controller);
        continue;
      }
      if (target.startsWith("js:")) { // js:<method>|<arg>|...: the shown page's script calls the WebView's bridge (Robolectric's WebView runs none)
        System.out.println("[start] " + target);
        js(controller.get().getWindow().getDecorView(), target.substring(3));
        settle();
        controller = follow(app, controller);
        continue;
      }
      if (target.startsWith("map:")) { // map:<tag>: a finger's tap on the shown map's polygon of that tag (stubs' GoogleMap.tap)
        System.out.println("[start] " + target);
        map(((androidx.fragment.app.FragmentActivity) controller.get()).getSupportFragmentManager()).tap(target.substring(4));
        settle();
        controller = follow(app, controller);
        continue;
      }
      if (target.startsWith("push:")) { push(app, target.substring(5)); controller = follow(app, controller); continue; } // a push as Firebase delivers it
      if (target.equals("notification:tap")) { tapNotification(app); controller = follow(app, controller); continue; } // the user's tap on the latest notification
      if (target.startsWith("scan:")) { QrScan.scan(controller.get(), target.substring(5)); controller = follow(app, controller); continue; } // the camera in front of a code (start/QrScan)
      if (target.startsWith("hold:")) { hold(controller.get(), target.substring(5)); continue; } // a long press (its popup menu's entry is the next click)
      if (target.equals("pull")) { // a pull down on the shown list: its pull-to-refresh
        pull(controller.get().getWindow().getDecorView());
        controller = follow(app, controller);
        continue;
      }
      if (target.equals("calendar:save")) { // the calendar app's Save on the event that the app last handed it, then its return
        calendarSave(app, controller.get());
        controller = follow(app, controller);
        continue;
      }
      if (target.startsWith("gallery:add:")) { // the device's gallery holds that picture (taken before the run), as its newest
        android.content.ContentValues photo = new android.content.ContentValues();
        photo.put(MediaStore.Images.Media.DATA, new File(target.substring(12)).getAbsolutePath());
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        System.out.println("[start] gallery holds " + app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo));
        continue;
      }
      if (target.equals("gallery:pick")) { // the gallery app's choice of its newest picture, then its return
        galleryPick(controller.get());
        controller = follow(app, controller);
        continue;
      }
      if (menu(target)) { // a showing popup menu (a list row's options) takes the clicks
        settle();
        controller = follow(app, controller);
        continue;
      }
      Dialog shown = ShadowDialog.getLatestDialog(); // a showing dialog takes the clicks
      Window top = shown != null && shown.isShowing() ? shown.getWindow() : controller.get().getWindow();
      String[] typed = target.split("=", 2); // <id name>=<text> types the text into that field
      String[] taps = typed[0].split("\\*", 2); // <id name or text>*<n>: n quick taps in a row
      View view = find(top.getDecorView(), taps[0]);
      if (view == null && clickMenuItem(controller.get(), taps[0])) { controller = follow(app, controller); continue; }
      if (view == null) throw new IllegalArgumentException("-Dclick=" + target + ": not on screen");
      if (typed.length == 2) {
        ((TextView) view).setText(typed[1]);
        System.out.println("[start] type " + target);
        settle(); // a search field searches a moment after the typing
        continue;
      }
      while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
      if (!view.isEnabled()) { System.out.println("[start] click " + target + ": not enabled"); continue; } // a user's tap does nothing
      System.out.println("[start] click " + target);
      for (int tap = taps.length == 2 ? Integer.parseInt(taps[1]) : 1; tap > 0; tap--) view.performClick();
      settle();
      frame(top);
      controller = follow(app, controller);
    }
    String go = System.getProperty("go", "");
    if (!go.isEmpty()) controller = go(app, controller, go); // after the update
    Activity activity = controller.get();
    System.out.println("[start] showing " + activity.getClass().getName());
    String png = "target/start/" + activity.getClass().getSimpleName();
    printTexts(activity.getWindow().getDecorView());
    Object map = activity instanceof androidx.fragment.app.FragmentActivity ? map(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()) : null;
    if (map != null) System.out.println("  map: " + map); // what the map's stand-in holds
    androidx.appcompat.widget.Toolbar bar = toolbar(activity.getWindow().getDecorView());
    for (int i = 0; bar != null && bar.isOverflowMenuShowing() && i < bar.getMenu().size(); i++) { // the overflow's popup
      if (bar.getMenu().getItem(i).isVisible()) System.out.println("  menu item: " + bar.getMenu().getItem(i).getTitle());
    }
    android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu(); // a showing popup menu's entries
    for (int i = 0; popup != null && shadowOf(popup).isShowing() && i < popup.getMenu().size(); i++) System.out.println("  menu: " + popup.getMenu().getItem(i).getTitle());
    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
    if (clipboard.hasPrimaryClip()) System.out.println("[start] clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText()); // what a copy put there
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      printTexts(dialog.getWindow().getDecorView());
      screenshot(dialog.getWindow(), new File(png + "-dialog.png"));
    }
    screenshot(activity.getWindow(), new File(png + ".png"));
  }

  /** The navigation page as a tile or drawer entry opens it, then what it shows. */
  static ActivityController<?> go(Application app, ActivityController<?> controller, String go) throws Exception {
    System.out.println("[start] open page " + go);
    app.action.PageItem item = App.component.getUserStore().getPageItem(go);
    if (item == null) throw new IllegalArgumentException("-Dgo=" + go + ": no such page");
    item.showCurrentPage();
    settle();
    return follow(app, controller);
  }

  /** The app from the manifest, with the host's part done: its content providers, the device's free storage. */
  public static Application startApp() throws Exception {
    retrofitOnDevice();
    Application app = RuntimeEnvironment.getApplication();
    // a device runs the app in the process named after its package; Robolectric leaves the name null once the application has meta-data
    if (app.getApplicationInfo().processName == null) app.getApplicationInfo().processName = app.getPackageName();
    installProviders(app);
    Robolectric.buildContentProvider(deviceapps.CalendarProvider.class).create("com.android.calendar"); // the device's calendar (stubs/)
    Robolectric.buildContentProvider(deviceapps.GalleryProvider.class).create(MediaStore.AUTHORITY); // the device's pictures (stubs/)
    Robolectric.buildContentProvider(deviceapps.ContactsProvider.class).create(android.provider.ContactsContract.AUTHORITY); // the device's address book (stubs/)
    DeviceCamera.install(); // the device's back and front cameras (with a picture under a shadow of @Config's shadows)
    shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf"); // the device's type table, which Robolectric leaves empty
    ShadowStatFs.registerStats(app.getDataDir().getParentFile(), 100_000, 50_000, 50_000); // downloads need 20 MB
    String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    if (permissions != null) shadowOf(app).grantPermissions(permissions); // as the user would
    // Google Play services hands the app's messaging service its push token (FCM's onNewToken on a first start; stubs' FirebaseInstanceId makes it)
    messaging(app, new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(app.getPackageName(), "FCM")));
    return app;
  }

  /** Retrofit 2.9 takes a VM not named "Dalvik" for a server and then answers enqueued calls on OkHttp's threads; on a
   *  device it answers them on the main thread. It picks its platform once, when its class initializes. */
  static void retrofitOnDevice() throws ClassNotFoundException {
    String vm = System.getProperty("java.vm.name");
    System.setProperty("java.vm.name", "Dalvik");
    try {
      Class.forName("retrofit2.Platform", true, Launch.class.getClassLoader());
    } finally {
      System.setProperty("java.vm.name", vm);
    }
  }

  /** Statics outlive the app under Robolectric: the next app in this JVM starts as a first install. */
  public static void forgetApp() {
    BELOW.clear();
    EventBus.getDefault().unregister(App.component.getNavigator());
    CoreUtils.getPreferences().edit().clear().commit();
    try (Realm realm = Realm.getInstance(App.component.getRealmConfig())) {
      realm.executeTransaction(Realm::deleteAll);
    }
  }

  /** -Dsettings=<key>=<value>,...: entries of the app's developer settings (SettingsRegistry), set as its Settings screen sets them. */
  public static void applySettings(String settings) {
    for (String entry : settings.split(",")) {
      if (entry.isEmpty()) continue;
      String key = entry.substring(0, entry.indexOf('=')), value = entry.substring(entry.indexOf('=') + 1);
      SettingItem item = SettingsRegistry.getSettings().stream().filter(s -> s.getTitle().equals(key)).findFirst()
          .orElseThrow(() -> new IllegalArgumentException("-Dsettings=" + key + ": no such setting"));
      Object option = item.getOptions() == null ? null // a choice (an enum): the option of that name
          : java.util.Arrays.stream(item.getOptions()).filter(o -> o.toString().equals(value)).findFirst().orElse(null);
      if (option != null) item.setValue(option);
      else item.setValue(item.getType() == Boolean.class ? Boolean.valueOf(value) : item.getType() == Integer.class ? Integer.valueOf(value) : value);
      System.out.println("[start] setting " + key + " = " + item.getValue());
    }
  }

  /** The host's part at process start: the manifest's content providers (WorkManager's startup among them). */
  public static void installProviders(Application app) throws Exception {
    ProviderInfo[] providers = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
    for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
      Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
    }
  }

  static Intent firstIntent(Application app) throws Exception {
    String page = System.getProperty("page", "");
    String open = System.getProperty("open", page.isEmpty() ? "" : "CoreMainActivity_");
    Intent intent = open.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
        : new Intent().setClassName(app, declaredActivity(app, open));
    if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
    String action = System.getProperty("action", ""); // a notification's action extras, as NotificationHelper puts them
    if (!action.isEmpty()) intent.putExtra("Extra.ActionType", action).putExtra("Extra.ActionParam", System.getProperty("param", ""));
    return page.isEmpty() ? intent : intent.putExtra("targetPageId", page);
  }

  static String declaredActivity(Application app, String open) throws Exception {
    StringBuilder names = new StringBuilder();
    for (ActivityInfo info : app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
      String simple = info.name.substring(info.name.lastIndexOf('.') + 1);
      if (info.name.equals(open) || simple.equals(open) || simple.equals(open + "Activity")) return info.name;
      names.append(' ').append(simple);
    }
    throw new IllegalArgumentException("-Dopen=" + open + ": no such activity; declared:" + names);
  }

  public static ActivityController<?> launch(Application app, Intent intent) throws Exception {
    String name = intent.getComponent() != null ? intent.getComponent().getClassName()
        : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    System.out.println("[start] starting " + name);
    ActivityController<?> controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).create();
    if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible().topActivityResumed(true);
    settle();
    return controller;
  }

  public static ActivityController<?> follow(Application app, ActivityController<?> c) throws Exception {
    for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) { // the host runs started services
      System.out.println("[start] service " + service.getComponent().getClassName());
      Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
          .create().startCommand(0, 1);
      settle();
    }
    for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
      if (outside(app, next)) continue;
      c.pause().stop();
      if (c.get().isFinishing()) c.destroy();
      else BELOW.push(c);
      c = launch(app, next);
    }
    while (c.get().isFinishing() && !BELOW.isEmpty()) { // a finished activity uncovers the one below
      c.pause().stop().destroy();
      Activity done = c.get();
      c = BELOW.pop();
      ShadowActivity.IntentForResult asked = shadowOf(c.get()).getNextStartedActivityForResult(); // its result goes back
      if (asked != null && done.getComponentName().equals(asked.intent.getComponent())) {
        System.out.println("[start] result " + shadowOf(done).getResultCode() + " to " + c.get().getClass().getName());
        shadowOf(c.get()).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
      }
      System.out.println("[start] back to " + c.get().getClass().getName());
      c.restart().resume().topActivityResumed(true);
      settle();
      c = follow(app, c);
    }
    return c;
  }

  /** An intent for another app (viewer, chooser, dialer, maps, store...): the device's part is to show it; the run stays here. */
  static boolean outside(Application app, Intent intent) {
    if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) return false;
    ResolveInfo resolved = intent.getComponent() != null ? null : app.getPackageManager().resolveActivity(intent, 0);
    if (resolved != null && resolved.activityInfo.packageName.equals(app.getPackageName())) return false;
    System.out.println("[start] outside app: " + describe(intent));
    lastOutside = intent;
    return true;
  }

  public static Intent lastOutside;

  /** Google Play services' part for Firebase: the intent goes to the app's messaging service (the manifest's MESSAGING_EVENT service), which stops itself. */
  public static void messaging(Application app, Intent intent) throws Exception {
    ResolveInfo service = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
    if (service == null) return; // no messaging service: Firebase has no one to hand it to
    System.out.println("[start] firebase " + intent.getAction() + " to " + service.serviceInfo.name);
    Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), intent.setClassName(app, service.serviceInfo.name))
        .create().startCommand(0, 1).destroy();
    settle();
  }

  /** push:<key>=<value>;...: a push message with that data (title, message, actionType, actionParam, topic) as Firebase delivers it
   *  (its RECEIVE intent's extras); then the notifications that it posted: channel, title, text. */
  public static void push(Application app, String data) throws Exception {
    Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
    for (String pair : data.split(";")) receive.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
    NotificationManager manager = app.getSystemService(NotificationManager.class);
    java.util.List<Notification> before = new java.util.ArrayList<>(shadowOf(manager).getAllNotifications());
    messaging(app, receive);
    for (Notification posted : shadowOf(manager).getAllNotifications()) {
      if (!before.contains(posted)) System.out.println("[start] notification on " + posted.getChannelId() + ": " + posted.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
  }

  /** The user's tap on the latest posted notification: the status bar sends its content intent (and an auto-cancel one goes). */
  public static void tapNotification(Application app) throws Exception {
    NotificationManager manager = app.getSystemService(NotificationManager.class);
    android.service.notification.StatusBarNotification latest = null;
    for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications())
      if (latest == null || shown.getNotification().when >= latest.getNotification().when) latest = shown;
    if (latest == null) throw new IllegalArgumentException("-Dclick=notification:tap: no notification posted");
    System.out.println("[start] tap notification " + latest.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
    if ((latest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(latest.getTag(), latest.getId());
    latest.getNotification().contentIntent.send();
    settle();
  }

  /** The device calendar app (stubs/deviceapps/CalendarProvider) saves the INSERT that the app handed it and returns RESULT_OK. */
  public static void calendarSave(Application app, Activity activity) throws InterruptedException {
    if (lastOutside == null || !android.provider.CalendarContract.Events.CONTENT_URI.equals(lastOutside.getData()))
      throw new IllegalArgumentException("-Dclick=calendar:save: the app handed the calendar no event");
    android.content.ContentValues event = new android.content.ContentValues();
    event.put(android.provider.CalendarContract.Events.TITLE, lastOutside.getStringExtra(android.provider.CalendarContract.Events.TITLE));
    event.put(android.provider.CalendarContract.Events.DTSTART, lastOutside.getLongExtra(android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    event.put(android.provider.CalendarContract.Events.DTEND, lastOutside.getLongExtra(android.provider.CalendarContract.EXTRA_EVENT_END_TIME, 0));
    System.out.println("[start] calendar saved " + app.getContentResolver().insert(android.provider.CalendarContract.Events.CONTENT_URI, event));
    shadowOf(activity).receiveResult(lastOutside, Activity.RESULT_OK, null);
    settle();
  }

  /** The gallery app (stubs/deviceapps/GalleryProvider) that the app asked for a picture (a PICK, or a GET_CONTENT of an image) returns its newest one. */
  public static void galleryPick(Activity activity) throws InterruptedException {
    if (lastOutside == null || !Intent.ACTION_PICK.equals(lastOutside.getAction())
        && !(Intent.ACTION_GET_CONTENT.equals(lastOutside.getAction()) && "image/*".equals(lastOutside.getType())))
      throw new IllegalArgumentException("-Dclick=gallery:pick: the app asked the gallery for no picture");
    try (android.database.Cursor newest = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[] {MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
      if (!newest.moveToFirst()) throw new IllegalArgumentException("-Dclick=gallery:pick: the gallery has no picture");
      android.net.Uri picked = android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newest.getLong(0));
      System.out.println("[start] gallery picked " + picked);
      shadowOf(activity).receiveResult(lastOutside, Activity.RESULT_OK, new Intent().setData(picked));
    }
    settle();
  }

  public static String describe(Intent intent) {
    StringBuilder out = new StringBuilder("action=" + intent.getAction());
    if (intent.getData() != null) out.append(" data=").append(intent.getData());
    if (intent.getType() != null) out.append(" type=").append(intent.getType());
    if (intent.getComponent() != null) out.append(" component=").append(intent.getComponent().flattenToShortString());
    if (intent.getExtras() != null) out.append(" extras=").append(new java.util.TreeSet<>(intent.getExtras().keySet()));
    Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
    if (inner != null) out.append(" {").append(describe(inner)).append('}');
    return out.toString();
  }

  static final Deque<ActivityController<?>> BELOW = new ArrayDeque<>();

  /** Background work needs real time and an idled main looper to post its results. */
  public static void settle() throws InterruptedException {
    long end = System.nanoTime() + Long.getLong("settle", 500) * 1_000_000;
    do {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      Thread.sleep(16);
    } while (System.nanoTime() < end);
  }

  /** A drawn frame, as the device draws one: views that move in draw (the drawer's slide) get where they go. */
  public static void frame(Window window) throws InterruptedException {
    View root = window.getDecorView();
    if (root.getWidth() == 0 || root.getHeight() == 0) return;
    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    settle();
  }

  static String idName(View view) {
    try { return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()); }
    catch (RuntimeException e) { return ""; }
  }

  public static View find(View view, String target) {
    if (!view.isShown()) return null;
    if (target.equals(idName(view)) || view instanceof TextView && target.contentEquals(((TextView) view).getText())) return view;
    if (target.equals(String.valueOf(view.getContentDescription()))) return view; // an icon button, e.g. the drawer toggle "Open"
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), target);
      if (found != null) return found;
    }
    return null;
  }

  /** The shown WebView's page calls its JavaScript interface "android" as its script would: "standClicked|st1|A10" calls standClicked("st1", "A10"). */
  public static void js(View root, String call) throws Exception {
    String[] parts = call.split("\\|", -1);
    Object bridge = webView(root) == null ? null : shadowOf(webView(root)).getJavascriptInterface("android");
    if (bridge == null) throw new IllegalArgumentException("js:" + call + ": no WebView with a bridge on screen");
    for (java.lang.reflect.Method method : bridge.getClass().getDeclaredMethods()) {
      if (!method.getName().equals(parts[0]) || method.getParameterCount() != parts.length - 1) continue;
      method.setAccessible(true);
      method.invoke(bridge, (Object[]) java.util.Arrays.copyOfRange(parts, 1, parts.length));
      return;
    }
    throw new IllegalArgumentException("js:" + call + ": the bridge has no such method");
  }

  static android.webkit.WebView webView(View view) {
    if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
      if (found != null) return found;
    }
    return null;
  }

  /** The shown map (a SupportMapFragment's, stubs/), or null. */
  public static com.google.android.gms.maps.GoogleMap map(androidx.fragment.app.FragmentManager fragments) {
    for (androidx.fragment.app.Fragment fragment : fragments.getFragments()) {
      if (fragment instanceof com.google.android.gms.maps.SupportMapFragment && fragment.isVisible()) {
        com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.SupportMapFragment) fragment).getMapAsync(ready -> map[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
      }
      com.google.android.gms.maps.GoogleMap inner = fragment.isAdded() ? map(fragment.getChildFragmentManager()) : null;
      if (inner != null) return inner;
    }
    return null;
  }

  /** A finger's tap in the view's middle: down, then up at once (the view's touch listener and gesture detector get them). */
  public static void tap(View view) {
    long now = SystemClock.uptimeMillis();
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
      view.dispatchTouchEvent(event);
      event.recycle();
    }
  }

  /** A user's long press on the view of that id name or text (or the nearest parent that takes long presses). */
  public static void hold(Activity activity, String target) throws InterruptedException {
    View view = find(activity.getWindow().getDecorView(), target);
    if (view == null) throw new IllegalArgumentException("-Dclick=hold:" + target + ": not on screen");
    while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
    System.out.println("[start] hold " + target);
    view.performLongClick();
    settle();
  }

  /** A user's pull down on the shown list: the SwipeRefreshLayout's spinner and its refresh listener, which the pull's release calls. */
  public static void pull(View root) throws Exception {
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout)
        shown(root, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class);
    java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    if (layout == null || listener.get(layout) == null) throw new IllegalArgumentException("-Dclick=pull: no pull-to-refresh list on screen");
    System.out.println("[start] pull");
    layout.setRefreshing(true);
    ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    settle();
  }

  /** The first shown view of that class below the view. */
  public static View shown(View view, Class<? extends View> type) {
    if (!view.isShown()) return null;
    if (type.isInstance(view)) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = shown(((ViewGroup) view).getChildAt(i), type);
      if (found != null) return found;
    }
    return null;
  }

  /** An options-menu entry of the toolbar (an action or, once `More options` shows it, an overflow entry) by title: a user's tap on it. */
  public static boolean clickMenuItem(Activity activity, String title) throws InterruptedException {
    androidx.appcompat.widget.Toolbar bar = toolbar(activity.getWindow().getDecorView());
    for (int i = 0; bar != null && i < bar.getMenu().size(); i++) {
      MenuItem item = bar.getMenu().getItem(i);
      if (!item.isVisible() || !title.contentEquals(item.getTitle())) continue;
      System.out.println("[start] menu " + title);
      bar.hideOverflowMenu();
      bar.getMenu().performIdentifierAction(item.getItemId(), 0);
      settle();
      return true;
    }
    return false;
  }

  public static androidx.appcompat.widget.Toolbar toolbar(View view) {
    if (view instanceof androidx.appcompat.widget.Toolbar && view.isShown()) return (androidx.appcompat.widget.Toolbar) view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      androidx.appcompat.widget.Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
      if (found != null) return found;
    }
    return null;
  }

  /** Taps the entry of that title in the showing popup menu, which then closes; false when no popup menu shows or it has no such entry (it closes). */
  public static boolean menu(String title) {
    android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    if (popup == null || !shadowOf(popup).isShowing()) return false;
    for (int i = 0; i < popup.getMenu().size(); i++) {
      MenuItem item = popup.getMenu().getItem(i);
      if (!title.contentEquals(item.getTitle())) continue;
      System.out.println("[start] menu " + title);
      shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
      popup.dismiss();
      return true;
    }
    popup.dismiss(); // a tap elsewhere closes the menu
    return false;
  }

  /** The texts that a user sees below the view, in screen order. */
  public static java.util.List<String> texts(View view) {
    java.util.List<String> out = new java.util.ArrayList<>();
    if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      out.addAll(texts(((ViewGroup) view).getChildAt(i)));
    }
    return out;
  }

  static void printTexts(View view) {
    if (!view.isShown()) return;
    CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
    if (text != null && text.length() > 0 && view.getGlobalVisibleRect(new Rect())) {
      String id = idName(view);
      System.out.println("  " + view.getClass().getSimpleName() + (id.isEmpty() ? "" : "#" + id) + ": " + text);
    }
    if (view instanceof android.webkit.WebView) System.out.println("  WebView: " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl()); // the page it shows
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      printTexts(((ViewGroup) view).getChildAt(i));
    }
  }

  /** PixelCopy draws shadows too; View.draw doesn't. */
  static void screenshot(Window window, File png) throws Exception {
    View root = window.getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    int[] copied = {-1};
    PixelCopy.request(window, bitmap, result -> copied[0] = result, new Handler(Looper.getMainLooper()));
    shadowOf(Looper.getMainLooper()).idle();
    if (copied[0] != PixelCopy.SUCCESS) root.draw(new Canvas(bitmap));
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
    System.out.println("[start] screenshot " + png.getPath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
  }
}
