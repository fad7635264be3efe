/*
 * Imports favorites from a remote JSON document into a local Realm store on a background task,
 * showing a progress dialog while it runs and a result dialog when it ends. startImport runs
 * ImportTask. Its doInBackground picks a storage config for the given topic and makes it current
 * in the app settings. It then fetches a map of kind keys to id lists and writes them in one
 * transaction. It restores the previous config afterwards. onPostExecute turns the ImportResult
 * into a dialog whose OK button runs the caller's follow-up Runnable.
 */
package de.elmenex.messeapp.core.favorites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app2.App;
import app2.AppSettings;
import app2.StorageConfig;
import app2.R;

import app.favorites.FavoriteChange;

import de.elmenex.messeapp.core.tools.CoreUtils;

import app.realm.ContactRecord;

import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import topics.GarteToTopic;

import app.realm2.RealmUtils;
import app.realm2.UserContentType;

public class FavoritesImporter {
  private static final String TAG = "FavoritesImporter";

  /**
   * Deletes every ContactRecord whose realmId contains no "/"; importFavorites calls it first, so
   * those records are gone before the ids are looked up and recreated.
   */
  private static void configureFavoriteQuery(Realm favoriteQuery) { 
    favoriteQuery.where(ContactRecord.class).not().contains("realmId", "/").findAll().deleteAllFromRealm();
  }

  /**
   * Must run inside a write transaction, since it deletes and creates objects. Returns how many
   * records it newly marked as favorite. For {"events":["a","b"]} where "a" is already a favorite,
   * it creates or finds both records but counts only "b", returning 1. Keys that parseKind does
   * not know are logged and skipped.
   */
  private static int importFavorites(Realm transactionRealm, Map<String, Set<String>>favorites) {
    ContactRecord favoriteItem;
    UserContentType kind;
    int imported = 0;
    configureFavoriteQuery(transactionRealm);
    // One timestamp is shared by every change in this import.
    long time = new Date().getTime();
    Iterator<Map.Entry<String, Set<String>>> entries = favorites.entrySet().iterator();
    while (entries.hasNext()) {
      Map.Entry<String, Set<String>> entry = entries.next();
      String kindKey = entry.getKey();
      kind = parseKind(kindKey);
      if (kind == null) {
        Log.w(TAG, "unknown favorite kind: " + kindKey);
        continue;
      }
      Iterator<String> realmIds = entry.getValue().iterator();
      while (realmIds.hasNext()) {
        String realmId = realmIds.next();
        favoriteItem = transactionRealm.where(ContactRecord.class)
                                       .equalTo("typeString", kind.name())
                                       .equalTo("relatedEntityRealmId", realmId)
                                       .findFirst();
        // No record for this kind and id yet, so one is created before it can be marked.
        if (favoriteItem == null) {
          favoriteItem = RealmUtils.createUserContent(transactionRealm, kind, realmId);
        }
        if (!favoriteItem.isFavorite()) {
          favoriteItem.applyFavoriteChange(new FavoriteChange(time, false));
          ++imported;
        }
      }
    }
    return imported;
  }

  /**
   * Returns an empty map without any request when the URL is blank, and also when the response has
   * no body. Each call builds a new client with 20 second connect, write and read timeouts; a
   * timeout or connection failure surfaces as IOException.
   */
  private static Map<String,Set<String>> fetchFavorites(String fetchUrl) 
      throws IOException, JSONException {
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20,  TimeUnit.SECONDS)
                                                    .writeTimeout(20, TimeUnit.SECONDS)
                                                    .readTimeout(20,  TimeUnit.SECONDS)
                                                    .build();

    if (CoreUtils.isBlank(fetchUrl)) {
      return Collections.emptyMap();
    } else {
      Request.Builder builder = (new Request.Builder()).url(fetchUrl);
      builder.get();
      ResponseBody body = client.newCall(builder.build()).execute().body();
      if (body == null) {
        return Collections.emptyMap();
      } else {
        InputStream stream = CoreUtils.wrapBomStream(body.byteStream());
        BufferedReader streamReader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder json = new StringBuilder();

        String readLine;
        try {
          // Lines are joined without their line breaks, which JSON allows between tokens.
          while ((readLine = streamReader.readLine()) != null) {
            json.append(readLine);
          }
        } finally {
          try {
            stream.close();
            streamReader.close();
          } finally {
            body.close();
          }
        }
        Map<String, Set<String>> favorites = new HashMap<>();
        // The body must be a top-level JSON object whose every value is an array; anything else
        // throws JSONException from the constructor or from getJSONArray.
        JSONObject jsonObject = new JSONObject(json.toString());
        for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
          String key = keys.next();
          JSONArray idsJson = jsonObject.getJSONArray(key);
          Set<String> idList = favorites.get(key);
          if (idList == null) {
            idList = new HashSet<>();
            favorites.put(key, idList);
          }

          for (int i = 0; i < idsJson.length(); ++i) {
            Object id = idsJson.get(i);
            // Ids become strings via toString, so a numeric 12 is stored as "12", and duplicates
            // in one array collapse in the HashSet.
            idList.add(id.toString());
          }
        }
        return favorites;
      }
    }
  }

  /**
   * Maps the JSON keys to content types; any other key yields null, which importFavorites treats
   * as unknown.
   */
  private static UserContentType parseKind(String kind) {
    switch(kind) {
      case "organizations":
        return  UserContentType .EXHIBITOR;
      case "events":
        return  UserContentType .EVENT;
      case "news":
        return  UserContentType .NEWS_ITEM;
      case "eventdates":
        return  UserContentType .EVENT_DATE;
      case "products":
        return  UserContentType .PRODUCT;
      case "trademarks":
        return  UserContentType.TRADEMARK;
      case "persons":
        return  UserContentType.PERSON;
      default:
        return null;
    }
  }

  /**
   * AsyncTask.execute must be called from the main thread. The topic selects which storage config
   * receives the favorites.
   */
  public static void startImport(Activity activity, String url, String intialTopic, Runnable followTask) {
    new ImportTask(activity, url, intialTopic, followTask).execute(new Void[] {});
  }

  /**
   * The dialog and button index are ignored; only the callback matters.
   */
  private static void invokeRunnable(Runnable callback, DialogInterface dialog, int unused) {
    callback.run();
  }

  /**
   * Because the dialog cannot be cancelled by back or outside taps, the callback runs only when
   * the OK button is pressed.
   */
  private static void showResultDialog(Activity activity, String title, String msg, Runnable callback) {
    Dialog dialog = (new AlertDialog.Builder(activity)).setTitle(title)
                                                       .setMessage(msg)
                                                       .setNeutralButton(android.R.string.ok, 
                                                    (dialogx, idNum) -> 
                                                       FavoritesImporter.invokeRunnable(callback, dialogx, idNum))
                                                       .setIconAttribute(android.R.attr.dialogIcon)
                                                       .create();

    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * The activity is held through a WeakReference, so the pre and post steps check whether it is
   * still there.
   */
  private static class ImportTask extends AsyncTask<Void, Void, ImportResult> {
    final WeakReference<Activity> activityRef;

    final ProgressDialog progressDialog;

    private final String sourceUrl;

    private final String realmId;

    private final Runnable onDone;

    ImportTask(Activity activity, String url, String topic, Runnable callback) {
      this.activityRef = new WeakReference<>(activity);
      this.progressDialog = new ProgressDialog(activity);
      this.sourceUrl = url;
      this.realmId = topic;
      this.onDone = callback;
    }

    /**
     * Outcomes: a null URL gives INTERNAL_ERROR. An unknown topic gives OK with count 0 and no
     * name. Any IOException gives CONNECTION_TIMEOUT, not only real timeouts, and a malformed body
     * gives INTERNAL_ERROR.
     */
    @Override
    protected FavoritesImporter.ImportResult doInBackground(Void... unused) {
      FavoritesImporter.ImportResult importResult = new FavoritesImporter.ImportResult();

      if (this.sourceUrl == null) {
        importResult.status = FavoritesImporter.ImportStatus.INTERNAL_ERROR;
        return importResult;
      } else {
        StorageConfig target;
        AppSettings component = App.component.appSettings();
        target = component.findStorageConfig(this.realmId, false);
        // Captured before switching so the finally block can put it back.
        StorageConfig initialConfig = component.getCurrentStorageConfig();
        // A topic without a stored config can still be used if the events Realm knows it; its
        // title then selects the topic-specific success message.
        if (target == null) {
          try (Realm tempRead = App.component.getEvents()) {
            GarteToTopic handleData = tempRead.where(GarteToTopic.class).equalTo("realmId", this.realmId).findFirst();
            if (handleData != null) {
              importResult.exhibitorName = handleData.getTitle();
              target = new StorageConfig(realmId);
            }
          }
        }
        if (target == null) {
          importResult.status = FavoritesImporter.ImportStatus.OK;
          return importResult;
        }
        // The target config becomes current before the favorites Realm is opened and is reset in
        // the finally even when fetching or writing fails.
        component.setStorageConfig(target, false);
        try {
          try (Realm realmHolder = App.component.getFavoriteIds()) {
            Map<String, Set<String>> remoteFavorites = FavoritesImporter.fetchFavorites(this.sourceUrl);
            // All deletes, creations and favorite changes commit together; Realm cancels the whole
            // transaction if importFavorites throws.
            realmHolder.executeTransaction((realm) -> FavoritesImporter.ImportTask.storeImported(importResult, remoteFavorites, realm));
            importResult.status = FavoritesImporter.ImportStatus.OK;
          }
        } catch (IOException timeout) {
          Log.e(TAG, "favorite import failed", timeout);
          importResult.status = FavoritesImporter.ImportStatus.CONNECTION_TIMEOUT;
        } catch (JSONException parseError) {
          Log.e(TAG, "favorite import failed", parseError);
          importResult.status = FavoritesImporter.ImportStatus.INTERNAL_ERROR;
        } finally {
          component.setStorageConfig(initialConfig, false);
        }
        return importResult;
      }
    }

    private static void storeImported(FavoritesImporter.ImportResult importResult, Map response, Realm realm) {
      importResult.count = FavoritesImporter.importFavorites(realm, response);
    }

    @Override
    protected void onPostExecute(FavoritesImporter.ImportResult importResult) {
      // The progress dialog is dismissed even when the activity is gone.
      if (this.progressDialog.isShowing()) {
        this.progressDialog.dismiss();
      }
      Activity activity = this.activityRef.get();
      // When the activity has been collected, no result dialog appears and the follow-up Runnable
      // never runs.
      if (activity == null) {
        return;
      }

      String dialogMsg; 
      switch (importResult.status) {
        case OK:
          Object[] args;
          // With a topic name the template gets two arguments, e.g. count 3 and the title;
          // otherwise only the count.
          if (importResult.exhibitorName != null) {
            dialogMsg = CoreUtils.getString(R.string.importSuccessTopicMessage);
            args = new Object[]{importResult.count,importResult.exhibitorName};
          } else {
            dialogMsg = CoreUtils.getString(R.string.importSuccessMessage);
            args = new Object[]{importResult.count};
          }
          dialogMsg = String.format(dialogMsg, args);
          FavoritesImporter.showResultDialog(activity, 
                                             CoreUtils.getString(R.string.importSuccessTitle), 
                                             dialogMsg, 
                                                           this.onDone);
          break;
        case INTERNAL_ERROR:
          FavoritesImporter.showResultDialog(activity, 
                                             CoreUtils.getString(R.string.importErrorTitle),
                                             CoreUtils.getString(R.string.importErrorMessage), this.onDone);
          break;
        case CONNECTION_TIMEOUT:
          FavoritesImporter.showResultDialog(activity, 
                                             CoreUtils.getString(R.string.importTimeoutTitle),
                                             CoreUtils.getString(R.string.importErrorMessage), this.onDone);
          break;
      }

      // Clears the window flag that onPreExecute added.
      activity.getWindow().clearFlags(128);
    }

    @Override
    protected void onPreExecute() {
      // If the activity is already gone, no progress dialog is shown; onPostExecute's isShowing
      // check copes with that.
      Activity activity = this.activityRef.get();
      if (activity == null) {
        return;
      }

      activity.getWindow().addFlags(128);
      this.progressDialog.setMessage(CoreUtils.getString(R.string.importProgress));
      this.progressDialog.setCancelable(false);
      this.progressDialog.setCanceledOnTouchOutside(false);
      this.progressDialog.show();
    }
  }
  
  /**
   * count stays 0 unless the transaction ran; exhibitorName is set only by the events Realm lookup
   * in doInBackground.
   */
  private static class ImportResult {
    public FavoritesImporter.ImportStatus status;
    int count;
    String exhibitorName;
  }

  public static enum ImportStatus {
    OK,
    CONNECTION_TIMEOUT,
    INTERNAL_ERROR
  }
}
