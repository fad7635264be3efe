package app;

import app.action.PageManager;
import app.eventdate.EventDateList;

public class EventsFragment extends PageManager {

  /**
   * Each page is built at once with build and stored under its page id; the same builder with a
   * different filter gives a separate page.
   */
  @Override public void onRegisterPageItems() {
    putPageItem( "eventVundH", eventPageBuilder().withFilter( "VundH" ).build() );
    putPageItem( "eventPundB", eventPageBuilder().withFilter( "PundB" ).build() );
    putPageItem( "eventAundP", eventPageBuilder().withFilter( "AundP" ).build() );
    putPageItem( "eventFoK", eventPageBuilder().withFilter( "FoK" ).build() );
    putPageItem( "eventZukunftstag", eventPageBuilder().withFilter( "zukunftstag" ).build() );
    putPageItem( "eventAveneo", eventPageBuilder().withFilter( "aveneo" ).build() );
    // These four pages filter by date instead of by a filter string.
    putPageItem( "eventsToday", eventDatesListPageItem().setListType( EventDateList.DateFilter.TODAY ).build() );
    putPageItem( "eventsNow", eventDatesListPageItem().setListType( EventDateList.DateFilter.CURRENT ).build() );
    putPageItem( "eventsWhatsOn", eventDatesListPageItem().setListType( EventDateList.DateFilter.WHATS_ON_NOW ).build() );
    putPageItem( "eventsUpcoming", eventDatesListPageItem().setListType( EventDateList.DateFilter.UPCOMING ).build() );
    // The fair's hashtag on Twitter, which a PROVIDED_ITEM navigation entry "twitter" opens.
    putPageItem( "twitter", twitterPageItem().hashOrAccount( "#daltara" ).build() );
  }
}
