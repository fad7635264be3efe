/*
 * Realm-stored settings for a sponsor's banner binding: a title, a description and a list of
 * key-value DataEntry settings, with a confirmed flag and packed binding flags like the other
 * sponsor records. Values are looked up by PlaceProperty key through getSetting. getLongSetting
 * and getMultiBindingMode build on it to parse a number or the multi-binding mode, each with a
 * fallback.
 */
package app.sponsor;

import android.util.Log;

import androidx.annotation.Nullable;

import app.data.DataEntry;
import app.model.Entity;

import de.elmenex.module.android.bannerengine.BannerPlace.PlaceProperty;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Locale;

public class SponsorBindingSettings  extends RealmObject
implements Entity
{
    /**
     * Only getMultiBindingMode maps a setting onto these values, and the setting must match a
     * constant's name, ignoring case.
     */
    public enum MultiBindingMode {OVERRIDE,ADDITIVE,DEACTIVATED};

    public String realmId;
    @Nullable
    public String title;
    public String description;
    public RealmList<DataEntry> settings;
    int bindingFlags;
    boolean confirmed;
    // the sponsor a place id starts with ("42_top" belongs to sponsor "42")
    String sponsorId;
    // the kind of banner place, e.g. "SponsorTabBar"
    String kind;

    public void setTitle(@Nullable String title)
    {
        this.title = title;
    }

    public void setSettings(RealmList settings)
    {
        this.settings = settings;
    }

    /**
     * A missing key gives null, and Long.parseLong(null) also throws NumberFormatException, so
     * both an absent and a non-numeric setting yield def; e.g. "300" gives 300, "abc" gives def.
     */
    public long getLongSetting(PlaceProperty key, long def) {
        String setting = getSetting(key);
        try {
            return Long.parseLong(setting);
        }
        catch (NumberFormatException ex) {
            return def;
        }
    }

    public MultiBindingMode getMultiBindingMode()
    {
        MultiBindingMode rslt = MultiBindingMode.OVERRIDE;
        String value = getSetting(PlaceProperty.MULTI_SPONSOR_BINDING_MODE);
        if(value == null) {
            return MultiBindingMode.OVERRIDE;
        }
        try {
            // Upper-casing with Locale.ROOT makes "additive" match ADDITIVE whatever the device
            // locale; an unknown value such as "mixed" is logged and the OVERRIDE set above is
            // returned.
            rslt = MultiBindingMode.valueOf(value.toUpperCase(Locale.ROOT));
        }
        catch(IllegalArgumentException ex) {
            Log.e("MultiSponsorBindingMode","unknown multi binding mode value: " + value + ", return default");
        }
        return rslt;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Linear scan of the settings list comparing each entry key with key.getValue(); the first
     * match wins, so a duplicate key later in the list is never read. Returns null when there is
     * no list or no match.
     */
    public String getSetting(PlaceProperty key) {
        if(getSettings() == null) {
            return null;
        }
        for(DataEntry entry : (RealmList<DataEntry>) getSettings()) {
            if(entry.getKey().equals(key.getValue())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void setConfirmed(boolean confirmed)
    {
        this.confirmed = confirmed;
    }

    @Override
    public String getId()
    {
        return getRealmId();
    }

    public int getBindingFlags()
    {
        return bindingFlags;
    }

    public String getRealmId()
    {
        return realmId;
    }

    public SponsorBindingSettings(String id)
    {
        setRealmId(id);
    }

    /**
     * No-argument constructor, which Realm needs to create instances when reading.
     */
    public SponsorBindingSettings()
    {

    }

    public void setBindingFlags(int flags)
    {
        bindingFlags = flags;
    }

    public boolean isConfirmed()
    {
        return confirmed;
    }

    public void setRealmId(String realmId)
    {
        this.realmId = realmId;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public RealmList getSettings()
    {
        return settings;
    }

    public String getDescription()
    {
        return description;
    }

    public void setSponsorId(String sponsorId)
    {
        this.sponsorId = sponsorId;
    }

    public String getKind()
    {
        return kind;
    }

    public void setKind(String kind)
    {
        this.kind = kind;
    }
}
