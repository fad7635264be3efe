package app.melnorio;

import app2.AppSettings;

import de.elmenex.messeapp.core.update.json.JsonWebservice;

/**
 * Assigns MelnoRioParser fields directly, bypassing any setters; nulls are stored as given.
 */
public final class NavigationAccessor {

  public static void setWebservice(MelnoRioParser parser, JsonWebservice webservice) {
    parser.jsonWebservice = webservice;
  }

  public static void setRealmSource(MelnoRioParser parser, AppSettings appSettings) {
    parser.topicManager = appSettings;
  }

}
