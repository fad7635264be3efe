package app;

import android.content.Context;

import app2.StorageConfig;
import de.elmenex.messeapp.core.AppConfig;

public class AppSettings extends AppConfig {

  private String startDate;
  private String endDate;

  public AppSettings( Context context ) {
    // Fields are assigned after super, so these values override the parent's defaults.
    super( context );

    showNews = false;
    showHeader = true;
    showProducts = true;
    showEvents = true;
    impressumPage = "page_impressum";
    useDecimalSeparator = true;
    showAds = false;
    maxSearchTypes = 3;
    showDebugInfo = true;
    showBookmarks = false;
    // The start page feed's blocks (StartPageItem): the header banner, news, top events, the story
    // carousel, the events and exhibitors of the user's interests, appointments, the sponsor banner (the calendar block
    // can't be made here: it reads the screen before CoreUtils is set up).
    homeSections = new app.sections.SectionBlock[] {new app.sections.BannerSection("header"),
      new app.sections.NewsSectionBuilder(app.sections.NewsSectionBuilder.CardStyle.LARGE_CARD, null, null, null, null, true),
      new app.sections.EventDatesSection(app.sections.EventDatesSection.DisplayMode.LARGE_CARD),
      new app.sections.ItemListSectionBuilder(), new app.sections.MixedListSection(), new app.sections.AppointmentSection(),
      new app.sections.BannerSection("sectionSponsor")};

    serverHost = "YOUR_API_TOKEN";

    // Must be set before languages is built, which reads both. Both use year-month-day
    // hour:minute.
    startDate = "2022-04-26 08:00";
    endDate = "2022-04-28 20:00";
    languages = new StorageConfig[] {
      new StorageConfig("2022_daltara", startDate, endDate)
    };
  }
}
