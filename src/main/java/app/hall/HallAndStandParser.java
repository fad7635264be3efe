/*
 * Imports hall and stand records from an XML file into Realm. The static entry point opens the
 * file, and parseStream builds a namespace-aware pull parser and the two stores, marks every
 * stored record unconfirmed, then walks the document. Each hall start tag parses currentHall.
 * Stand tags that follow are collected in stands, and the matching hall end tag saves the hall,
 * links and saves its stands, builds keywords and clears that state. Stands therefore belong to
 * the hall whose tags enclose them. After the walk the stores run findUnconfirmed and are always
 * closed.
 */
package app.hall;

import android.util.Log;

import core.AppModule;

import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.update.BaseXmlParser;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import app.data2.Hall;
import app.data2.HallManager;
import app.data2.Stand;
import app.data2.StandManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import io.reactivex.Observable;

import app.realm2.RealmUtils;

public class HallAndStandParser extends BaseXmlParser {

  /**
   * Supplied by the caller and passed to both stores; this class never closes it.
   */
  private Realm realm;
  private HallManager hallStore;
  private StandManager standStore;

  // current hall and its stands
  private Hall currentHall;
  private RealmList<Stand> stands;

  /**
   * Static, so it is shared by every parser. It is reset at the start of each file read and
   * counted up once per hall end tag.
   */
  private static int hallCount = 0;

  public HallAndStandParser(Realm realm) {
    super();
    this.realm = realm;
  }

  private void closeStores() {
    hallStore.close();
    standStore.close();
  }

  private void flushStores() {
    hallStore.findUnconfirmed();
    standStore.findUnconfirmed();
  }

  private void applyHall(final Stand stand) throws Exception {
    stand.setHall(currentHall);
  }

  private void disableAutoRefresh() {
    hallStore.setConfirmedForAll(false);
    standStore.setConfirmedForAll(false);
  }

  private void createStores() {
    hallStore = HallManager.builder().setDataSource(AppModule.HALLS).setRealm(realm).build();
    standStore = StandManager.builder().setDataSource(AppModule.HALLS).setRealm(realm).build();
  }

  /**
   * A missing file counts as success and returns true. IO or XML errors are logged and return
   * false.
   */
  public static boolean readHallsAndStandsFromFile(final String path, final Realm realm) {
    final HallAndStandParser parser = new HallAndStandParser(realm);
    InputStream is = null;
    hallCount = 0;
    try {
      final File file = new File(path);
      if (!file.exists()) {
        return true;
      }
      is = CoreUtils.wrapBomStream(new FileInputStream(file));
      parser.parseStream(is);
      is.close();
      return true;
    } catch (IOException | XmlPullParserException ex) {
      Log.e(CoreUtils.logTag, "readAllHallsAndStandsFromFile: " + ex);
      ex.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException ex) {
          Log.e(CoreUtils.logTag, "cannot close inputstream: " + ex);
        }
      }
    }
    return false;
  }

  private void parseStream(final InputStream is)
      throws IOException, XmlPullParserException {

    final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    factory.setNamespaceAware(true);
    parser = factory.newPullParser();
    // Decodes the input as UTF-8 and buffers it in 4 × 1024 = 4096 characters.
    final BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"), 4 * 1024);
    parser.setInput(in);

    // The stores must exist before the try block, because the finally block closes them even when
    // parsing throws.
    createStores();
    try {
      disableAutoRefresh();
      parseDocument();
      flushStores();
    } finally {
      closeStores();
    }
  }

  private void parseDocument() throws XmlPullParserException, IOException {
    while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
      final int eventType = parser.getEventType();
      if (eventType == XmlPullParser.START_TAG) {
        final String name = parser.getName();
        switch (name) {
          case "hall":
            currentHall = parseHall();
            if (currentHall == null) {
              Log.w("HallAndStandParser", "failed to parse hall");
              skipToEndTag("hall");
              // Continuing skips the parser.next() at the loop's end, so the event where
              // skipToEndTag stopped is examined on the next pass.
              continue;
            }
            break;

          case "stand":
            final Stand stand = parseStand();
            if (stand != null) {
              // The list is created lazily, so a hall with no valid stands leaves stands null and
              // no stands are saved.
              if (stands == null) {
                stands = new RealmList<>();
              }
              stands.add(stand);
            }
            break;
        }
      } else if (isEndTagNamed("hall")) {
        storeHallAndStands();
        hallCount++;
      }
      parser.next();
    }
  }

  private Hall parseHall() {
    final Hall hall = new Hall();
    try {
      parseHallFields(hall);
      applyHallOrderKey(hall);
      return hall;
    } catch (final Exception e) {
      Log.e("HallAndStandParser", "Error parsing hall", e);
    }
    return null;
  }


  private void storeHallAndStands() {
    try {
      // Reassigned to the value save returns, so the stands and the keyword update below use that
      // returned hall.
      currentHall = hallStore.save(currentHall);
      normalizeHallKeywords(currentHall);

      if (stands != null) {
        // Every stand gets its hall set before saveAll stores them.
        Observable.fromIterable(stands).subscribe(stand -> applyHall(stand));

        for (final Stand s : standStore.saveAll(stands)) {
          normalizeStandKeywords(s);
        }
      }
    } finally {
      // Runs even if saving throws, so the next hall never inherits the previous hall's state.
      clearCurrent();
    }
  }

  /**
   * Lowercases each snippet of the display name and appends ";" after it; the snippets "Halle" and
   * "3" give "halle;3;". Locale.ENGLISH keeps the lowercasing from depending on the device locale.
   */
  private void normalizeHallKeywords(final Hall hall) {
    final StringBuilder builder = new StringBuilder();
    for (final String word : RealmUtils.extractUmlautSnippets(hall.getDisplayName())) {
      builder.append(word.toLowerCase(Locale.ENGLISH));
      builder.append(";");
    }
    hall.setKeywords(builder.toString());
  }

  private void normalizeStandKeywords(final Stand stand) {
    final StringBuilder builder = new StringBuilder();
    for (final String word : RealmUtils.extractUmlautSnippets(stand.getDisplayName())) {
      builder.append(word.toLowerCase(Locale.ENGLISH));
      builder.append(";");
    }
    stand.setKeywords(builder.toString());
  }

  private void clearCurrent() {
    currentHall = null;
    stands = null;
  }

  private void applyHallOrderKey(Hall currentHall) {
    // Falls back to a key derived from the title only when no orderkey attribute produced a
    // non-blank key.
    if (CoreUtils.isBlank(currentHall.getOrderKey())) {
      String hallSortKey = RealmUtils.getSectionKey(currentHall.getTitle());
      currentHall.setOrderKey(hallSortKey);
    }
  }

  private void applyStandOrderKey(Stand currentStand) {
    if (CoreUtils.isBlank(currentStand.getOrderKey())) {
      String standSortKey = RealmUtils.getSectionKey(currentStand.getTitle());
      currentStand.setOrderKey(standSortKey);
    }
  }

  private void parseHallFields(final Hall hall) throws Exception {
    // Reads "id" with no namespace into hallId. The attribute loop then also passes "id" to setId.
    hall.setHallId(parser.getAttributeValue(null, "id"));
    final int count = parser.getAttributeCount();
    for (int i = 0; i < count; i++) {
      final String name = parser.getAttributeName(i);
      final String value = parser.getAttributeValue(i);
      parseHallAttribute(hall, name, value);
    }
    validateHall(hall);
  }

  private void parseHallAttribute(final Hall hall, final String name, final String value) {
    if ("solrarixId".equals(name)) {
      hall.setSolrarixId(value);
    } else if ("id".equals(name)) {
      hall.setId(value);
    } else if ("name".equals(name)) {
      hall.setTitle(value);
    } else if ("orderkey".equals(name)) {
      // An explicit orderkey is normalised through getSectionKey, the same function as the title
      // fallback.
      hall.setOrderKey(RealmUtils.getSectionKey(value));
    }
  }

  /**
   * id, solrarixId, name and displayName are required; any null throws, and parseHall turns that
   * into null.
   */
  private void validateHall(final Hall hall) throws Exception {
    final String id = hall.getHallId();
    final String solrarixId = hall.getSolrarixId();
    final String name = hall.getTitle();
    final String displayName = hall.getDisplayName();

    if (id == null
        || solrarixId == null
        || name == null
        || displayName == null) {
      throw new Exception(String.format("Invalid hall: [id: %s] [solrarixId: %s] [name: %s] [displayName: %s]", id, solrarixId, name, displayName));
    }
  }


  /**
   * Any exception during field parsing or validation is logged and turned into null, and
   * parseDocument then drops the stand.
   */
  private Stand parseStand() {
    final Stand stand = new Stand();
    try {
      parseStandFields(stand);
      applyStandOrderKey(stand);
      return stand;
    } catch (final Exception e) {
      Log.e("HallAndStandParser", "Error parsing stand", e);
    }
    return null;
  }


  private void parseStandFields(final Stand stand) throws Exception {
    stand.setStandId(parser.getAttributeValue(null, "id"));
    final int count = parser.getAttributeCount();
    for (int i = 0; i < count; i++) {
      final String name = parser.getAttributeName(i);
      final String value = parser.getAttributeValue(i);
      parseStandAttribute(stand, name, value);
    }
    validateStand(stand);
  }

  private void parseStandAttribute(final Stand stand, final String name, final String value) {
    if ("name".equals(name)) {
      stand.setTitle(value);
    } else if ("shortname".equals(name)) {
      stand.setCode(value);
    } else if ("longname".equals(name)) {
      stand.setDescription(value);
    } else if ("orderkey".equals(name)) {
      stand.setOrderKey(RealmUtils.getSectionKey(value));
    } else if ("latitude".equals(name)) {
      // Malformed coordinates throw NumberFormatException, which parseStand catches, so the stand
      // is discarded.
      stand.setLatitude(value != null ? Double.parseDouble(value) : null);
    } else if ("longitude".equals(name)) {
      stand.setLongitude(value != null ? Double.parseDouble(value) : null);
    }
  }

  /**
   * Requires the id, name, longname-derived description and displayName; if any is null it throws,
   * and parseStand returns null.
   */
  private void validateStand(final Stand stand) throws Exception {
    final String id = stand.getStandId();
    final String name = stand.getTitle();
    final String description = stand.getDescription();
    final String displayName = stand.getDisplayName();

    if (id == null || name == null || description == null || displayName == null) {
      throw new Exception("Invalid stand: " + id + " / " + name + " / " + description + " / " + displayName);
    }
  }

}
