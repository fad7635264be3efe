package app.event.data;

import androidx.annotation.Nullable;

import app.model.Entity;

import de.elmenex.messeapp.core.tools.LinkType;

import io.realm.RealmObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where an event or event date takes place: a named location that may link somewhere (a page, a
 * stand, or any other action target). actionParams holds the link's parameters as delivered:
 * "key=value" pairs joined by '&', or a plain target id such as a stand's realmId.
 */
public class EventLocation extends RealmObject implements Entity {

  String realmId;
  String name;
  @Nullable String linkTypeName;
  @Nullable String linkId;
  @Nullable String actionParams;

  // Realm model classes need a public no-argument constructor.
  public EventLocation() {
  }

  @Override
  public String getId() {
    return realmId;
  }

  public String getName() {
    return name;
  }

  /** The kind of link, or null when the location links nowhere or names an unknown kind. */
  @Nullable
  public LinkType getLinkType() {
    if (linkTypeName == null) {
      return null;
    }
    try {
      return LinkType.valueOf(linkTypeName);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /** The link type's name, under the name the realm queries use ("location.actionTypeName"). */
  @Nullable
  public String getActionTypeName() {
    return linkTypeName;
  }

  /**
   * The location's place on the hall map: the linked stand or hall, or null when the location
   * links elsewhere or nowhere. The detail pages make the location clickable only with it.
   */
  @Nullable
  public String getMapPosition() {
    LinkType type = getLinkType();
    return type == LinkType.STAND_LINK || type == LinkType.HALL_LINK ? linkId : null;
  }

  /** The link's target: a page id, a stand's realmId, or the parameter of another action. */
  public String getLinkId() {
    return linkId;
  }

  /** The link's parameters; a plain value without '=' maps to an empty string. */
  public Map<String, String> getActionParams() {
    Map<String, String> params = new LinkedHashMap<>();
    if (actionParams == null || actionParams.isEmpty()) {
      return params;
    }
    for (String pair : actionParams.split("&")) {
      int eq = pair.indexOf('=');
      if (eq < 0) {
        params.put(pair, "");
      } else {
        params.put(pair.substring(0, eq), pair.substring(eq + 1));
      }
    }
    return params;
  }
}
