/*
 * Exposes a set of named, typed configuration entries as a list of SettingItem objects, each bound
 * to one field of the AppConfig singleton through a private static getter and setter pair.
 * getSettings builds the list on first use through initSettings. initSettings wraps each accessor
 * pair in lambdas, attaches the value's class and, for enum-typed entries, every constant of that
 * enum, then sorts the list. Nothing is cached here: each lambda call goes to
 * AppConfig.getInstance() at that moment, so edits made through an item land directly in the
 * configuration object. Entry keys are string literals that do not follow the names of the
 * AppConfig fields they map to.
 */
package de.elmenex.messeapp.core;

import settings.SettingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All members are static and getSettings is the only public one. Because every accessor is
 * private, outside code reaches these AppConfig fields through this class only by invoking the
 * lambdas stored in the returned items.
 */
public final class SettingsRegistry {

    /**
     * Cached registry list. It is null until the first getSettings call and then stays the same
     * ArrayList, since nothing here resets it. Callers receive this instance itself, so adding,
     * removing or reordering entries through the returned list changes what every later
     * getSettings call returns.
     */
    private static List<SettingItem> settings;

    /**
     * Read side of the "useEventInheritance" entry; its pair is setUseEventInheritance a few lines
     * down. Each accessor in this class calls AppConfig.getInstance() on every use rather than
     * holding a reference, so it reflects whatever instance that call returns at read time.
     */
    private static Boolean getUseEventInheritance() { return AppConfig.getInstance().showBarcode; }

    /**
     * Enum accessor for "eventdateCellIconMode". Its registry entry also passes
     * AppConfig.ScheduleStyle.values(), so the item carries every constant of that enum alongside
     * this current value.
     */
    private static AppConfig.ScheduleStyle getEventdateCellIconMode() { return AppConfig.getInstance().scheduleStyle; }

    /**
     * Read side of "hasTrademarkDetailPage". It pairs with setHasTrademarkDetailPage, which writes
     * the same field, so a value set through the item reads back unchanged here.
     */
    private static Boolean getHasTrademarkDetailPage() { return AppConfig.getInstance().showNotes; }

    /**
     * Setters take boxed values and assign them straight through, with no validation or null check
     * in this class. If the AppConfig field is a primitive boolean, passing null throws
     * NullPointerException on unboxing; if it is a Boolean, null is stored as given.
     */
    private static void setUseEventInheritance(Boolean value) { AppConfig.getInstance().showBarcode = value; }

    private static void setEventdateCellIconMode(AppConfig.ScheduleStyle value) { AppConfig.getInstance().scheduleStyle = value; }

    private static void setHasTrademarkDetailPage(Boolean value) { AppConfig.getInstance().showNotes = value; }

    /**
     * Read side of "searchInPersons". The key and the field name differ, so this accessor pair is
     * the only link between the key string and where the value is kept.
     */
    private static Boolean getSearchInPersons() { return AppConfig.getInstance().showNearby; }

    private static Boolean getHideAllAddContactButtons() { return AppConfig.getInstance().showOfflineMenu; }

    /**
     * Read side of "detailPageContentMode". Its entry declares AppConfig.HomeLayout.class and
     * passes all HomeLayout constants, so changing this return type means changing that class
     * literal and values() array to match.
     */
    private static AppConfig.HomeLayout getDetailPageContentMode() { return AppConfig.getInstance().homeLayout; }

    private static void setSearchInPersons(Boolean value) { AppConfig.getInstance().showNearby = value; }

    /**
     * Read side of "showMatchShareDataInfoDialog", one of the last entries added in initSettings;
     * setShowMatchShareDataInfoDialog is its pair.
     */
    private static Boolean getShowMatchShareDataInfoDialog() { return AppConfig.getInstance().showSearchBar; }

    private static void setDetailPageContentMode(AppConfig.HomeLayout value) { AppConfig.getInstance().homeLayout = value; }

    /**
     * Read side of "changeStatusBarColorOnOpenSearch"; its setter follows a few lines below.
     */
    private static Boolean getChangeStatusBarColorOnOpenSearch() { return AppConfig.getInstance().showGuestMode; }

    private static void setShowMatchShareDataInfoDialog(Boolean value) { AppConfig.getInstance().showSearchBar = value; }

    /**
     * Read side of "enableChat". Its setter, setEnableChat, sits further down next to
     * setTrademarkLinkType, because accessors in this file are not grouped by entry.
     */
    private static Boolean getEnableChat() { return AppConfig.getInstance().cacheEnabled; }

    private static void setChangeStatusBarColorOnOpenSearch(Boolean value) { AppConfig.getInstance().showGuestMode = value; }

    /**
     * Read side of "showAddNotesMenuItem", paired with setShowAddNotesMenuItem two methods below.
     */
    private static Boolean getShowAddNotesMenuItem() { return AppConfig.getInstance().showStartupHint; }

    private static AppConfig.FilterLayout getDetailPageCategoryContentMode() { return AppConfig.getInstance().filterLayout; }

    /**
     * Read side of "showSyntheticCategoriesInLists"; it and its setter both use the same Boolean
     * field.
     */
    private static Boolean getShowSyntheticCategoriesInLists() { return AppConfig.getInstance().syncOnStart; }

    private static void setShowAddNotesMenuItem(Boolean value) { AppConfig.getInstance().showStartupHint = value; }

    private static void setDetailPageCategoryContentMode(AppConfig.FilterLayout value) { AppConfig.getInstance().filterLayout = value; }

    private static void setShowSyntheticCategoriesInLists(Boolean value) { AppConfig.getInstance().syncOnStart = value; }

    /**
     * Read side of "showExportContactsCsvButton", the last entry added before the sort.
     */
    private static Boolean getShowExportContactsCsvButton() { return AppConfig.getInstance().showHelp; }

    private static Boolean getUseTimeline() { return AppConfig.getInstance().showAds; }

    private static Boolean getNoDashboardMode() { return AppConfig.getInstance().customLayoutEnabled; }

    private static void setShowExportContactsCsvButton(Boolean value) { AppConfig.getInstance().showHelp = value; }

    private static void setUseTimeline(Boolean value) { AppConfig.getInstance().showAds = value; }

    private static void setNoDashboardMode(Boolean value) { AppConfig.getInstance().customLayoutEnabled = value; }

    private static void setHideAllAddContactButtons(Boolean value) { AppConfig.getInstance().showOfflineMenu = value; }

    /**
     * Read side of "loginShowAcceptCheckbox". Its setter appears much later, beside the navigation
     * drawer accessors.
     */
    private static Boolean getLoginShowAcceptCheckbox() { return AppConfig.getInstance().showFavorites; }

    private static Boolean getHideAllCalendarButtons() { return AppConfig.getInstance().showWelcome; }

    /**
     * Read side of "useWhereAmI". The registry entry pairs this getter with setAllowRotation
     * rather than with a setter named after the key.
     */
    private static Boolean getUseWhereAmI() { return AppConfig.getInstance().allowRotation; }

    private static Boolean getUsePersonInfoPresenterCompanyTitle() { return AppConfig.getInstance().showSearch; }

    private static void setHideAllCalendarButtons(Boolean value) { AppConfig.getInstance().showWelcome = value; }

    /**
     * Write side of the "useWhereAmI" entry. Its name follows the AppConfig field rather than the
     * key, but it writes the same field getUseWhereAmI reads, so a value written through the item
     * reads back.
     */
    private static void setAllowRotation(Boolean value) { AppConfig.getInstance().allowRotation = value; }

    private static Boolean getUseVisitedFlag() { return AppConfig.getInstance().showIntroScreen; }

    private static void setUsePersonInfoPresenterCompanyTitle(Boolean value) { AppConfig.getInstance().showSearch = value; }

    /**
     * Read side of "showMatchInfoPage"; setShowMatchInfoPage, next to the navigation drawer
     * setters, is its pair.
     */
    private static Boolean getShowMatchInfoPage() { return AppConfig.getInstance().offlineMode; }

    private static void setUseVisitedFlag(Boolean value) { AppConfig.getInstance().showIntroScreen = value; }

    /**
     * Read side of "showOrganizationAsSubtitleInPersonCell"; its setter follows three methods
     * below.
     */
    private static Boolean getShowOrganizationAsSubtitleInPersonCell() { return AppConfig.getInstance().requireLogin; }

    /**
     * Read side of "updateDialogCancelable", paired with setUpdateDialogCancelable just below.
     */
    private static Boolean getUpdateDialogCancelable() { return AppConfig.getInstance().showNews; }

    /**
     * Read side of "plannerMode". The value's type is AppConfig.Visibility, and the entry passes
     * all Visibility constants as its fifth argument.
     */
    private static AppConfig.Visibility getPlannerMode() { return AppConfig.getInstance().visibility; }

    private static void setShowOrganizationAsSubtitleInPersonCell(Boolean value) { AppConfig.getInstance().requireLogin = value; }

    private static void setUpdateDialogCancelable(Boolean value) { AppConfig.getInstance().showNews = value; }

    private static void setPlannerMode(AppConfig.Visibility value) { AppConfig.getInstance().visibility = value; }

    /**
     * Read side of "trademarkLinkType", an AppConfig.ListTarget entry that also carries
     * ListTarget.values().
     */
    private static AppConfig.ListTarget getTrademarkLinkType() { return AppConfig.getInstance().listTarget; }

    /**
     * Read side of the key "isBackgroundDataUpdateEnabled". The accessor name drops the "is"
     * prefix that the key literal keeps, so match by the literal in initSettings, not by this
     * method name.
     */
    private static Boolean getBackgroundDataUpdateEnabled() { return AppConfig.getInstance().showCalendar; }

    private static void setEnableChat(Boolean value) { AppConfig.getInstance().cacheEnabled = value; }

    private static void setTrademarkLinkType(AppConfig.ListTarget value) { AppConfig.getInstance().listTarget = value; }

    private static void setBackgroundDataUpdateEnabled(Boolean value) { AppConfig.getInstance().showCalendar = value; }

    private static Boolean getUseOnboarding() { return AppConfig.getInstance().locationRequired; }

    /**
     * Read side of "productLinkType", typed AppConfig.ItemTarget, with all ItemTarget constants
     * passed in its entry.
     */
    private static AppConfig.ItemTarget getProductLinkType() { return AppConfig.getInstance().itemTarget; }

    /**
     * Read side of the key "isPeriodicNewDataCheckEnabled". As with the background-update entry,
     * the key keeps an "is" prefix this name lacks.
     */
    private static Boolean getPeriodicNewDataCheckEnabled() { return AppConfig.getInstance().showSocial; }

    private static void setUseOnboarding(Boolean value) { AppConfig.getInstance().locationRequired = value; }

    private static void setProductLinkType(AppConfig.ItemTarget value) { AppConfig.getInstance().itemTarget = value; }

    private static void setPeriodicNewDataCheckEnabled(Boolean value) { AppConfig.getInstance().showSocial = value; }

    /**
     * Integer accessor for "navigationIconTintResId". Because the return type is boxed, a null
     * stored in an Integer field passes through to the item unchanged.
     */
    private static Integer getNavigationIconTintResId() { return AppConfig.getInstance().startTabIndex; }

    /**
     * String accessor for "startPageNotificationListPageId". It returns whatever the field holds,
     * including null or empty, and this class applies no default.
     */
    private static String getStartPageNotificationListPageId() { return AppConfig.getInstance().notificationKey; }

    private static Boolean getNewDataCheckEnabled() { return AppConfig.getInstance().showExhibitors; }

    private static void setNavigationIconTintResId(Integer value) { AppConfig.getInstance().startTabIndex = value; }

    private static void setStartPageNotificationListPageId(String value) { AppConfig.getInstance().notificationKey = value; }

    private static void setNewDataCheckEnabled(Boolean value) { AppConfig.getInstance().showExhibitors = value; }

    /**
     * Read side of "useCompactNavigationDrawerHeaderStyle"; its setter is two methods below.
     */
    private static Boolean getUseCompactNavigationDrawerHeaderStyle() { return AppConfig.getInstance().showPlanner; }

    private static void setLoginShowAcceptCheckbox(Boolean value) { AppConfig.getInstance().showFavorites = value; }

    /**
     * Read side of "showNewsFavoriteButton", paired with setShowNewsFavoriteButton.
     */
    private static Boolean getShowNewsFavoriteButton() { return AppConfig.getInstance().showProducts; }

    private static void setUseCompactNavigationDrawerHeaderStyle(Boolean value) { AppConfig.getInstance().showPlanner = value; }

    /**
     * Read side of "globalSearchPerEntityResultLimit". No range check exists here, so a zero or
     * negative limit set through the item reaches AppConfig unchanged.
     */
    private static Integer getGlobalSearchPerEntityResultLimit() { return AppConfig.getInstance().maxSearchTypes; }

    private static void setShowNewsFavoriteButton(Boolean value) { AppConfig.getInstance().showProducts = value; }

    /**
     * Read side of "showNavigationDrawerHeaderDivider"; its setter follows after
     * setShowMatchInfoPage.
     */
    private static Boolean getShowNavigationDrawerHeaderDivider() { return AppConfig.getInstance().showMessages; }

    private static void setGlobalSearchPerEntityResultLimit(Integer value) { AppConfig.getInstance().maxSearchTypes = value; }

    private static void setShowMatchInfoPage(Boolean value) { AppConfig.getInstance().offlineMode = value; }

    private static void setShowNavigationDrawerHeaderDivider(Boolean value) { AppConfig.getInstance().showMessages = value; }

    /**
     * String accessor for "imprintPageId"; null or empty values pass through untouched.
     */
    private static String getImprintPageId() { return AppConfig.getInstance().impressumPage; }

    /**
     * Read side of "showNewsShareButton", paired with setShowNewsShareButton.
     */
    private static Boolean getShowNewsShareButton() { return AppConfig.getInstance().showEvents; }

    private static Boolean getShowOrganizationMasterStandInfo() { return AppConfig.getInstance().showMaps; }

    private static void setImprintPageId(String value) { AppConfig.getInstance().impressumPage = value; }

    private static void setShowNewsShareButton(Boolean value) { AppConfig.getInstance().showEvents = value; }

    private static void setShowOrganizationMasterStandInfo(Boolean value) { AppConfig.getInstance().showMaps = value; }

    /**
     * Read side of "forceUpdateOnTopicSwitch"; its setter is next but one.
     */
    private static Boolean getForceUpdateOnTopicSwitch() { return AppConfig.getInstance().offlineSupported; }

    private static Boolean getShowExhibitorStandlinkCategorySection() { return AppConfig.getInstance().showPersons; }

    /**
     * Read side of "newConnectionRequestsDialogDelaySeconds". Its setter lives after initSettings,
     * and both use the same Integer field with no unit conversion here.
     */
    private static Integer getNewConnectionRequestsDialogDelaySeconds() { return AppConfig.getInstance().cacheMaxAgeSeconds; }

    private static void setForceUpdateOnTopicSwitch(Boolean value) { AppConfig.getInstance().offlineSupported = value; }

    private static void setShowExhibitorStandlinkCategorySection(Boolean value) { AppConfig.getInstance().showPersons = value; }

    /**
     * Read side of "segmentFirstCatLevel", paired with setSegmentFirstCatLevel.
     */
    private static Boolean getSegmentFirstCatLevel() { return AppConfig.getInstance().useDecimalSeparator; }

    /**
     * Read side of "showTopicsForUpdate", paired with setShowTopicsForUpdate.
     */
    private static Boolean getShowTopicsForUpdate() { return AppConfig.getInstance().trackingEnabled; }

    /**
     * String accessor for "sotFilesDir". Its setter overwrites the same field on the instance
     * getInstance returns, so every later read through that instance sees the new value.
     */
    private static String getSotFilesDir() { return AppConfig.getInstance().appId; }

    private static void setSegmentFirstCatLevel(Boolean value) { AppConfig.getInstance().useDecimalSeparator = value; }

    private static void setShowTopicsForUpdate(Boolean value) { AppConfig.getInstance().trackingEnabled = value; }

    private static void setSotFilesDir(String value) { AppConfig.getInstance().appId = value; }

    /**
     * Here the AppConfig field and the entry key share a name, unlike most accessor pairs in this
     * class.
     */
    private static String getStandIdUnderscoreReplacement() { return AppConfig.getInstance().standIdUnderscoreReplacement; }

    /**
     * Read side of "useFavSync", paired with setUseFavSync below.
     */
    private static Boolean getUseFavSync() { return AppConfig.getInstance().showDebugInfo; }

    /**
     * Read side of "defaultSponsorSplashDisplayTime". The Integer is handed over as stored, with
     * no scaling or bounds applied here.
     */
    private static Integer getDefaultSponsorSplashDisplayTime() { return AppConfig.getInstance().maxLoginAttempts; }

    private static void setStandIdUnderscoreReplacement(String value) { AppConfig.getInstance().standIdUnderscoreReplacement = value; }

    private static void setUseFavSync(Boolean value) { AppConfig.getInstance().showDebugInfo = value; }

    private static void setDefaultSponsorSplashDisplayTime(Integer value) { AppConfig.getInstance().maxLoginAttempts = value; }

    private static String getSotJsonWebToken() { return AppConfig.getInstance().serverHost; }

    /**
     * Read side of "hideAllFavoriteButtons". Its setter sits far below, among the search setters,
     * and writes the same field.
     */
    private static Boolean getHideAllFavoriteButtons() { return AppConfig.getInstance().showMap; }

    /**
     * Read side of "defaultSponsorSplashDelay", one of five consecutive Integer sponsor entries
     * added in initSettings.
     */
    private static Integer getDefaultSponsorSplashDelay() { return AppConfig.getInstance().sessionTimeoutSeconds; }

    private static void setSotJsonWebToken(String value) { AppConfig.getInstance().serverHost = value; }

    /**
     * Read side of "showTicketWalletInProfileSettings"; its setter follows two methods below.
     */
    private static Boolean getShowTicketWalletInProfileSettings() { return AppConfig.getInstance().showPrivacy; }

    private static void setDefaultSponsorSplashDelay(Integer value) { AppConfig.getInstance().sessionTimeoutSeconds = value; }

    private static Boolean getShowShareButton() { return AppConfig.getInstance().showHeader; }

    /**
     * Read side of "networkingIsPremium". setNetworkingIsPremium, after initSettings, writes the
     * same field.
     */
    private static Boolean getNetworkingIsPremium() { return AppConfig.getInstance().pushEnabled; }

    private static void setShowTicketWalletInProfileSettings(Boolean value) { AppConfig.getInstance().showPrivacy = value; }

    private static void setShowShareButton(Boolean value) { AppConfig.getInstance().showHeader = value; }

    /**
     * Read side of "searchInCustomEntitiesForSolrarixPreview"; its setter sits just after
     * getSettings.
     */
    private static Boolean getSearchInCustomEntitiesForSolrarixPreview() { return AppConfig.getInstance().showImprint; }

    private static Integer getDefaultSponsorSwitchInterval() { return AppConfig.getInstance().searchResultLimit; }

    /**
     * Read side of the key "isSocialMediaLinksBooked", whose "is" prefix this accessor name omits.
     */
    private static Boolean getSocialMediaLinksBooked() { return AppConfig.getInstance().showFooter; }

    /**
     * Builds the registry lazily. The first call finds settings null and runs initSettings, which
     * assigns a new list, fills it and sorts it; every later call skips straight to the return.
     */
    public static List<SettingItem> getSettings() {
        // Null is the sole not-yet-built marker, and no separate flag exists, so the list is built
        // only while the field is null.
        if (settings == null) {
            initSettings();
        }
        return settings;
    }

    /**
     * Write side of "searchInCustomEntitiesForSolrarixPreview"; like the two setters after it, it
     * sits among the registry methods.
     */
    private static void setSearchInCustomEntitiesForSolrarixPreview(Boolean value) { AppConfig.getInstance().showImprint = value; }

    private static void setDefaultSponsorSwitchInterval(Integer value) { AppConfig.getInstance().searchResultLimit = value; }

    /**
     * Write side of "isSocialMediaLinksBooked", paired with getSocialMediaLinksBooked just above
     * getSettings.
     */
    private static void setSocialMediaLinksBooked(Boolean value) { AppConfig.getInstance().showFooter = value; }

    /**
     * Adds one SettingItem per exposed key. Each is built from the key string, the value's class
     * literal, a no-argument lambda calling the private getter and a one-argument lambda calling
     * the private setter. Insertion order here has no lasting effect, except among items that
     * compare as equal, because the list is sorted at the end.
     */
    private static void initSettings() {
        // Assigned before any item is added, so the field already points to this list while it is
        // being filled.
        settings = new ArrayList<>();
        
        // The lambdas call the accessors by name on each invocation, so no value is captured when
        // the list is built. An item's getter returns whatever AppConfig holds at the moment it is
        // called.
        settings.add(new SettingItem("matchActive", Boolean.class, () -> getMatchActive(), value -> setMatchActive(value)));
        settings.add(new SettingItem("showMatchInfoPage", Boolean.class, () -> getShowMatchInfoPage(), value -> setShowMatchInfoPage(value)));
        settings.add(new SettingItem("networkingIsPremium", Boolean.class, () -> getNetworkingIsPremium(), value -> setNetworkingIsPremium(value)));
        settings.add(new SettingItem("enableChat", Boolean.class, () -> getEnableChat(), value -> setEnableChat(value)));
        settings.add(new SettingItem("newConnectionRequestsDialogDelaySeconds", Integer.class, () -> getNewConnectionRequestsDialogDelaySeconds(), value -> setNewConnectionRequestsDialogDelaySeconds(value)));
        // First enum entry. Besides AppConfig.LoginMode.class it passes LoginMode.values(), a new
        // array of all constants in declaration order, as a fifth constructor argument; every enum
        // entry in this method does the same.
        settings.add(new SettingItem("loginKind", AppConfig.LoginMode.class, () -> getLoginKind(), value -> setLoginKind(value), AppConfig.LoginMode.values()));
        settings.add(new SettingItem("loginShowAcceptCheckbox", Boolean.class, () -> getLoginShowAcceptCheckbox(), value -> setLoginShowAcceptCheckbox(value)));
        settings.add(new SettingItem("hideAllFavoriteButtons", Boolean.class, () -> getHideAllFavoriteButtons(), value -> setHideAllFavoriteButtons(value)));
        settings.add(new SettingItem("hideAllAddContactButtons", Boolean.class, () -> getHideAllAddContactButtons(), value -> setHideAllAddContactButtons(value)));
        settings.add(new SettingItem("hideAllCalendarButtons", Boolean.class, () -> getHideAllCalendarButtons(), value -> setHideAllCalendarButtons(value)));
        settings.add(new SettingItem("updateDialogCancelable", Boolean.class, () -> getUpdateDialogCancelable(), value -> setUpdateDialogCancelable(value)));
        // The key literal carries an "is" prefix the accessor names drop. The same holds for the
        // next entry and for "isSocialMediaLinksBooked", so the key a consumer sees is this
        // literal, not a name derived from the methods.
        settings.add(new SettingItem("isBackgroundDataUpdateEnabled", Boolean.class, () -> getBackgroundDataUpdateEnabled(), value -> setBackgroundDataUpdateEnabled(value)));
        settings.add(new SettingItem("isPeriodicNewDataCheckEnabled", Boolean.class, () -> getPeriodicNewDataCheckEnabled(), value -> setPeriodicNewDataCheckEnabled(value)));
        settings.add(new SettingItem("newDataCheckEnabled", Boolean.class, () -> getNewDataCheckEnabled(), value -> setNewDataCheckEnabled(value)));
        settings.add(new SettingItem("showNewsFavoriteButton", Boolean.class, () -> getShowNewsFavoriteButton(), value -> setShowNewsFavoriteButton(value)));
        settings.add(new SettingItem("showNewsShareButton", Boolean.class, () -> getShowNewsShareButton(), value -> setShowNewsShareButton(value)));
        settings.add(new SettingItem("showExhibitorStandlinkCategorySection", Boolean.class, () -> getShowExhibitorStandlinkCategorySection(), value -> setShowExhibitorStandlinkCategorySection(value)));
        // String entries take no fifth argument. Any string, including empty or null, passes from
        // the setter lambda to AppConfig unchanged through this class.
        settings.add(new SettingItem("sotFilesDir", String.class, () -> getSotFilesDir(), value -> setSotFilesDir(value)));
        // Five consecutive Integer sponsor entries. Each maps to an AppConfig field of a different
        // name (maxLoginAttempts, sessionTimeoutSeconds, searchResultLimit, retryCount,
        // pageLimit), so check the accessor before changing either side.
        settings.add(new SettingItem("defaultSponsorSplashDisplayTime", Integer.class, () -> getDefaultSponsorSplashDisplayTime(), value -> setDefaultSponsorSplashDisplayTime(value)));
        settings.add(new SettingItem("defaultSponsorSplashDelay", Integer.class, () -> getDefaultSponsorSplashDelay(), value -> setDefaultSponsorSplashDelay(value)));
        settings.add(new SettingItem("defaultSponsorSwitchInterval", Integer.class, () -> getDefaultSponsorSwitchInterval(), value -> setDefaultSponsorSwitchInterval(value)));
        settings.add(new SettingItem("defaultSponsorFirstIndex", Integer.class, () -> getDefaultSponsorFirstIndex(), value -> setDefaultSponsorFirstIndex(value)));
        settings.add(new SettingItem("defaultSponsorFrequency", Integer.class, () -> getDefaultSponsorFrequency(), value -> setDefaultSponsorFrequency(value)));
        settings.add(new SettingItem("detailPageWithStickyHeader", Boolean.class, () -> getDetailPageWithStickyHeader(), value -> setDetailPageWithStickyHeader(value)));
        settings.add(new SettingItem("newsDetailPageWithStickyHeader", Boolean.class, () -> getNewsDetailPageWithStickyHeader(), value -> setNewsDetailPageWithStickyHeader(value)));
        settings.add(new SettingItem("newsDetailPageLogoFullWidth", Boolean.class, () -> getNewsDetailPageLogoFullWidth(), value -> setNewsDetailPageLogoFullWidth(value)));
        settings.add(new SettingItem("newsDetailPageWithDescriptionSectionTitle", Boolean.class, () -> getNewsDetailPageWithDescriptionSectionTitle(), value -> setNewsDetailPageWithDescriptionSectionTitle(value)));
        settings.add(new SettingItem("hasPersonDetailPage", Boolean.class, () -> getHasPersonDetailPage(), value -> setHasPersonDetailPage(value)));
        settings.add(new SettingItem("hasTrademarkDetailPage", Boolean.class, () -> getHasTrademarkDetailPage(), value -> setHasTrademarkDetailPage(value)));
        settings.add(new SettingItem("detailPageContentMode", AppConfig.HomeLayout.class, () -> getDetailPageContentMode(), value -> setDetailPageContentMode(value), AppConfig.HomeLayout.values()));
        settings.add(new SettingItem("detailPageCategoryContentMode", AppConfig.FilterLayout.class, () -> getDetailPageCategoryContentMode(), value -> setDetailPageCategoryContentMode(value), AppConfig.FilterLayout.values()));
        settings.add(new SettingItem("useTimeline", Boolean.class, () -> getUseTimeline(), value -> setUseTimeline(value)));
        // This entry's write lambda calls setAllowRotation instead of a setter named after the
        // key; both sides still use one field.
        settings.add(new SettingItem("useWhereAmI", Boolean.class, () -> getUseWhereAmI(), value -> setAllowRotation(value)));
        settings.add(new SettingItem("useVisitedFlag", Boolean.class, () -> getUseVisitedFlag(), value -> setUseVisitedFlag(value)));
        settings.add(new SettingItem("plannerMode", AppConfig.Visibility.class, () -> getPlannerMode(), value -> setPlannerMode(value), AppConfig.Visibility.values()));
        settings.add(new SettingItem("useOnboarding", Boolean.class, () -> getUseOnboarding(), value -> setUseOnboarding(value)));
        settings.add(new SettingItem("navigationIconTintResId", Integer.class, () -> getNavigationIconTintResId(), value -> setNavigationIconTintResId(value)));
        settings.add(new SettingItem("useCompactNavigationDrawerHeaderStyle", Boolean.class, () -> getUseCompactNavigationDrawerHeaderStyle(), value -> setUseCompactNavigationDrawerHeaderStyle(value)));
        settings.add(new SettingItem("showNavigationDrawerHeaderDivider", Boolean.class, () -> getShowNavigationDrawerHeaderDivider(), value -> setShowNavigationDrawerHeaderDivider(value)));
        settings.add(new SettingItem("showOrganizationMasterStandInfo", Boolean.class, () -> getShowOrganizationMasterStandInfo(), value -> setShowOrganizationMasterStandInfo(value)));
        settings.add(new SettingItem("segmentFirstCatLevel", Boolean.class, () -> getSegmentFirstCatLevel(), value -> setSegmentFirstCatLevel(value)));
        settings.add(new SettingItem("standIdUnderscoreReplacement", String.class, () -> getStandIdUnderscoreReplacement(), value -> setStandIdUnderscoreReplacement(value)));
        settings.add(new SettingItem("sotJsonWebToken", String.class, () -> getSotJsonWebToken(), value -> setSotJsonWebToken(value)));
        settings.add(new SettingItem("showShareButton", Boolean.class, () -> getShowShareButton(), value -> setShowShareButton(value)));
        settings.add(new SettingItem("isSocialMediaLinksBooked", Boolean.class, () -> getSocialMediaLinksBooked(), value -> setSocialMediaLinksBooked(value)));
        settings.add(new SettingItem("searchInInfoTexts", Boolean.class, () -> getSearchInInfoTexts(), value -> setSearchInInfoTexts(value)));
        settings.add(new SettingItem("searchInCategories", Boolean.class, () -> getSearchInCategories(), value -> setSearchInCategories(value)));
        settings.add(new SettingItem("organizationSearchInTrademarkNames", Boolean.class, () -> getOrganizationSearchInTrademarkNames(), value -> setOrganizationSearchInTrademarkNames(value)));
        settings.add(new SettingItem("organizationSearchInProductNames", Boolean.class, () -> getOrganizationSearchInProductNames(), value -> setOrganizationSearchInProductNames(value)));
        settings.add(new SettingItem("organizationSearchInNews", Boolean.class, () -> getOrganizationSearchInNews(), value -> setOrganizationSearchInNews(value)));
        settings.add(new SettingItem("productSearchInOrganizsationNames", Boolean.class, () -> getProductSearchInOrganizsationNames(), value -> setProductSearchInOrganizsationNames(value)));
        settings.add(new SettingItem("productSearchInTrademarkNames", Boolean.class, () -> getProductSearchInTrademarkNames(), value -> setProductSearchInTrademarkNames(value)));
        settings.add(new SettingItem("trademarkSearchInOrganizsationNames", Boolean.class, () -> getTrademarkSearchInOrganizsationNames(), value -> setTrademarkSearchInOrganizsationNames(value)));
        settings.add(new SettingItem("trademarkSearchInProductNames", Boolean.class, () -> getTrademarkSearchInProductNames(), value -> setTrademarkSearchInProductNames(value)));
        settings.add(new SettingItem("standregistrationSearchInTrademarkNames", Boolean.class, () -> getStandregistrationSearchInTrademarkNames(), value -> setStandregistrationSearchInTrademarkNames(value)));
        settings.add(new SettingItem("useEventInheritance", Boolean.class, () -> getUseEventInheritance(), value -> setUseEventInheritance(value)));
        settings.add(new SettingItem("searchInPersons", Boolean.class, () -> getSearchInPersons(), value -> setSearchInPersons(value)));
        settings.add(new SettingItem("changeStatusBarColorOnOpenSearch", Boolean.class, () -> getChangeStatusBarColorOnOpenSearch(), value -> setChangeStatusBarColorOnOpenSearch(value)));
        settings.add(new SettingItem("showSyntheticCategoriesInLists", Boolean.class, () -> getShowSyntheticCategoriesInLists(), value -> setShowSyntheticCategoriesInLists(value)));
        settings.add(new SettingItem("noDashboardMode", Boolean.class, () -> getNoDashboardMode(), value -> setNoDashboardMode(value)));
        settings.add(new SettingItem("usePersonInfoPresenterCompanyTitle", Boolean.class, () -> getUsePersonInfoPresenterCompanyTitle(), value -> setUsePersonInfoPresenterCompanyTitle(value)));
        settings.add(new SettingItem("showOrganizationAsSubtitleInPersonCell", Boolean.class, () -> getShowOrganizationAsSubtitleInPersonCell(), value -> setShowOrganizationAsSubtitleInPersonCell(value)));
        // Two enum entries whose types come from AppConfig, each followed by its values() array
        // like the other enum entries.
        settings.add(new SettingItem("trademarkLinkType", AppConfig.ListTarget.class, () -> getTrademarkLinkType(), value -> setTrademarkLinkType(value), AppConfig.ListTarget.values()));
        settings.add(new SettingItem("productLinkType", AppConfig.ItemTarget.class, () -> getProductLinkType(), value -> setProductLinkType(value), AppConfig.ItemTarget.values()));
        settings.add(new SettingItem("startPageNotificationListPageId", String.class, () -> getStartPageNotificationListPageId(), value -> setStartPageNotificationListPageId(value)));
        settings.add(new SettingItem("globalSearchPerEntityResultLimit", Integer.class, () -> getGlobalSearchPerEntityResultLimit(), value -> setGlobalSearchPerEntityResultLimit(value)));
        settings.add(new SettingItem("imprintPageId", String.class, () -> getImprintPageId(), value -> setImprintPageId(value)));
        settings.add(new SettingItem("forceUpdateOnTopicSwitch", Boolean.class, () -> getForceUpdateOnTopicSwitch(), value -> setForceUpdateOnTopicSwitch(value)));
        settings.add(new SettingItem("showTopicsForUpdate", Boolean.class, () -> getShowTopicsForUpdate(), value -> setShowTopicsForUpdate(value)));
        settings.add(new SettingItem("useFavSync", Boolean.class, () -> getUseFavSync(), value -> setUseFavSync(value)));
        settings.add(new SettingItem("showTicketWalletInProfileSettings", Boolean.class, () -> getShowTicketWalletInProfileSettings(), value -> setShowTicketWalletInProfileSettings(value)));
        settings.add(new SettingItem("searchInCustomEntitiesForSolrarixPreview", Boolean.class, () -> getSearchInCustomEntitiesForSolrarixPreview(), value -> setSearchInCustomEntitiesForSolrarixPreview(value)));
        // These three enum types come from other packages and are written fully qualified because
        // the file imports neither. newsDateStyle and newsTimeStyle share the DetailLevel type but
        // use separate fields.
        settings.add(new SettingItem("newsDateStyle", de.elmenex.messeapp.core.tools.DetailLevel.class, () -> getNewsDateStyle(), value -> setNewsDateStyle(value), de.elmenex.messeapp.core.tools.DetailLevel.values()));
        settings.add(new SettingItem("newsTimeStyle", de.elmenex.messeapp.core.tools.DetailLevel.class, () -> getNewsTimeStyle(), value -> setNewsTimeStyle(value), de.elmenex.messeapp.core.tools.DetailLevel.values()));
        // defaultNewsSortOrder is typed SortOrder but stored in AppConfig.listGrouping, so that
        // field must hold a value assignable to SortOrder for the getter to compile.
        settings.add(new SettingItem("defaultNewsSortOrder", de.elmenex.messeapp.core.list.SortOrder.class, () -> getDefaultNewsSortOrder(), value -> setDefaultNewsSortOrder(value), de.elmenex.messeapp.core.list.SortOrder.values()));
        // Plain Integer entries. No bounds are enforced in this class, so a negative font size or
        // zero threshold set through the item reaches AppConfig as given.
        settings.add(new SettingItem("forceUpdateBrandingVersionThreshold", Integer.class, () -> getForceUpdateBrandingVersionThreshold(), value -> setForceUpdateBrandingVersionThreshold(value)));
        settings.add(new SettingItem("infoPageDefaultFontSize", Integer.class, () -> getInfoPageDefaultFontSize(), value -> setInfoPageDefaultFontSize(value)));
        settings.add(new SettingItem("toolbarMenuIcon", Integer.class, () -> getToolbarMenuIcon(), value -> setToolbarMenuIcon(value)));
        settings.add(new SettingItem("toolbarUpIcon", Integer.class, () -> getToolbarUpIcon(), value -> setToolbarUpIcon(value)));
        settings.add(new SettingItem("eventdateCellIconMode", AppConfig.ScheduleStyle.class, () -> getEventdateCellIconMode(), value -> setEventdateCellIconMode(value), AppConfig.ScheduleStyle.values()));
        settings.add(new SettingItem("showMatchShareDataInfoDialog", Boolean.class, () -> getShowMatchShareDataInfoDialog(), value -> setShowMatchShareDataInfoDialog(value)));
        settings.add(new SettingItem("showAddNotesMenuItem", Boolean.class, () -> getShowAddNotesMenuItem(), value -> setShowAddNotesMenuItem(value)));
        settings.add(new SettingItem("showExportContactsCsvButton", Boolean.class, () -> getShowExportContactsCsvButton(), value -> setShowExportContactsCsvButton(value)));

        // Sorts in place by SettingItem's natural ordering, which this call requires SettingItem
        // to implement Comparable. That sorted order, not the add order above, is what getSettings
        // callers see. The sort is stable, so items comparing equal keep their insertion order.
        Collections.sort(settings);
    }

    /**
     * Read side of "newsDateStyle"; setNewsDateStyle writes the same DetailLevel field.
     */
    private static de.elmenex.messeapp.core.tools.DetailLevel getNewsDateStyle() { return AppConfig.getInstance().dateFormatStyle; }

    /**
     * Read side of "defaultSponsorFirstIndex". An index set through the item is not checked
     * against any list size here.
     */
    private static Integer getDefaultSponsorFirstIndex() { return AppConfig.getInstance().retryCount; }

    private static void setNewConnectionRequestsDialogDelaySeconds(Integer value) { AppConfig.getInstance().cacheMaxAgeSeconds = value; }

    /**
     * Read side of "matchActive", the first entry added in initSettings. Setting it through the
     * item writes loggedIn on the configuration instance.
     */
    private static Boolean getMatchActive() { return AppConfig.getInstance().loggedIn; }

    private static void setNewsDateStyle(de.elmenex.messeapp.core.tools.DetailLevel value) { AppConfig.getInstance().dateFormatStyle = value; }

    private static void setDefaultSponsorFirstIndex(Integer value) { AppConfig.getInstance().retryCount = value; }

    /**
     * Read side of "searchInInfoTexts", paired with setSearchInInfoTexts two methods below.
     */
    private static Boolean getSearchInInfoTexts() { return AppConfig.getInstance().showSettings; }

    private static void setMatchActive(Boolean value) { AppConfig.getInstance().loggedIn = value; }

    private static de.elmenex.messeapp.core.tools.DetailLevel getNewsTimeStyle() { return AppConfig.getInstance().timeFormatStyle; }

    private static Integer getDefaultSponsorFrequency() { return AppConfig.getInstance().pageLimit; }

    private static void setSearchInInfoTexts(Boolean value) { AppConfig.getInstance().showSettings = value; }

    /**
     * Read side of "loginKind"; setLoginKind near the end of the class is its pair.
     */
    private static AppConfig.LoginMode getLoginKind() { return AppConfig.getInstance().loginMode; }

    private static void setNewsTimeStyle(de.elmenex.messeapp.core.tools.DetailLevel value) { AppConfig.getInstance().timeFormatStyle = value; }

    private static void setDefaultSponsorFrequency(Integer value) { AppConfig.getInstance().pageLimit = value; }

    /**
     * Read side of "searchInCategories", paired with setSearchInCategories.
     */
    private static Boolean getSearchInCategories() { return AppConfig.getInstance().showContact; }

    /**
     * Read side of "productSearchInOrganizsationNames"; the key literal uses the same spelling.
     */
    private static Boolean getProductSearchInOrganizsationNames() { return AppConfig.getInstance().showHints; }

    private static de.elmenex.messeapp.core.list.SortOrder getDefaultNewsSortOrder() { return AppConfig.getInstance().listGrouping; }

    /**
     * Read side of "detailPageWithStickyHeader", paired with setDetailPageWithStickyHeader.
     */
    private static Boolean getDetailPageWithStickyHeader() { return AppConfig.getInstance().useLegacyMenu; }

    private static void setSearchInCategories(Boolean value) { AppConfig.getInstance().showContact = value; }

    private static void setProductSearchInOrganizsationNames(Boolean value) { AppConfig.getInstance().showHints = value; }

    private static void setDefaultNewsSortOrder(de.elmenex.messeapp.core.list.SortOrder value) { AppConfig.getInstance().listGrouping = value; }

    private static void setDetailPageWithStickyHeader(Boolean value) { AppConfig.getInstance().useLegacyMenu = value; }

    /**
     * Read side of "organizationSearchInTrademarkNames", paired with
     * setOrganizationSearchInTrademarkNames.
     */
    private static Boolean getOrganizationSearchInTrademarkNames() { return AppConfig.getInstance().allowFiltering; }

    private static Boolean getProductSearchInTrademarkNames() { return AppConfig.getInstance().showRating; }

    /**
     * Write side of "hideAllFavoriteButtons". Its getter appears near the top of the class and
     * reads the same field.
     */
    private static void setHideAllFavoriteButtons(Boolean value) { AppConfig.getInstance().showMap = value; }

    /**
     * Read side of "newsDetailPageWithStickyHeader"; its setter follows two methods later.
     */
    private static Boolean getNewsDetailPageWithStickyHeader() { return AppConfig.getInstance().useLegacyLayout; }

    private static void setOrganizationSearchInTrademarkNames(Boolean value) { AppConfig.getInstance().allowFiltering = value; }

    private static void setProductSearchInTrademarkNames(Boolean value) { AppConfig.getInstance().showRating = value; }

    /**
     * Read side of "forceUpdateBrandingVersionThreshold". The threshold is returned as a raw
     * Integer, and no comparison happens here.
     */
    private static Integer getForceUpdateBrandingVersionThreshold() { return AppConfig.getInstance().pageSize; }

    private static void setNewsDetailPageWithStickyHeader(Boolean value) { AppConfig.getInstance().useLegacyLayout = value; }

    /**
     * Read side of "organizationSearchInProductNames", paired with
     * setOrganizationSearchInProductNames.
     */
    private static Boolean getOrganizationSearchInProductNames() { return AppConfig.getInstance().allowCompare; }

    private static Boolean getTrademarkSearchInOrganizsationNames() { return AppConfig.getInstance().showShare; }

    private static void setForceUpdateBrandingVersionThreshold(Integer value) { AppConfig.getInstance().pageSize = value; }

    /**
     * Write side of "networkingIsPremium"; getNetworkingIsPremium earlier in the file reads the
     * same field.
     */
    private static void setNetworkingIsPremium(Boolean value) { AppConfig.getInstance().pushEnabled = value; }

    private static void setOrganizationSearchInProductNames(Boolean value) { AppConfig.getInstance().allowCompare = value; }

    private static void setTrademarkSearchInOrganizsationNames(Boolean value) { AppConfig.getInstance().showShare = value; }

    /**
     * Read side of "infoPageDefaultFontSize", returned without scaling or defaulting.
     */
    private static Integer getInfoPageDefaultFontSize() { return AppConfig.getInstance().listIconSize; }

    /**
     * Read side of "newsDetailPageLogoFullWidth", paired with setNewsDetailPageLogoFullWidth.
     */
    private static Boolean getNewsDetailPageLogoFullWidth() { return AppConfig.getInstance().showTutorial; }

    private static Boolean getOrganizationSearchInNews() { return AppConfig.getInstance().showTips; }

    private static Boolean getTrademarkSearchInProductNames() { return AppConfig.getInstance().showExport; }

    private static void setInfoPageDefaultFontSize(Integer value) { AppConfig.getInstance().listIconSize = value; }

    private static void setNewsDetailPageLogoFullWidth(Boolean value) { AppConfig.getInstance().showTutorial = value; }

    private static void setOrganizationSearchInNews(Boolean value) { AppConfig.getInstance().showTips = value; }

    private static void setTrademarkSearchInProductNames(Boolean value) { AppConfig.getInstance().showExport = value; }

    /**
     * Read side of "toolbarMenuIcon". Like toolbarUpIcon it is an Integer entry, so its item
     * carries Integer.class and no fifth argument.
     */
    private static Integer getToolbarMenuIcon() { return AppConfig.getInstance().placeholderIcon; }

    /**
     * Read side of "newsDetailPageWithDescriptionSectionTitle"; its setter follows three methods
     * below.
     */
    private static Boolean getNewsDetailPageWithDescriptionSectionTitle() { return AppConfig.getInstance().showHome; }

    /**
     * Read side of "standregistrationSearchInTrademarkNames", paired with its setter three methods
     * below.
     */
    private static Boolean getStandregistrationSearchInTrademarkNames() { return AppConfig.getInstance().showQrScan; }

    private static void setToolbarMenuIcon(Integer value) { AppConfig.getInstance().placeholderIcon = value; }

    private static void setNewsDetailPageWithDescriptionSectionTitle(Boolean value) { AppConfig.getInstance().showHome = value; }

    private static void setStandregistrationSearchInTrademarkNames(Boolean value) { AppConfig.getInstance().showQrScan = value; }

    private static Integer getToolbarUpIcon() { return AppConfig.getInstance().errorIcon; }

    private static Boolean getHasPersonDetailPage() { return AppConfig.getInstance().showBookmarks; }

    /**
     * Write side of "loginKind". Because the field is enum-typed, any LoginMode constant or null
     * is stored without checks.
     */
    private static void setLoginKind(AppConfig.LoginMode value) { AppConfig.getInstance().loginMode = value; }

    private static void setToolbarUpIcon(Integer value) { AppConfig.getInstance().errorIcon = value; }

    /**
     * Write side of "hasPersonDetailPage", pairing with getHasPersonDetailPage just above.
     */
    private static void setHasPersonDetailPage(Boolean value) { AppConfig.getInstance().showBookmarks = value; }
}
