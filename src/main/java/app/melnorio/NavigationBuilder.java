/*
 * Turns every stored NavigationItem into a PageItem and registers it with the PageManager taken
 * from the app component. buildNavigation creates a fresh instance, whose realm and service fields
 * are filled from App.component at construction, and processItems walks all NavigationItem rows
 * through processMenuItem. processMenuItem resolves the item's optional file, switches on the item
 * type to pick and configure a type-specific builder, and mostly hands it to buildItem for the
 * shared page id, title, icon and color. finishItem then attaches the share context and adds the
 * result to the service. Items with a missing file, an unrecognised mode or entity type, or a
 * detail entity absent from Realm produce no page item and are silently skipped.
 */
package app.melnorio;

import android.graphics.Color;
import android.util.Log;

import app.action.PageItem;
import app.action.PageItemBuilder;
import app.action.PageManager;

import app.badge.CategoryType;

import app.model.Entity;

import app.contacts.AssetPaths;

import app.customentity.CustomEntity;

import app.eventdate.EventDateList;

import app.event.data.Event;
import app.event.data.EventDate;

import app.exhibitor.Exhibitor;

import app.exhibitor.cells.ActionCellBinder;
import app.exhibitor.cells.PageItemBinder;
import app.exhibitor.cells.ExhibitorCellBinder;
import app.exhibitor.cells.TransportItemBinder;

import gallery.ImagePageItemBuilder;

import app.list.ListMode;

import app.list2.ExhibitorList;

import app.navigation.MenuLink;
import app.navigation.NavigationItem;

import app.persistence.Person;

import app.product.Product;

import app.realm2.RealmUtils;

import app.sharing.ShareContext;

import app.trademark.Trademark;

import app2.App;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;

import io.reactivex.Observable;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import news.NewsItem;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NavigationBuilder {

  /**
   * Every page item builder comes from this store, and finishItem registers the finished items
   * back into it, so building and collecting share one object.
   */
  private PageManager service = App.component.getUserStore();

  /**
   * All queries in this class, including the NavigationItem and MenuLink lookups and the existence
   * checks, use this Realm; the class never closes it.
   */
  private Realm realm = App.component.getRealmHolder().getRealm();

  /**
   * Private so that instances are only created through buildNavigation, one per build run.
   */
  private NavigationBuilder() {
  }

  /**
   * Pads the outer list with empty groups until index group exists, then appends the item there.
   * Example: with mgs empty and group 2, three lists are added and the item lands in the third,
   * leaving groups 0 and 1 empty but still present in the resulting array. A negative group skips
   * the loop and makes get throw IndexOutOfBoundsException.
   */
  private void addToGroup(List<List<String>> mgs, String item, int group) {
    while (group >= mgs.size()) {
      mgs.add(new ArrayList<String>());
    }
    mgs.get(group).add(item);
  }

  /**
   * Returns true once every navigation item has been processed; an exception that reaches this
   * method is logged with its stack trace and turned into false instead of being rethrown.
   */
  public static boolean buildNavigation() {
    try {
      new NavigationBuilder().processItems();
      return true;
    } catch (Exception e) {
      Log.e("NavigationBuilder", "build: " + e);
      e.printStackTrace();
      return false;
    }
  }

  /**
   * fromIterable emits synchronously on subscription, so all items have been handled by the time
   * forEach returns and dispose is called.
   */
  private void processItems() {
    Observable.fromIterable(realm.where(NavigationItem.class).findAll())
            .forEach(this::processMenuItem).dispose();
  }

  /**
   * Keeps the outer order, so row i of the result is still group i; blockingGet does not wait
   * because the source is an in-memory list.
   */
  private String[][] toArray(List<List<String>> list) {
    return Observable.fromIterable(list).map(this::toStringArray).toList().blockingGet().toArray(new String[0][0]);
  }

  /**
   * Copies the inner list into a new ArrayList before converting it to a String array.
   */
  private String[] toStringArray(List<String> list) {
    return new ArrayList<>(list).toArray(new String[0]);
  }

  /**
   * Builds a jagged array indexed by groupPosition whose rows hold the ids of the items linked
   * from menu links whose parent realmId equals this navigation item's id; a navigation item with
   * no links yields an empty array.
   */
  private String[][] buildMenuGroups(NavigationItem navigationItem) {
    List<List<String>> mgs = new ArrayList<>();
    // Links are sorted by menuGroupPosition, so items keep that order inside the group chosen by
    // groupPosition.
    RealmResults<MenuLink> results =
            realm.where(MenuLink.class)
                 .equalTo(RealmUtils.joinWithDots("parent", "realmId"), navigationItem.getId())
                 .sort("menuGroupPosition")
                 .findAll();

    for (MenuLink link : results) {
      addToGroup(mgs, link.item.getId(), link.groupPosition);
    }
    return toArray(mgs);
  }

  /**
   * Returns the exhibitor's country, not a name; it serves as the attribute provider for the
   * country list.
   */
  private static String getName(Exhibitor exhibitor) throws Exception {
    return exhibitor.getCountry();
  }

  /**
   * Supplies the city attribute for the city list, mirroring getName for countries.
   */
  private static String getCityName(Exhibitor exhibitor) throws Exception {
    return exhibitor.getCity();
  }

  /**
   * Tells whether the given file exists on disk, is available in the assets or is missing.
   *
   * @param target the local file, may be null
   * @return the status of the file
   */
  @NotNull private FileStatus getFileStatus(File target) {
    // No file to check, for example when the navigation item has no file attached.
    if (target == null) {
      return FileStatus.GONE;
    }
    // A file on disk takes precedence, so a downloaded copy wins over a bundled asset with the
    // same name.
    if (target.exists()) {
      return FileStatus.EXISTS;
    }

    // The asset lookup uses only the file name, not the directory part of the local path.
    if (AssetPaths.INSTANCE.exists(target.getName())) {
      return FileStatus.IN_ASSETS;
    }

    return FileStatus.GONE;
  }

  /**
   * Used by the detail branch to avoid building a detail page for an entity id that has no
   * matching realmId row in the given class.
   */
  private <E extends RealmObject & Entity> boolean existsInRealm(Class<E> clazz, String id) {
    return realm.where(clazz).equalTo("realmId", id).findFirst() != null;
  }

  /**
   * Result of getFileStatus: the info, image and PDF branches create no page for GONE and build an
   * asset URI for IN_ASSETS.
   */
  private enum FileStatus {
    EXISTS, IN_ASSETS, GONE
  }

  /**
   * Maps the lowercase categoryType string to a CategoryType and builds a category list page;
   * matching is exact and case-sensitive, and an unknown or null type returns null. The page id is
   * not set here; the CATEGORY_LIST_ITEM branch sets it afterwards.
   */
  private PageItem createCategory(NavigationItem navigationItem) {
    if (navigationItem.categoryType == null) {
      return null;
    }
    CategoryType categoryType = null;
    String t = navigationItem.categoryType;
    switch(t) {
      case "product":
        categoryType = CategoryType.PRODUCT;
        break;
      case "trademark":
        categoryType = CategoryType.TRADEMARK;
        break;
      case "event":
        categoryType = CategoryType.EVENT;
        break;
      case "eventdate":
        categoryType = CategoryType.EVENTDATE;
        break;
      // The category strings differ from the enum names here and for standregistration:
      // organization maps to EXHIBITOR and standregistration to STAND_BINDING.
      case "organization":
        categoryType = CategoryType.EXHIBITOR;
        break;
      case "standregistration":
        categoryType = CategoryType.STAND_BINDING;
        break;
      case "news":
        categoryType = CategoryType.NEWS;
        break;
      case "customentity":
        categoryType = CategoryType.CUSTOM_ENTITY;
        break;
    }
    // The page opens at the category given by parentCategoryId, and title, icon and color are
    // copied the same way buildItem does.
    return categoryType != null ? service.categoriesListPageItem()
                                         .setCategoryType(categoryType)
                                         .setCategoryId(navigationItem.parentCategoryId)
                                         .title(navigationItem.title)
                                         .icon(navigationItem.icon)
                                         .color(navigationItem.backgroundColorHex)
                                         .build() : null;
  }

  /**
   * Builds at most one page item for the given navigation item; pageItem stays null for every
   * branch that cannot or should not produce a page, and nothing is registered in that case.
   */
  private void processMenuItem(NavigationItem navigationItem) {
    PageItem pageItem = null;

    File localFile;
    FileStatus fileStatus;
    // The files directory path and the item's relative path are concatenated directly with no
    // separator inserted, so the stored path must supply any separator itself.
    if (navigationItem.file != null) {
      localFile = new File(
              CoreUtils.getFilesDirPath()
              + navigationItem.file.path
      );
      fileStatus = getFileStatus(localFile);
    } else {

      fileStatus = FileStatus.GONE;
      localFile = null;
    }

    // Any item type without a case here leaves pageItem null, so the item is dropped.
    switch (navigationItem.getItemType()) {

      // The menu item kinds differ only in the page item factory and the cell binder; each builds
      // its own menu groups from this item's links.
      case MENU_ITEM:
        String[][] menuGroups = buildMenuGroups(navigationItem);
        pageItem = buildItem(service.flexibleNavigationPageItem()
                                    .setCellManager(new PageItemBinder())
                                    .setNavigationItems(menuGroups),
                navigationItem);
        break;
      case PUBLIC_TRANSPORT_MENU_ITEM:
        String[][] menuGroups4 = buildMenuGroups(navigationItem);
        pageItem = buildItem(
                service.flexibleNavigationPageItem().setCellManager(new TransportItemBinder()).setNavigationItems(menuGroups4),
                navigationItem
        );
        break;
      case FAVORITE_MENU_ITEM:
        String[][] menuGroups2 = buildMenuGroups(navigationItem);
        pageItem =
                buildItem(service.favoriteNavigationPageItem().setCellManager(new PageItemBinder()).setNavigationItems(menuGroups2),
                        navigationItem
                );
        break;
      case CHILD_NUMBER_SUMMARIZING_MENU_ITEM:
        String[][] menuGroups3 = buildMenuGroups(navigationItem);
        pageItem = buildItem(service.childCountNavigationPageItem()
                                    .setCellManager(new PageItemBinder())
                                    .setNavigationItems(menuGroups3),
                navigationItem
        );
        break;
      case INFO_ITEM:
        // Info pages get only the file name for a local file, or an asset URI built from that
        // name, not the absolute path the PDF branch uses.
        if (fileStatus != FileStatus.GONE) {
          String infoLink = localFile.getName();
          if (fileStatus == FileStatus.IN_ASSETS) {
            infoLink = AssetPaths.INSTANCE.toAssetUri(infoLink);
          }
          boolean showCorners = navigationItem.autorotate;
          pageItem = buildItem(service.infoPageItem()
                                      .setFilePath(infoLink)
                                      .setAutoRotate(showCorners),
                  navigationItem
          );
        }
        break;
      case IMAGE_ITEM:
        if (fileStatus != FileStatus.GONE) {
          String imagePath = localFile.getName();
          if (fileStatus == FileStatus.IN_ASSETS) {
            imagePath = AssetPaths.INSTANCE.toAssetUri(imagePath);
          }
          ImagePageItemBuilder imagePageItemBuilder =
                  service.imagePageItem().imagePath(imagePath);
          // The color is optional; a string that Color.parseColor cannot parse makes it throw
          // IllegalArgumentException.
          if (navigationItem.backgroundColorHex != null) {
            imagePageItemBuilder.backgroundColor(Color.parseColor(navigationItem.backgroundColorHex));
          }
          pageItem = buildItem(imagePageItemBuilder, navigationItem);
        }
        break;
      case PDF_ITEM:
        if (fileStatus != FileStatus.GONE) {
          // PDF pages need the absolute path of a local file; only a bundled asset is addressed by
          // name through an asset URI.
          String pdfPath = localFile.getAbsolutePath();
          if (fileStatus == FileStatus.IN_ASSETS) {
            pdfPath = AssetPaths.INSTANCE.toAssetUri(localFile.getName());
          }
          pageItem = buildItem(service.pdfPageItem().filePath(pdfPath), navigationItem);
        }
        break;
      case WEB_ITEM:
        pageItem = buildItem(service.externalLinkPageItem().url(navigationItem.url), navigationItem);
        break;
      case ORGANIZATION_LIST_ITEM:
        // navigationTarget is reduced to its part after the last dot before being used as the list
        // filter, as in every list branch that calls lastSegment.
        String extraPOrganization = lastSegment(navigationItem.navigationTarget);
        pageItem = buildItem(service.exhibitorsListPageItem().filter(extraPOrganization), navigationItem);
        break;
      case COUNTRY_LIST_ITEM:
        String extraPCountry = lastSegment(navigationItem.navigationTarget);

        pageItem = buildItem(
                service.exhibitorStringAttributeListPageItem()
                       .withAttributeField("country")
                       .withAttributeProvider((Exhibitor exhibitor) -> getName(exhibitor))
                       .filter(extraPCountry),
                navigationItem
        );
        break;
      case CITY_LIST_ITEM:
        String extraPCity = lastSegment(navigationItem.navigationTarget);
        pageItem = buildItem(
                service.exhibitorStringAttributeListPageItem()
                       .withAttributeField("city")
                       .withAttributeProvider((Exhibitor exhibitor) -> getCityName(exhibitor))
                       .filter(extraPCity),
                navigationItem
        );
        break;
      case EVENT_LIST_ITEM:
        String extraPEvent = lastSegment(navigationItem.navigationTarget);
        pageItem = buildItem(service.eventsListPageItem().filter(extraPEvent), navigationItem);
        break;
      case EVENT_DATE_LIST_ITEM:
        String extraPEventDate = lastSegment(navigationItem.navigationTarget);
        // ALL is the default: a null filter or any value not matched below keeps it.
        EventDateList.DateFilter dateFilter = EventDateList.DateFilter.ALL;
        if (navigationItem.filter != null) {
          String df = navigationItem.filter;
          switch(df) {
            case "upcoming": dateFilter = EventDateList.DateFilter.UPCOMING;    break;
            case "today":    dateFilter = EventDateList.DateFilter.TODAY;       break;
            case "current":  dateFilter = EventDateList.DateFilter.CURRENT;     break;
            case "all":      dateFilter = EventDateList.DateFilter.ALL;         break;
            case "whatsonnow": dateFilter = EventDateList.DateFilter.WHATS_ON_NOW; break;
          }
        }
        pageItem = buildItem(
                service.eventDatesListPageItem().filter(extraPEventDate).setListType(dateFilter),
                navigationItem
        );
        break;
      case DAY_LIST_ITEM:
        // Without a mode no day list is built; a mode other than eventdates or events also leaves
        // pageItem null.
        if (navigationItem.mode == null) {
          break;
        }
        String extraPDay = lastSegment(navigationItem.navigationTarget);
        switch (navigationItem.mode) {
          case "eventdates":
            pageItem = buildItem(service.daysListForEventDatesPageItem().filter(extraPDay), navigationItem);
            break;
          case "events":
            pageItem = buildItem(service.daysListForEventsPageItem().filter(extraPDay), navigationItem);
            break;
        }
        break;
      case HALL_LIST_ITEM:
        if (navigationItem.mode == null) {
          break;
        }
        // The mode selects the action type of the hall list; an unknown mode leaves actionType
        // null and no page is created.
        ActionCellBinder.ActionType actionType = null;
        switch (navigationItem.mode) {
          case "organizations":     actionType = ActionCellBinder.ActionType.EXHIBITORS; break;
          case "standregistrations":actionType = ActionCellBinder.ActionType.STAND_BINDINGS; break;
          case "solrarix":          actionType = ActionCellBinder.ActionType.SOLRARIX; break;
        }
        String extraPHall = lastSegment(navigationItem.navigationTarget);
        if (actionType != null) {
          pageItem = buildItem(
                  service.hallsListPageItem().withListType(actionType).filter(extraPHall),
                  navigationItem
          );
        }
        break;
      case SOLRARIX_ITEM:
        // Built without buildItem, so no icon is set and the page id is assigned after building.
        pageItem = service.solrarixPageItem()
                          .title(navigationItem.title)
                          .color(navigationItem.backgroundColorHex)
                          .build();
        pageItem.setPageId(navigationItem.getId());
        break;
      case PERSON_LIST_ITEM:
        // personFunctionId is passed through unchanged; the favorite person list later uses the
        // same ids with favorites only.
        pageItem = buildItem(service.personsListPageItem().withPersonFunctionIds(navigationItem.personFunctionId), navigationItem);
        break;
      case TRADEMARK_LIST_ITEM:
        String extraPTrademarks = lastSegment(navigationItem.navigationTarget);
        pageItem = buildItem(service.trademarksListPageItem().filter(extraPTrademarks), navigationItem);
        break;
      case PRODUCT_LIST_ITEM:
        String extraPProduct = lastSegment(navigationItem.navigationTarget);
        pageItem = buildItem(service.productsListPageItem().filter(extraPProduct), navigationItem);
        break;
      case NEWS_LIST_ITEM:
        String extraPNews = lastSegment(navigationItem.navigationTarget);
        // The news list is additionally restricted to categoryId, and mode is reused as the news
        // layout.
        pageItem = buildItem(service.newsItemsListPageItem().filter(extraPNews)
                                                            .withCategories(navigationItem.categoryId)
                                                            .newsLayout(navigationItem.mode),
                navigationItem
        );
        break;

      case CATEGORY_LIST_ITEM:
        pageItem = createCategory(navigationItem);
        if(pageItem != null){
          pageItem.setPageId(navigationItem.getId());
        }
        break;
      case ORGANIZATION_FAVORITE_LIST_ITEM:
        pageItem = buildItem(
                service.standBindingsListPageItem().withTab(ListMode.FAVORITES),
                navigationItem
        );
        break;
      case EVENT_DATE_FAVORITE_LIST_ITEM:
        pageItem = buildItem(service.eventDatesListPageItem().withFavorites(), navigationItem);
        break;
      case PERSON_FAVORITE_LIST_ITEM:
        pageItem = buildItem(
                service.personsListPageItem().withPersonFunctionIds(navigationItem.personFunctionId).withFavoritesOnly(),
                navigationItem
        );
        break;
      case PRODUCT_FAVORITE_LIST_ITEM:
        pageItem = buildItem(service.productsListPageItem().withFavoritesOnly(), navigationItem);
        break;
      case TRADEMARK_FAVORITE_LIST_ITEM:
        pageItem = buildItem(service.trademarksListPageItem().onlyFavorites(), navigationItem);
        break;
      case NEWS_FAVORITE_LIST_ITEM:
        pageItem = buildItem(service.newsItemsListPageItem().withFavoritesOnly(), navigationItem);
        break;
      case CATEGORY_FAVORITE_LIST_ITEM:
        pageItem = buildItem(service.categoriesListPageItem().setRootOnly(), navigationItem);
        break;
      case NOTE_LIST_ITEM:
        pageItem = buildItem(service.notesListPageItem(), navigationItem);
        break;
      case CALENDAR_ENTRY_LIST_ITEM:
        // Calendar entries get a sort mode from entityType rather than a filter from
        // navigationTarget.
        ExhibitorList.SortMode sortMode = ExhibitorList.SortMode.ALL;
        // The sort mode depends only on entityType; any other value, including null, keeps ALL.
        if ("organization".equals(navigationItem.entityType)) {
          sortMode = ExhibitorList.SortMode.EXHIBITOR;
        } else if ("eventdate".equals(navigationItem.entityType)) {
          sortMode = ExhibitorList.SortMode.EVENT_DATE;
        }
        pageItem = buildItem(service.calendarEntryListPageItem().withSortMode(sortMode), navigationItem);
        break;
      case ROUTING_ITEM:
        pageItem = buildItem(service.routingPageItem(), navigationItem);
        break;
      case GLOBAL_SEARCH_ITEM:
        // The login state is read once at build time; the chosen search page does not change if
        // the user logs in or out later.
        if (AppConfig.getInstance().loggedIn) {
          pageItem = buildItem(service.globalSearchWithMatchListsPageItem(), navigationItem);
        } else {
          pageItem = buildItem(service.globalSearchListPageItem(), navigationItem);
        }
        break;
      case WHERE_AM_I_ITEM:
        pageItem = buildItem(
                service.standBindingsListPageItem()
                       .sortBy(ExhibitorCellBinder.DisplayMode.SOLRARIX_WHEREAMI),
                navigationItem
        );
        break;
      case UPDATE_DATA_ITEM:
        pageItem = buildItem(service.updateDataPageItem(), navigationItem);
        break;
      case SELFIECAM_ITEM:
        pageItem = buildItem(service.cameraPageItem(), navigationItem);
        break;
      case MATCHMAKING_ITEM:
        pageItem = buildItem(service.matchListsPageItem(), navigationItem);
        break;
      case QRCODE_SCANNER_ITEM:
        pageItem = buildItem(service.actionHandlerQrCodeScannerPageItem(), navigationItem);
        break;
      case DETAIL_ITEM:
        // A detail page is created only when entityType is one of the known strings and an entity
        // with entityId exists in the matching Realm class; otherwise builder stays null and no
        // page is added.
        if (navigationItem.entityType == null) {
          break;
        }
        PageItemBuilder builder = null;
        switch (navigationItem.entityType) {
          case "organization":
            if (existsInRealm(Exhibitor.class, navigationItem.entityId)) {
              builder = service.organizationDetailPageItem().setOrganizationId(navigationItem.entityId);
            }
            break;
          case "person":
            if (existsInRealm(Person.class, navigationItem.entityId)) {
              builder = service.personDetailPageItem().setPersonId(navigationItem.entityId);
            }
            break;
          case "product":
            if (existsInRealm(Product.class, navigationItem.entityId)) {
              builder = service.productDetailPageItem().setProductId(navigationItem.entityId);
            }
            break;
          case "trademark":
            if (existsInRealm(Trademark.class, navigationItem.entityId)) {
              builder = service.trademarkDetailPageItem().setTrademarkId(navigationItem.entityId);
            }
            break;
          case "customentity":
            if (existsInRealm(CustomEntity.class, navigationItem.entityId)) {
              // Custom entities are addressed through setPageId with the entity id.
              builder = service.dynamicDetailPageItem().setPageId(navigationItem.entityId);
            }
            break;
          case "news":
            if (existsInRealm(NewsItem.class, navigationItem.entityId)) {
              builder = service.newsItemDetailPageItem().setNewsItemId(navigationItem.entityId);
            }
            break;
          case "eventdate":
            if (existsInRealm(EventDate.class, navigationItem.entityId)) {
              builder = service.eventDateDetailPageItem().setEventDateId(navigationItem.entityId);
            }
            break;
          case "event":
            if (existsInRealm(Event.class, navigationItem.entityId)) {
              builder = service.eventDetailPageItem().setEventId(navigationItem.entityId);
            }
            break;
        }

        if (builder != null) {
          pageItem = buildItem(builder, navigationItem);
        }
        break;
    }

    // The label and share context are applied to every kind of page item, including solrarix and
    // category pages built without buildItem.
    if (pageItem != null) {
      // buttonTitle is applied after building, separately from the title that buildItem sets.
      pageItem.setCustomTitle(navigationItem.buttonTitle);
      finishItem(navigationItem, pageItem);
    }
  }

  /**
   * A share context is attached only when the navigation item has one; the page item is then added
   * to the service, which is the single place where results are registered.
   */
  private void finishItem(NavigationItem navigationItem, PageItem pageItem) {
    ShareContext shareContext = navigationItem.shareContext;
    if (shareContext != null) {
      pageItem.setShareContext(shareContext);
    }

    service.addPageItem(pageItem);
  }

  /**
   * Sets the fields shared by most page types, taking the page id from the navigation item's id,
   * and returns the built item.
   */
  private <B extends PageItemBuilder<B, T>, T extends PageItem> PageItem buildItem(
          PageItemBuilder<B, T> pageItemBuilder, NavigationItem navigationItem
  ) {
    return pageItemBuilder.pageId(navigationItem.getId())
                          .title(navigationItem.title)
                          .icon(navigationItem.icon)
                          .color(navigationItem.backgroundColorHex)
                          .build();
  }

  /**
   * Returns the trimmed part after the last dot of the given parameter,
   * or the parameter itself if it contains no dot.
   */
  private String lastSegment(String param) {
    // Example: "exhibitors.filter. hall1" yields "hall1"; a value without a dot, such as " hall1
    // ", comes back unchanged and untrimmed, a null stays null, and a trailing dot yields an empty
    // string.
    return param != null && param.contains(".") ?
            param.substring(param.lastIndexOf(".") + 1).trim() :
            param;
  }

}
