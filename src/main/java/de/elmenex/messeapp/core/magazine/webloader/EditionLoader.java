/*
 * Fetches magazine edition metadata over HTTP with Retrofit, stores it as Edition and Article
 * records in the activity's topic Realm, and downloads and installs an edition's zip package. The
 * metadata path runs in a fixed order. loadSupportedLanguages fetches the language list from the
 * base URL plus "pdfs/" and stores it. Then fetchEditionDescriptions picks a language for its base
 * URL and imports every edition description. downloadEdition writes the package into the cache
 * directory on a background thread. Back on the UI thread, installDownloadedEdition records the
 * local folder, copies hyphenator.js and imports the package json's articles. Outcomes are
 * reported through EditionListener or DownloadListener.
 */
package de.elmenex.messeapp.core.magazine.webloader;

import android.util.Log;

import androidx.annotation.NonNull;

import app2.App;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.magazine.webloader.payload.ArticleJson;
import de.elmenex.messeapp.core.magazine.webloader.payload.EditionDescriptionsJson;
import de.elmenex.messeapp.core.magazine.webloader.payload.EditionJson;
import de.elmenex.messeapp.core.magazine.webloader.payload.SupportedLanguagesJson;

import app.download.DownloadRecord;
import app.download.DownloadTask;

import helpers.FileUtils;
import app.text.StringUtils;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Provider;

import model.Article;
import magazinemodel.ArticleImporter;
import model.Edition;
import magazinemodel.EditionImporter;

import core.AppModule;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import app.network.ProgressListener;

import app.realm2.RealmUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import wordmodel.ArticleWord;
import wordmodel.WordImporter;

public class EditionLoader {
  private static final String TAG = "a";

  private Retrofit.Builder retrofitBuilder;
  private OkHttpClient settings;
  /**
   * Read on each request, so every URL uses the current base URL. It is concatenated directly
   * before "pdfs/", so it must end with a separator.
   */
  private Provider<String> baseUrlProvider;
  /**
   * Supplies the activity that owns the topic and default Realms, and the UI thread that download
   * callbacks are posted to.
   */
  private Provider<BaseActivity> activityProvider;
  /**
   * Null until the first supported-languages response arrives. buildRetrofit reads it, which is
   * why descriptions are fetched only from that response's callback.
   */
  private List<String> supportedLanguages;

  public interface DownloadListener extends ProgressListener<String> {
    void onInstalled(Edition edition);
    void onError(Edition edition, Exception exception);
    void onCancelled(Edition edition);
  }

  public interface EditionListener {
    void onSuccess();
    void onError(Throwable throwable);
  }

  @Inject
  EditionLoader(Retrofit.Builder retrofitBuilder,
                OkHttpClient settings,
                Provider<String> baseUrlProvider,
                Provider<BaseActivity> activityProvider) {

    this.retrofitBuilder = retrofitBuilder;
    this.settings = settings;
    this.baseUrlProvider = baseUrlProvider;
    this.activityProvider = activityProvider;
  }

  /**
   * A null word array keeps the article's current words. Otherwise each word goes through
   * WordImporter inside one importer transaction, and the instance the importer returns, not the
   * new object, goes into the list.
   */
  private RealmList<ArticleWord> resolveWords(Article article, String[] itemWords) {
    if (itemWords == null) {
      return article.getWords();
    }

    RealmList<ArticleWord> words = new RealmList<>();

    BaseActivity activity = activityProvider.get();
    Realm topicRealm = activity.getTopicRealm();

    try(WordImporter importer = WordImporter.builder().realm(topicRealm).mode(AppModule.MAGAZINE).build()) {
      importer.beginTransaction(false);
      for(String itemWord: itemWords) {
        ArticleWord word = new ArticleWord();
        word.setWord(itemWord);

        word = importer.importWord(word);
        words.add(word);
      }

      importer.commitTransaction();
    }

    return words;
  }

  /**
   * A missing file raises FileNotFoundException, which installDownloadedEdition catches as an
   * IOException. Parsing happens before the transaction, so a parse error leaves the Realm
   * untouched.
   */
  private void importEditionJson(Realm topicRealm, Edition edition, File json) throws IOException {
    if(!json.exists()) {
      throw new FileNotFoundException("no json file for edition "+edition+" found");
    }

    ObjectMapper mapper = new ObjectMapper();

    EditionJson editionJson = mapper.readValue(json, EditionJson.class);
    topicRealm.executeTransaction(r -> {
      importArticles(edition, editionJson, topicRealm, r);
    });
  }

  /**
   * Keywords are the title's snippets followed by every word's snippets, each lower-cased with the
   * English locale and ended with a semicolon. Snippets "Halle" and "Messe" give "halle;messe;".
   */
  private void updateSearchKeywords(Article article) {
    StringBuilder keywords = new StringBuilder();
    List<String> keywordSnippets = RealmUtils.extractUmlautSnippets(article.getTitle());

    for(ArticleWord word: article.getWords()) {
      List<String> wordKeywordSnippets = RealmUtils.extractUmlautSnippets(word.getWord());
      keywordSnippets.addAll(wordKeywordSnippets);
    }

    for(String snippet: keywordSnippets) {
      keywords.append(snippet.toLowerCase(Locale.ENGLISH)).append(";");
    }

    article.setKeywords(keywords.toString());
  }

  /**
   * Called only after supportedLanguages is set, because buildRetrofit reads that list. A 2xx
   * response imports the descriptions before onSuccess, any other status reports an error naming
   * the request URL and status, and a transport failure passes the throwable on. Each listener
   * call is skipped when the listener is null.
   */
  private void fetchEditionDescriptions(EditionListener editionListener) {
    Retrofit retrofit = buildRetrofit();

    EditionDescriptionsResource editionDescriptionsResource = retrofit.create(EditionDescriptionsResource.class);
    Call<EditionDescriptionsJson> call = editionDescriptionsResource.getEditionDescriptionsJson();
    call.enqueue(new Callback<EditionDescriptionsJson>() {
      @Override
      public void onResponse(@NonNull Call<EditionDescriptionsJson> call, @NonNull Response<EditionDescriptionsJson> response) {
        if (response.isSuccessful()) {
          storeEditionDescriptions(response.body());

          if (editionListener != null) {
            editionListener.onSuccess();
          }
        } else {
          HttpUrl url = response.raw().request().url();
          if (null != editionListener) {
            editionListener.onError(new Exception("failed to fetch editions from url "+url+": HTTP "+response.code()+" - "+response.message()));
          }
        }
      }

      @Override
      public void onFailure(@NonNull Call<EditionDescriptionsJson> call, @NonNull Throwable throwable) {
        if (null != editionListener) {
          editionListener.onError(throwable);
        }
      }
    });
  }

  /**
   * Merges JSON into the article field by field: a null JSON value keeps the article's current
   * value. The id is taken from JSON only when none is set, and the key always mirrors the id.
   */
  private void applyArticleJson(Article article, ArticleJson articleJson) {
    if (article.getId() == null) article.setId(articleJson.id);
    article.setKey(article.getId());
    article.setTitle(articleJson.title == null
            ? article.getTitle() : articleJson.title);
    article.setSubtitle(articleJson.subtitle == null
            ? article.getSubtitle() : articleJson.subtitle);
    article.setMaintopic(articleJson.maintopic == null
            ? article.getMaintopic() : articleJson.maintopic);
    article.setMaintopicColor(articleJson.maintopiccolor == null
            ? article.getMaintopicColor() : articleJson.maintopiccolor);
    article.setLink(articleJson.link == null
            ? article.getSharePath() : articleJson.link);
    article.setHtml(articleJson.html == null
            ? article.getHtmlFileName() : articleJson.html);
    article.setWords(resolveWords(article, articleJson.words));
  }

  /**
   * Uses the same merge rule as for articles. A null titlelong falls back to getTitle() and a null
   * image falls back to getCoverFileName().
   */
  private void applyEditionJson(Edition edition, EditionJson editionJson) {
    if (edition.getId() == null) edition.setId(editionJson.id);
    edition.setKey(edition.getId());
    edition.setTitleLong(editionJson.titlelong == null
            ? edition.getTitle() : editionJson.titlelong);
    edition.setTitleShort(editionJson.titleshort == null
            ? edition.getTitleShort() : editionJson.titleshort);
    edition.setSubtitle(editionJson.subtitle == null
            ? edition.getSubtitle() : editionJson.subtitle);
    edition.setMaintopic(editionJson.maintopic == null
            ? edition.getMainTopic() : editionJson.maintopic);
    edition.setPreviewImage(editionJson.previewimage == null
            ? edition.getPreviewImage() : editionJson.previewimage);
    edition.setImage(editionJson.image == null
            ? edition.getCoverFileName() : editionJson.image);
    edition.setPackageJson(editionJson.packagejson == null
            ? edition.getPackageJson() : editionJson.packagejson);
    edition.setZipPackage(editionJson.zipPackage == null
            ? edition.getZipPackage() : editionJson.zipPackage);
    edition.setSize(editionJson.size == null
            ? edition.getDownloadSize() : editionJson.size);
    edition.setPdf(editionJson.pdf == null
            ? edition.getPdfFileName() : editionJson.pdf);
  }

  /**
   * Every callback is posted to the activity's UI thread. A finished download is installed even
   * when listener is null, because installDownloadedEdition checks the listener itself. Errors and
   * cancellations are posted only when there is a listener.
   */
  private DownloadTask.DownloadListener<String> createDownloadCallback(final Edition edition, final String url, final DownloadListener listener) {
    return new DownloadTask.DownloadListener<String>() {
      @Override
      public void onDownloadFinished(final DownloadRecord<String> record) {
        activityProvider.get().runOnUiThread(() -> {
          installDownloadedEdition(edition, new File(record.filePath), listener);
        });
      }

      @Override
      public void onDownloadError(final DownloadRecord<String> record, final Exception e) {
        if(listener != null) {
          activityProvider.get().runOnUiThread(() -> {
            notifyError(listener, edition, e);
          });
        }
      }

      @Override
      public void onDownloadCancelled(final DownloadRecord<String> record) {
        Log.i(TAG, "download of "+url+" cancelled.");

        if(listener != null) {
          activityProvider.get().runOnUiThread(() -> notifyCancelled(listener, edition));
        }
      }
    };
  }

  @NonNull
  private Retrofit buildRetrofit() {
    // The device language is used when the server supports it; otherwise "en" is used, or the
    // first supported language when "en" is missing. A device set to "fr" with ["de", "en"] gets
    // the base URL plus "pdfs/en/", and with ["de", "it"] it gets "pdfs/de/". In that second case
    // the list must hold at least one entry.
    String locale = Locale.getDefault().getLanguage();
    String fallback = !supportedLanguages.contains("en") ? supportedLanguages.get(0) : "en";
    if (!supportedLanguages.contains(locale)) {
        locale = fallback;
    }

    String baseUrl = StringUtils.format("%spdfs/%s/", baseUrlProvider.get(), locale);
    return retrofitBuilder
            .baseUrl(baseUrl)
            .build();
  }

  /**
   * Callers run this inside topicRealm.executeTransaction, so the write to the edition is part of
   * a transaction.
   */
  private static void setLocalPath(Edition edition, String localPath, Realm realm) {
    edition.setLocalPath(localPath);
  }

  private static void clearLocalPath(Edition edition, Realm realm) {
    edition.setLocalPath(null);
  }

  /**
   * Edition fields are updated even when the JSON lists no articles. With articles, the importer's
   * deleteMatching first receives every stored article whose edition.realmId equals this edition's
   * id, and then the new articles are imported. Keywords are computed on the instance the importer
   * returns.
   */
  private void importArticles(Edition edition, EditionJson editionJson, Realm topicRealm, Realm transactionRealm) {
    applyEditionJson(edition, editionJson);

    if (editionJson.articles == null) {
      Log.w(TAG, "no articles found for edition " + edition);

      return;
    }

    Realm defaultRealm = activityProvider.get().getDefaultRealm();

    try(ArticleImporter importer = ArticleImporter.builder().realm(topicRealm).defaultRealm(defaultRealm).mode(AppModule.MAGAZINE).build()) {
      importer.deleteMatching(false, topicRealm.where(Article.class).equalTo(ListUtils.joinPath("edition", "realmId"), edition.getId()));

      for(ArticleJson articleJson: editionJson.articles) {
        Article article = new Article();
        article.setEdition(edition);
        applyArticleJson(article, articleJson);

        article = importer.importArticle(article);

        updateSearchKeywords(article);
      }

      importer.commitTransaction();
    }
  }

  /**
   * The language list comes from the base URL plus "pdfs/", without a language segment. A non-2xx
   * response or an empty body still continues with ["en"] as the only language, so descriptions
   * are then requested under "pdfs/en/".
   */
  private void fetchSupportedLanguages(EditionListener editionListener) {
    String url = StringUtils.format("%spdfs/", baseUrlProvider.get());
    Retrofit retrofit = retrofitBuilder
            .baseUrl(url)
            .build();

    SupportedLanguagesResource supportedLanguagesResource = retrofit.create(SupportedLanguagesResource.class);
    Call<SupportedLanguagesJson> call = supportedLanguagesResource.getSupportedLanguages();
    call.enqueue(new Callback<SupportedLanguagesJson>() {
      @Override
      public void onResponse(@NonNull Call<SupportedLanguagesJson> call, @NonNull Response<SupportedLanguagesJson> response) {
        SupportedLanguagesJson supportedLanguagesJson = response.body();
        if(response.isSuccessful() && supportedLanguagesJson != null) {
          supportedLanguages = supportedLanguagesJson.supportedLanguages;

        }else{
          Log.e(TAG, "could not load supportedLanguages.json: HTTP "+response.code()+" - "+response.message());
          supportedLanguages = new ArrayList<>();
          supportedLanguages.add("en");
        }
        fetchEditionDescriptions(editionListener);
      }

      @Override
      public void onFailure(@NonNull Call<SupportedLanguagesJson> call, @NonNull Throwable throwable) {
        // This path logs and reports the error; it does not continue to the descriptions fetch.
        Log.e(TAG, "could not load supportedLanguages.json", throwable);
        if (null != editionListener) {
          editionListener.onError(throwable);
        }
      }
    });
  }

  /**
   * All descriptions are imported in one importer transaction. Each one becomes a new Edition
   * filled by applyEditionJson before the importer receives it.
   */
  private void storeEditionDescriptions(EditionDescriptionsJson json) {
    BaseActivity activity = activityProvider.get();
    Realm topicRealm = activity.getTopicRealm();


    try(EditionImporter importer = EditionImporter.builder().realm(topicRealm).defaultRealm(activity.getDefaultRealm()).mode(AppModule.MAGAZINE).build()) {
      importer.beginTransaction(false);

      for (EditionJson editionJson : json.pdfDescriptions) {
        Edition edition = new Edition();
        applyEditionJson(edition, editionJson);

        importer.importEdition(edition);
      }

      importer.commitTransaction();
    }
  }

  private void installDownloadedEdition(Edition edition, File zipPackage, DownloadListener listener) {
    // Editions that are not zipped return at once without notifying the listener.
    if (!edition.isZipped()) {
      return;
    }

    File cacheDirectory = App.instance.getCacheDir();
    FileUtils.copyFile(zipPackage, cacheDirectory);

    String zipLocation = edition.getZipPackage();
    // The folder name runs from the last slash to the first dot of the package location:
    // "issues/spring.zip" gives "/spring", so filePath is the cache path plus "/spring". The first
    // dot must come after the last slash, or substring throws.
    int firstSlash = zipLocation.lastIndexOf("/");
    int firstDot = zipLocation.indexOf(".");
    String filePath = cacheDirectory.getPath() + zipLocation.substring(firstSlash, firstDot);

    Realm topicRealm = activityProvider.get().getTopicRealm();
    // The path is stored before the import so the json below is read from edition.getLocalPath().
    // It is cleared again if the import fails.
    topicRealm.executeTransaction(r -> setLocalPath(edition, filePath, r));

    // The downloaded file is deleted once it has been passed to FileUtils.copyFile.
    zipPackage.delete();

    // A failed hyphenator.js copy is only logged, and installation goes on.
    try {
      File hyphens = new File(filePath, "hyphenator.js");
      FileUtils.copyAssetToFile("hyphenator.js", hyphens, activityProvider.get().getAssets());
    } catch (IOException e) {
      Log.e(TAG, "copy of hyphenator.js failed", e);
    }

    File json = new File(edition.getLocalPath(), edition.getPackageJson());
    try {
      importEditionJson(topicRealm, edition, json);

      if (listener != null) {
        listener.onInstalled(edition);
      }
    } catch (IOException e) {
      Log.e(TAG, "failed reading json file for edition " + edition, e);

      // A failed import removes the unpacked folder and the stored path, so
      // isDownloaded is false again.
      try {
        FileUtils.deleteDirectory(json.getParentFile());
      } catch (IOException ex) {
        Log.e(TAG, "cannot delete directory", ex);
      }
      topicRealm.executeTransaction(r -> clearLocalPath(edition, r));
      if (listener != null) {
        listener.onError(edition, e);
      }
    }
  }

  private static void notifyError(DownloadListener listener, Edition edition, Exception exception) {
    listener.onError(edition, exception);
  }

  private static void notifyCancelled(DownloadListener listener, Edition edition) {
    listener.onCancelled(edition);
  }

  /**
   * Hands the term and the shared OkHttpClient to CoreUtils.cancelMatchingRequests.
   */
  public void storeKeywords(String filterTerm) {
    CoreUtils.cancelMatchingRequests(settings, filterTerm);
  }

  /**
   * A stored path is not enough on its own: the folder must also still exist on disk, so a cleared
   * cache makes the edition downloadable again.
   */
  public boolean isDownloaded(Edition edition) {
    String localPath = edition.getLocalPath();
    return localPath != null && new File(localPath).exists();
  }

  public void downloadEdition(Edition edition, DownloadListener listener) {
    if (isDownloaded(edition)) {
      Log.i(TAG, "Edition '" + edition + "' has already been loaded");
      return;
    }

    // Unlike descriptions, the package URL has no language segment. With zipPackage
    // "issues/spring.zip", the file goes to the cache directory plus "/spring.zip".
    String url = baseUrlProvider.get() + "pdfs/" + edition.getZipPackage();
    DownloadTask.DownloadListener<String> downloadListener = createDownloadCallback(edition, url, listener);
    // listener is passed a second time as the task's progress listener, since DownloadListener
    // extends ProgressListener<String>.
    DownloadTask<String> task = new DownloadTask<>(downloadListener, listener);
    task.setItemId(edition.getId());
    task.setHttpClient(settings);
    task.setUrl(url);
    task.setMode(DownloadTask.DownloadMode.TO_FILE);
    task.setFilePath(App.instance.getCacheDir() + url.substring(url.lastIndexOf("/")));

    // Each download gets a fresh single-thread executor. shutdown lets the submitted task finish
    // and then ends the thread, so concurrent downloads each run on their own thread.
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    executorService.submit(task);
    executorService.shutdown();
  }

  public void loadSupportedLanguages(EditionListener editionListener) {
    fetchSupportedLanguages(editionListener);
  }
}
