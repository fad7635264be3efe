/*
 * Holds the app's settings as public mutable fields with default values, and the detail-page block
 * lists and list-row field lists that the screens are assembled from. The class is abstract, so a
 * concrete subclass is constructed: the base constructor fills in defaults first, and the subclass
 * then overwrites whatever it needs. One instance is shared through a static slot, which stays
 * null until setInstance is called, so the app must register its configuration before any code
 * calls getInstance. resolveLanguage uses the overridable languageCodeFor to map the active
 * storage configuration to a language code.
 */
package de.elmenex.messeapp.core;

import android.content.Context;

import androidx.annotation.DrawableRes;

import app2.App;
import app2.NotificationSegment;
import app2.StorageConfig;

import app.badge.CategoryType;

import de.elmenex.messeapp.core.list.SortOrder;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.tools.DetailLevel;

import listfields.AddressField;
import app.listfields.AreaOfResponsibilityField;
import listfields.BadgeField;
import listfields.CategoryField;
import app.listfields.CompanyField;
import app.listfields.ContactField;
import listfields.CountryField;
import app.listfields.DateField;
import listfields.DescriptionField;
import listfields.DividerField;
import listfields.EmailField;
import listfields.ExhibitorField;
import listfields.FavoriteField;
import listfields.JobTitleField;
import listfields.LanguageField;
import app.listfields.LocationField;
import listfields.LogoField;
import app.listfields.MatchContactField;
import app.listfields.NotesField;
import listfields.PersonsField;
import listfields.StandField;
import listfields.SubtitleField;
import listfields.TimeField;
import app.listfields.TitleField;
import listfields.TypeField;
import listfields.WebsiteField;

import app.list.GlobalSearchListScreen;

import sections.AddressSection;
import app.sections.BannerSection;
import app.sections.CategorySection;
import app.sections.SocialMediaSection;
import app.sections.DescriptionSection;
import app.sections.LinksBlock;
import app.sections.EventDatesSection;
import app.listfields.ExhibitorListSection;
import app.sections.OrganizationSection;
import sections.FooterSection;
import app.sections.GallerySection;
import app.sections.TitleHeaderSection;
import app.sections.InfoSection;
import app.sections.ItemsSection;
import app.sections.StandSectionBuilder;
import app.sections.MatchConnectionList;
import app.listfields.NewsListSection;
import app.sections.ItemListSectionBuilder;
import app.sections.TicketSection;
import app.sections.PersonListSection;
import app.sections.ProductsBlock;
import app.sections.NewsSectionBuilder;
import app.sections.TicketSectionBuilder;
import app.sections.SectionBlock;
import sections.SocialSection;
import app.sections.TrademarkSection2;
import sections.UserProfileSection;
import sections.WebsiteSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//  App Configuration
public abstract class AppConfig {
   /**
    * Shared slot behind getInstance. Nothing creates it lazily, so it is null until setInstance
    * runs, and each later setInstance call replaces it.
    */
   private static AppConfig instance;
   /**
    * This field and the others up to showPlanner have no initializer and are not set in the
    * constructor, so they keep the Java defaults (null, 0 or false) unless a subclass assigns
    * them.
    */
   public String serverHost;
   public int startTabIndex;
   /**
    * Uses the nested AppConfig.Section type, not the app.listfields.Section type of the list-field
    * arrays below.
    */
   public Section[] sections;
   public boolean locationRequired;
   public boolean offlineMode;
   public boolean showWelcome;
   public boolean showSearch;
   public boolean showNews;
   public boolean showExhibitors;
   public boolean showProducts;
   public boolean showPersons;
   public boolean showHints;
   public boolean offlineSupported;
   public boolean loggedIn;
   public boolean connectionRequestDataHintEnabled;
   public String standIdUnderscoreReplacement = "_";
   public boolean showPlanner;
   public String appId = "app";
   public boolean showMaps = true;
   public LoginMode loginMode = LoginMode.EMAIL_WITH_VERIFICATION;
   public boolean showMessages = true;
   public boolean showDebugInfo = false;
   public boolean showTutorial = false;
   public boolean showHeader = true;
   public boolean showFooter = false;
   public boolean showGuestMode = false;
   public boolean showSettings = true;
   public boolean showPrivacy = true;
   public boolean showImprint = true;
   public boolean showContact = true;
   public int maxLoginAttempts = 3;
   public int sessionTimeoutSeconds = 300;
   public int searchResultLimit = 10;
   public int retryCount = 3;
   public int pageSize = 10;
   public boolean showOfflineMenu = false;
   public boolean cacheEnabled = true;
   public int cacheMaxAgeSeconds = 3600;
   /**
    * Both deprecated flags still default to true.
    */
   @Deprecated
   public boolean useLegacyLayout = true;
   @Deprecated
   public boolean useLegacyMenu = true;
   public boolean showTips = false;
   public boolean showRating = true;
   public boolean showShare = true;
   public boolean showExport = true;
   public HomeLayout homeLayout = HomeLayout.CAROUSEL;
   public FilterLayout filterLayout = FilterLayout.CHIPS;
   /**
    * The initializer runs once per construction, so each configuration gets its own array, which a
    * subclass can replace or edit without affecting another instance.
    */
   public CategoryType[] defaultTypes = {CategoryType.EXHIBITOR, CategoryType.PRODUCT, CategoryType.NEWS};
   public boolean showQrScan = false;
   public boolean showSearchBar = true;
   public boolean showBarcode = true;
   /**
    * Fields from here onward are declared without an initializer, except defaultOrderTicketDetail.
    * The constructor gives them their values, and languages only gets one on one branch.
    */
   public Visibility visibility;
   public boolean showNearby;
   public int pageLimit;
   public boolean showHelp;
   public boolean showCalendar;
   public boolean showSocial;
   public boolean syncOnStart;
   public boolean pushEnabled;
   public boolean showEvents;
   public DetailLevel dateFormatStyle;
   public DetailLevel timeFormatStyle;
   public SortOrder listGrouping;
   public ScheduleStyle scheduleStyle;
   @DrawableRes
   public int placeholderIcon;
   @DrawableRes
   public int errorIcon;
   public boolean showNotes;
   public boolean showFavorites;
   public boolean showMap;
   public boolean showHome;
   public boolean showBookmarks;
   public boolean allowFiltering;
   public boolean requireLogin;
   public boolean allowCompare;
   public boolean showIntroScreen;
   public boolean allowRotation;
   public boolean showAds;
   public boolean allowLogin;
   public boolean allowLoginViaPasswordOnly;
   public boolean trackingEnabled;
   public boolean showStartupHint;
   public boolean showCategories;
   public boolean showSolraRix;
   public boolean showNewsIcons;
   /**
    * Starts with one entry and stays mutable, because the constructor copies the singleton into an
    * ArrayList.
    */
   public List<String> newsWithoutIconFlags;
   public boolean showLanguageSwitch;
   public boolean useDecimalSeparator;
   public String decimalSeparator;
   public boolean customLayoutEnabled;
   public ListTarget listTarget;
   public ItemTarget itemTarget;
   public String impressumPage;
   public int listIconSize;
   public SectionBlock[] exhibitorSections;
   public SectionBlock[] trademarkSections;
   public SectionBlock[] productSections;
   public SectionBlock[] newsSections;
   public SectionBlock[] eventSections;
   public SectionBlock[] eventDateSections;
   public SectionBlock[] personSections;
   public SectionBlock[] userProfileSections;
   public SectionBlock[] homeSections;
   /** The blocks of a ticket's detail page, in their order. */
   public SectionBlock[] defaultOrderTicketDetail = {new TicketSectionBuilder()};
   public String notificationKey;
   /**
    * Inside this class the simple name Section means the nested AppConfig.Section, so the list-row
    * field arrays must spell out app.listfields.Section in full.
    */
   public app.listfields.Section[] exhibitorListFields;
   public app.listfields.Section[] organizationListFields;
   public app.listfields.Section[] personListFields;
   public app.listfields.Section[] productListFields;
   public app.listfields.Section[] trademarkListFields;
   public app.listfields.Section[] newsListFields;
   public app.listfields.Section[] eventListFields;
   public app.listfields.Section[] eventDateListFields;
   public GlobalSearchListScreen.EntityType[] searchTypes;
   public int maxSearchTypes;
   public NotificationSegment[] dataSources;
   public boolean showSearchHistory;
   public boolean showSearchSuggestions;
   /** Whether event searches also look in the location, the persons and the info text. */
   public boolean searchEventLocation;
   public boolean searchPersons;
   public boolean searchInfoText;
   public StorageConfig[] languages;

   /**
    * Field initializers run before this body, and a subclass's own initializers and constructor
    * body run after it returns. Any value set here can therefore be overridden by a subclass, and
    * a value set here replaces any value declared on the field.
    */
   public AppConfig(Context context) {
      // Replaces the true given at the field declaration, so showBarcode is false after
      // construction unless a subclass sets it again.
      showBarcode = false;
      visibility = Visibility.FULL;
      visibility = Visibility.NONE;
      showNearby = false;
      pageLimit = 0;
      showHelp = true;
      showCalendar = true;
      showSocial = true;
      syncOnStart = false;
      pushEnabled = false;
      showEvents = true;
      dateFormatStyle = DetailLevel.LONG;
      timeFormatStyle = DetailLevel.NONE;
      listGrouping = SortOrder.CHRONOLOGICAL_GROUP_BY_DAY;
      scheduleStyle = ScheduleStyle.PIE;
      placeholderIcon = 0;
      errorIcon = 0;
      showNotes = true;
      showFavorites = true;
      showMap = true;
      showHome = true;
      showBookmarks = true;
      allowFiltering = true;
      requireLogin = false;
      allowCompare = false;
      showIntroScreen = true;
      allowRotation = true;
      showAds = false;
      allowLogin = true;
      allowLoginViaPasswordOnly = false;
      trackingEnabled = false;
      showStartupHint = false;
      showCategories = true;
      showSolraRix = false;
      showNewsIcons = true;
      // The ArrayList copy is needed because Collections.singleton returns an unmodifiable set.
      // With the copy, entries can be added to or removed from this list later.
      newsWithoutIconFlags = new ArrayList<>(Collections.singleton("newsWithoutIcon"));
      showLanguageSwitch = false;
      useDecimalSeparator = true;
      decimalSeparator = ".";
      customLayoutEnabled = false;
      listTarget = ListTarget.DETAIL_PAGE;
      itemTarget = ItemTarget.DETAIL_PAGE;
      impressumPage = "page_impressum";
      listIconSize = 13;
      // The order of each array is the order in which the section blocks are listed here.
      // StandSectionBuilder appears twice, once with false and once with true.
      exhibitorSections = new SectionBlock[]{new TitleHeaderSection(), new SocialMediaSection(), new StandSectionBuilder(false),
              new StandSectionBuilder(true), new AddressSection(), new DescriptionSection(), new CategorySection(),
              new GallerySection(), new OrganizationSection(), new TicketSection(), new ProductsBlock(),
              new TrademarkSection2(), new EventDatesSection(), new LinksBlock(), new NewsSectionBuilder(),
              new FooterSection()};
      // Every detail-page array except userProfileSections and homeSections starts with
      // TitleHeaderSection. All of them except eventSections end with FooterSection.
      trademarkSections = new SectionBlock[]{new TitleHeaderSection(), new OrganizationSection(),
              new TrademarkSection2(), new TicketSection(), new LinksBlock(), new CategorySection(),
              new GallerySection(), new ProductsBlock(), new FooterSection()};
      productSections = new SectionBlock[]{new TitleHeaderSection(), new OrganizationSection(),
              new ProductsBlock(), new TicketSection(), new LinksBlock(), new CategorySection(),
              new GallerySection(), new FooterSection()};
      newsSections = new SectionBlock[]{new TitleHeaderSection(), new CategorySection(null, null, 10, null), new GallerySection(),
              new LinksBlock(), new TicketSection(), new OrganizationSection(), new DescriptionSection(),
              new FooterSection()};
      // Each InfoSection shows one part chosen by its SectionType argument, so LOCATION is
      // rendered above DATE here. This is the only detail-page array that has no FooterSection.
      eventSections = new SectionBlock[]{new TitleHeaderSection(), new DescriptionSection(),
              new InfoSection(InfoSection.SectionType.LOCATION), new InfoSection(InfoSection.SectionType.DATE),
              new CategorySection(), new TicketSection(), new EventDatesSection(EventDatesSection.DisplayMode.LIST, 10)};
      // PersonSectionFactory is not imported, so it is named here by its full package path.
      eventDateSections = new SectionBlock[]{new TitleHeaderSection(), new DescriptionSection(),
              new OrganizationSection(), new InfoSection(InfoSection.SectionType.LOCATION),
              new InfoSection(InfoSection.SectionType.DATE), new CategorySection(), new app.sections.PersonSectionFactory(),
              new InfoSection(InfoSection.SectionType.COMPANY), new InfoSection(InfoSection.SectionType.LANGUAGE),
              new LinksBlock(), new TicketSection(), new FooterSection()};
      personSections = new SectionBlock[]{new TitleHeaderSection(), new InfoSection(InfoSection.SectionType.INFO),
              new SocialMediaSection(), new AddressSection(), new WebsiteSection(),
              new InfoSection(InfoSection.SectionType.AREA_OF_RESPONSIBILITY), new ItemsSection(),
              new CategorySection(), new MatchConnectionList(), new FooterSection()};
      userProfileSections = new SectionBlock[]{new UserProfileSection()};
      // The CAROUSEL value is passed in when the block is built. Changing the homeLayout field
      // later therefore does not change the layout given to this ProductsBlock.
      homeSections = new SectionBlock[]{new BannerSection("header"),
              new NewsSectionBuilder(NewsSectionBuilder.CardStyle.LARGE_CARD, null, null, null, null, true),
              new EventDatesSection(EventDatesSection.DisplayMode.LARGE_CARD), new ProductsBlock(HomeLayout.CAROUSEL, null),
              new BannerSection("sectionSponsor"), new ItemListSectionBuilder(), new SocialSection()};
      notificationKey = "notifications";
      // Each list-field array begins with TitleField. All of them except eventListFields end with
      // DividerField, and the array order is the order the fields are listed in.
      exhibitorListFields = new app.listfields.Section[]{new TitleField(), new SubtitleField(), new LogoField(), new StandField(),
              new AddressField(), new DateField(), new CategoryField(), new DescriptionField(), new CountryField(),
              new NotesField(), new WebsiteField(), new EmailField(), new FavoriteField(), new BadgeField(),
              new DividerField()};
      organizationListFields = new app.listfields.Section[]{new TitleField(), new AddressField(), new LogoField(),
              new DateField(), new CategoryField(), new DescriptionField(), new CountryField(), new NotesField(),
              new WebsiteField(), new EmailField(), new FavoriteField(), new DividerField()};
      personListFields = new app.listfields.Section[]{new TitleField(), new CompanyField(), new SubtitleField(),
              new AddressField(), new JobTitleField(), new AreaOfResponsibilityField(), new ContactField(),
              new CategoryField(), new MatchContactField(), new DividerField()};
      productListFields = new app.listfields.Section[]{new TitleField(), new ExhibitorField(), new EmailField(), new NotesField(),
              new FavoriteField(), new CategoryField(), new DescriptionField(), new DividerField()};
      trademarkListFields = new app.listfields.Section[]{new TitleField(), new ExhibitorField(), new WebsiteField(),
              new NotesField(), new FavoriteField(), new CategoryField(), new DescriptionField(), new DividerField()};
      newsListFields = new app.listfields.Section[]{new TitleField(), new CategoryField(10), new DescriptionField(),
              new FavoriteField(), new NotesField(), new ExhibitorField(), new DateField(), new DividerField()};
      eventListFields = new app.listfields.Section[]{new TitleField(), new DateField(), new LocationField(), new TimeField(),
              new CategoryField(), new NotesField(), new PersonsField(10)};
      eventDateListFields = new app.listfields.Section[]{new TitleField(), new DateField(), new LocationField(), new TimeField(),
              new CategoryField(), new LanguageField(), new TypeField(), new FavoriteField(), new NotesField(),
              new DividerField()};
      // Seven entity types are listed, in the order shown.
      searchTypes = new GlobalSearchListScreen.EntityType[]{GlobalSearchListScreen.EntityType.EXHIBITOR,
              GlobalSearchListScreen.EntityType.TRADEMARK, GlobalSearchListScreen.EntityType.PRODUCT,
              GlobalSearchListScreen.EntityType.EVENT_DATE, GlobalSearchListScreen.EntityType.PERSON,
              GlobalSearchListScreen.EntityType.NEWS_ITEM, GlobalSearchListScreen.EntityType.CUSTOM_ENTITY};
      maxSearchTypes = 5;
      // Set to an empty array rather than left null, so the default configuration can be iterated
      // without a null check.
      dataSources = new NotificationSegment[0];
      showSearchHistory = true;
      showSearchSuggestions = true;

      if (hasLanguageSupport()) {
         // languages is assigned only on this branch. With the default hasLanguageSupport()
         // returning false, it stays null, so readers must handle null as well as an empty array.
         languages = new StorageConfig[0];
         // Must come after the earlier assignment of false so that this branch's true is the value
         // that stays.
         customLayoutEnabled = true;
      }
   }

   /**
    * Returns null if no configuration has been registered yet.
    */
   public static AppConfig getInstance() {
      return instance;
   }

   /**
    * Static, so it works without a registered instance. It reads the shared preferences and
    * returns true when the IS_ANALYTICS_ALLOWED key has never been stored.
    */
   public static boolean isAnalyticsAllowed() {
      return CoreUtils.getPreferences().getBoolean("IS_ANALYTICS_ALLOWED", true);
   }

   /**
    * Replaces any earlier instance without a check. Passing null clears the slot again.
    */
   public static void setInstance(AppConfig appConfig) {
      instance = appConfig;
   }

   /**
    * Maps a requested code to the code the app uses. "de" always comes back unchanged. Any other
    * code, including null, depends on the active storage configuration. For example, "fr" gives
    * "en" when a configuration is active, through the default languageCodeFor, and gives "fr" when
    * none is active.
    */
   public String resolveLanguage(String code) {
      // Putting the literal first keeps the comparison null-safe, so a null code goes on to the
      // storage lookup instead of throwing.
      if ("de".equals(code)) {
         return "de";
      }
      // When appSettings has no storage configuration, the caller's code is returned as it is.
      StorageConfig activeConfig = App.component.appSettings().getStorageConfig();
      return activeConfig != null ? languageCodeFor(activeConfig) : code;
   }

   /**
    * The default ignores its argument and returns "en" for every configuration. Subclasses
    * override it to change what resolveLanguage returns for every code except "de".
    */
   public String languageCodeFor(StorageConfig config) {
      return "en";
   }

   /**
    * Defaults to false, which skips the languages and customLayoutEnabled branch in the
    * constructor. Overrides are called during construction, so they should depend only on
    * constants or static state.
    */
   public boolean hasLanguageSupport() {
      return false;
   }

   /**
    * An empty nested type that is only used as the element type of the sections field.
    */
   public static class Section {
   }

   /**
    * The loginMode field defaults to EMAIL_WITH_VERIFICATION.
    */
   public enum LoginMode {
      EMAIL_WITH_VERIFICATION,
      USERNAME_AND_PASSWORD,
      USERNAME_AND_REMEMBER_PASSWORD
   }

   /**
    * The constructor sets scheduleStyle to PIE.
    */
   public enum ScheduleStyle {
      PIE, TEXT_ONLY_START_TIME, TEXT_START_TIME_AND_DURATION, BOX
   }

   public enum Visibility {
      FULL,
      PLANNING_ONLY,
      NONE
   }

   /**
    * Shares DETAIL_PAGE and EXHIBITOR with ListTarget, but its third constant is TRADEMARK. The
    * constructor sets itemTarget to DETAIL_PAGE.
    */
   public enum ItemTarget {
      DETAIL_PAGE,
      EXHIBITOR,
      TRADEMARK
   }

   /**
    * Its third constant is PRODUCT, where ItemTarget has TRADEMARK. The constructor sets
    * listTarget to DETAIL_PAGE.
    */
   public enum ListTarget {
      DETAIL_PAGE,
      EXHIBITOR,
      PRODUCT
   }

   /**
    * The filterLayout field defaults to CHIPS.
    */
   public enum FilterLayout {
      LIST, CHIPS
   }

   /**
    * Used both by the homeLayout field, which defaults to CAROUSEL, and as a constructor argument
    * of the home screen's ProductsBlock.
    */
   public enum HomeLayout {
      LIST, CAROUSEL
   }
}
