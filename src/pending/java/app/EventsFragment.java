package app;

import app.action.PageManager;
import app.eventdate.EventDateList;

public class EventsFragment extends PageManager {

  /**
   * Each page is built at once with build3 and stored under its page id; the same builder with a
   * different filter gives a separate page.
   */
  @Override public void onRegisterPageItems() {
    putPageItem( "eventVundH", eventPageBuilder().withFilter( "PundB" ).build3() );
    putPageItem( "eventPundB", eventPageBuilder().withFilter( "PundB" ).build3() );
    putPageItem( "eventAundP", eventPageBuilder().withFilter( "AundP" ).build3() );
    putPageItem( "eventFoK", eventPageBuilder().withFilter( "FoK" ).build3() );
    putPageItem( "eventZukunftstag", eventPageBuilder().withFilter( "zukunftstag" ).build3() );
    putPageItem( "eventAveneo", eventPageBuilder().withFilter( "aveneo" ).build3() );
    // These four pages filter by date instead of by a filter string.
    putPageItem( "eventsToday", eventDatePageBuilder().withDateFilter( EventDateList.DateFilter.TODAY ).build3() );
    putPageItem( "eventsNow", eventDatePageBuilder().withDateFilter( EventDateList.DateFilter.CURRENT ).build3() );
    putPageItem( "eventsWhatsOn", eventDatePageBuilder().withDateFilter( EventDateList.DateFilter.WHATS_ON_NOW ).build3() );
    putPageItem( "eventsUpcoming", eventDatePageBuilder().withDateFilter( EventDateList.DateFilter.UPCOMING ).build3() );
  }
}
