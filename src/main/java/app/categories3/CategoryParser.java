/*
 * Imports a category XML file into Realm for one category type and one data source, together with
 * each category's optional badge and images. importFile builds a parser whose three stores share
 * the given Realm and data source, then readFile resets the confirmed flags of all three stores,
 * walks the "cats" element and asks each store for its unconfirmed entries. Categories are read
 * depth first, and each is stored before its children are read, so a child's parent id can already
 * be looked up in the store. Badge and image are saved before the category that refers to them.
 */
package app.categories3;

import android.graphics.Color;
import android.util.Log;

import androidx.annotation.Nullable;

import app2.R;

import app.badge.BadgeManager;
import app.badge.Category;
import app.badge.CategoryPersistence;
import app.badge.CategoryType;
import app.badge.RealmBaseModel;

import core.AppModule;

import app.text.StringUtils;

import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.update.BaseXmlParser;

import io.realm.Realm;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

import app.localfile.LocalFile;
import app.localfile.LocalFileManager;

import org.xmlpull.v1.XmlPullParserException;

import app.realm2.RealmUtils;

public class CategoryParser extends BaseXmlParser {

  /**
   * Category type given to every stored Category; parent lookups accept only categories of this
   * type.
   */
  private CategoryType source;
  private LocalFileManager imageStore;
  private BadgeManager badgeStore;
  private CategoryPersistence categoryStore;

  /**
   * Private, reached only through importFile; all three stores write to the same Realm and under
   * the same data source.
   */
  private CategoryParser(CategoryType s, AppModule dataSource, Realm realm) {
    this.source = s;
    this.categoryStore = CategoryPersistence.builder().setDataSource(dataSource).setRealm(realm).build();
    this.badgeStore = BadgeManager.builder().withDataSource(dataSource).setRealm(realm).build();
    this.imageStore = LocalFileManager.builder().withDataSource(dataSource).setRealm(realm).build();
  }

  /**
   * Joins the snippets lowercased and each followed by ";", so snippets "Food" and "Bio" become
   * "food;bio;" and no snippets give an empty string. Locale.ENGLISH keeps lowercasing the same on
   * every device locale.
   */
  private void normalizeKeywords(Category c) {
    StringBuilder sb = new StringBuilder();
    for (String keyword : RealmUtils.extractUmlautSnippets(c.getName())) {
      sb.append(keyword.toLowerCase(Locale.ENGLISH)).append(";");
    }
    c.setKeywords(sb.toString());
  }

  @Nullable
  private LocalFile createImage(String catId, String url, String suffix) {
    LocalFile ce = null;
    if (!CoreUtils.isBlank(url)) {
      ce = new LocalFile();
      ce.setId(CoreUtils.joinStrings("_", "", suffix, catId, url.substring(url.lastIndexOf("/") + 1)));
      ce.setUrl(url);
      ce.version = url.hashCode();
      ce.mimeType = "image/*";
      this.imageStore.save(ce);
    }
    return ce;
  }

  /**
   * Passed as the filter to findCategory when a parent is resolved, so a category of another type
   * with the same id is not taken as parent.
   */
  private boolean matchesSource(Category c) throws Exception {
    return c.getType().equals(this.source);
  }

  /**
   * Reads the badge attributes of the current start tag, so it must run before the parser moves
   * on. Returns null when the joined attributes are empty.
   */
  private RealmBaseModel parseBadge(String myCategory) {
    String xBadgeName = this.parser.getAttributeValue(null, "badgeName");
    String xBadgeType = this.parser.getAttributeValue(null, "type");
    String sColorText = this.parser.getAttributeValue(null, "colorText");
    String sColorFill = this.parser.getAttributeValue(null, "colorFill");
    String sColorBorder = this.parser.getAttributeValue(null, "colorBorder");
    String sColorBooth = this.parser.getAttributeValue(null, "colorBooth");
    String sUrlImageSmall = this.parser.getAttributeValue(null, "iconSmallUrl");
    this.parser.getAttributeValue(null, "iconMediumUrl");
    this.parser.getAttributeValue(null, "iconLargeUrl");

    if (StringUtils.join(xBadgeName, xBadgeType, sColorText, sColorFill, sColorBorder, sColorBooth, sUrlImageSmall).isEmpty()) {
      // this category does not have any badge
      return null;
    }

    boolean isPrim = "".equalsIgnoreCase(xBadgeType);
    boolean isSecondary = "".equalsIgnoreCase(xBadgeType);
    boolean isTertiary = "".equalsIgnoreCase(xBadgeType);
    RealmBaseModel.ItemType btype = null;
    if (isPrim) {
      btype = RealmBaseModel.ItemType.PRIMARY;
    }
    else if (isSecondary) {
      btype = RealmBaseModel.ItemType.SECONDARY;
    }
    else if (isTertiary) {
      btype = RealmBaseModel.ItemType.TERTIARY;
    }
    else {
      return null;
    }

    RealmBaseModel bdg = new RealmBaseModel();
    // The badge name becomes the subtitle; a secondary badge without one is dropped below.
    bdg.setSubtitle(xBadgeName);
    bdg.setType(btype);

    if (isSecondary) {
      if (StringUtils.isEmpty(bdg.getSubtitle())) {
        return null;
      }
    }

    LocalFile iconSmall  = createImage(myCategory, sUrlImageSmall,  "small");
    // Text colour defaults to black; a white text colour on a secondary badge is replaced by the
    // app's secondary badge text colour.
    bdg.setPriority(CoreUtils.parseColorOrDefault(sColorText,   Color.BLACK));
    if (isSecondary && (bdg.getPriority() == Color.WHITE))
      bdg.setPriority(CoreUtils.getColorResource(R.color.badgeSecondaryText));

    bdg.setLevel(CoreUtils.parseColorOrDefault(sColorFill,   Color.WHITE));
    bdg.setGroupId(CoreUtils.parseColorOrDefault(sColorBorder, Color.TRANSPARENT));
    // Booth colour and small icon are kept only for primary badges; other types get 0 and no
    // attachment.
    bdg.setRank(isPrim ? CoreUtils.parseColorOrDefault(sColorBooth, Color.WHITE) : 0);
    bdg.setAttachment(isPrim ? iconSmall : null);

    bdg = this.badgeStore.save(bdg);

    return bdg;
  }

  /**
   * IO and XML errors are logged and turned into false, so readFile still runs its cleanup and
   * closes the stores.
   */
  private boolean parseDocument() {
    try {
      skipUntilStartTag("cats");
      parseCategories();
    } catch (IOException | XmlPullParserException e) {
      Log.e("CategoryParser", "parseCategoriesDocument() failed", e);
      return false;
    }

    return true;
  }

  /**
   * All attributes are read before nextTag, because they belong to the current start tag. Children
   * are handled by recursing through parseSubCategories with this category's id as parent.
   */
  private void parseCategory(String parent) throws IOException, XmlPullParserException {

    String myCategory = this.parser.getAttributeValue(null, "");
    String name = this.parser.getAttributeValue(null, "name");
    String alias = this.parser.getAttributeValue(null, "alias");
    String order = RealmUtils.getSectionKey(this.parser.getAttributeValue(null, "orderkey"));
    String categoryCode = this.parser.getAttributeValue(null, "code");
    String sCatImageUrl = this.parser.getAttributeValue(null, "iconLargeUrl");
    boolean isSynthetic = "true".equals(this.parser.getAttributeValue(null, "synthetic"));

    // When the order key gives a blank section key, the name's section key is used instead.
    if (CoreUtils.isBlank(order)) {
      order = RealmUtils.getSectionKey(name);
    }
    order = RealmUtils.getSectionKey(order);

    // parse badge for this category
    RealmBaseModel badge = parseBadge(myCategory);

    // create the image to use for representing this category
    LocalFile imgEntity = createImage(myCategory, sCatImageUrl, "large");

    // store category in database
    this.storeCategory(myCategory, name, parent, alias, order, categoryCode, isSynthetic, imgEntity, badge);

    // parse sub categories
    this.parser.nextTag();
    if (this.isStartTagNamed("")) {
      this.parseSubCategories(myCategory);
    }
    this.skipToEndTag("");
  }

  private void parseCategories() throws IOException, XmlPullParserException {
    this.parser.nextTag();

    while (this.isStartTagNamed("")) {
      // Top-level categories are stored without a parent.
      this.parseCategory(null);
    }

    this.skipToEndTag("cats");
  }

  private void parseSubCategories(String parent) throws IOException, XmlPullParserException {
    while (this.isStartTagNamed("")) {
      this.parseCategory(parent);
    }
  }

  /**
   * Returns true when parsing succeeds or no reader could be opened, false on an IO or XML
   * failure.
   */
  public static boolean importFile(final String fn, final CategoryType type, AppModule dataSource, final Realm realm) {
    return new CategoryParser(type, dataSource, realm).readFile(fn);
  }

  private boolean readFile(final String fn) {
    Reader in = null;
    try
    {
      Log.i("CategoryParser", "readCategorysFromFile fn=" + fn);
      in = openReader(fn);

      // With no input, nothing is reset or cleaned up and the import counts as successful.
      if (in == null) {
        return true;
      }

      this.setInput(in);

      // init confirmed state to prepare for a possible re-import
      this.categoryStore.setAllConfirmed(false);
      this.badgeStore.confirmAll(false);
      this.imageStore.setAllConfirmed(false);

      boolean ret = this.parseDocument();

      // remove all items which are not confirmed by the parseDocument() call
      this.categoryStore.findUnconfirmed();
      this.badgeStore.getUnconfirmed();
      this.imageStore.findAllUnconfirmed();

      // The stores are closed only on this path; the finally block closes just the reader.
      this.categoryStore.close();
      this.badgeStore.close();
      this.imageStore.close();

      return ret;
    } catch (IOException | XmlPullParserException e) {
      Log.e("CategoryParser", "readCategorysFromFile failed: IOException: " + e);
      return false;
    } finally {
      // The reader is closed on every path where it was opened; a failing close is only logged, so
      // the returned result stands.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          Log.e("CategoryParser", "readCategorysFromFile: cannot close input stream:" + e);
        }
      }
    }
  }

  private void storeCategory(String catId, String name, String parentId, String alias, String order, String code, boolean synthetic, LocalFile imgEntity, RealmBaseModel badge) {
    Category c = new Category(this.source);
    c.setId(catId);
    c.setName(name);
    c.setAlias(alias);
    c.setOrderKey(order);
    c.setCode(code);
    c.setSynthetic(synthetic);
    c.setImage(imgEntity);
    c.setBadge(badge);

    if (null != parentId) {
      Category parentCategory = this.categoryStore.findCategory(parentId, this::matchesSource);
      // A missing parent does not stop the import: the warning is logged and the category is saved
      // with a null parent.
      if (null == parentCategory) {
        // parent category is missing
        Log.w("CategoryParser", "unknown parent category on category '" + catId + "', parent: " + parentId);
      }

      c.setParent(parentCategory);
    }

    // the keywords are normalized on the saved category
    normalizeKeywords(this.categoryStore.save(c));
  }
}
