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
