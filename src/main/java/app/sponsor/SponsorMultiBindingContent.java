package app.sponsor;

import app.model.Entity;

import io.realm.RealmObject;

/**
 * Stored in Realm. When saved without an id, SponsorMultiBindingContentRepository derives the id
 * from title plus description, so entries with the same title and description get the same id.
 */
public class SponsorMultiBindingContent extends RealmObject implements Entity
{
	String id;
	public String title;
	public String description;
	int bindingFlags;
	boolean confirmed;

	public void setTitle(String title)
	{
		this.title = title;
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

	public String getTitle()
	{
		return title;
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	public void setBindingFlags(int flags)
	{
		bindingFlags = flags;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getBindingFlags()
	{
		return bindingFlags;
	}

	public String getRealmId()
	{
		return id;
	}

	public String getDescription()
	{
		return description;
	}

	public void setRealmId(String realmId)
	{
		this.id = realmId;
	}

	/** The place ids this binding applies to, "*" matching any run of characters: its description. */
	public String getSponsorPlacePattern()
	{
		return description;
	}

	/** The kind of banner place this binding applies to: its title. */
	public String getKind()
	{
		return title;
	}
}
