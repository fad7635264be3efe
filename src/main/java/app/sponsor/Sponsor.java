/*
 * Realm-stored record of one sponsor: an id, image and logo URLs, a local image file, two lists of
 * multi-binding contents, optional binding settings, plus a confirmed flag and an int of binding
 * flags that SponsorRepository reads and writes. Plain getters and setters give access, and getId
 * returns the same field as getRealmId.
 */
package app.sponsor;

import androidx.annotation.Nullable;

import app.localfile.LocalFile;
import app.model.Entity;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Sponsor extends RealmObject implements Entity
{
	public String id;
	@Nullable
	public String imageUrl;
	@Nullable
	public String logoUrl;
	public RealmList<SponsorMultiBindingContent> sponsorContents;
	public RealmList<SponsorMultiBindingContent> multiBindingContents;
	@Nullable
	public SponsorBindingSettings bindingSettings;
	/**
	 * A sponsor whose image is null counts as invalid and is removed by
	 * SponsorRepository.deleteInvalidSponsors.
	 */
	public LocalFile image;
	/**
	 * Set to true when SponsorRepository saves the sponsor; false makes it a candidate for removal
	 * in handleUnconfirmedData.
	 */
	boolean confirmed;
	/**
	 * Set of AppModule sources packed into an int by AppModule.toFlags and read back with
	 * AppModule.fromFlags in SponsorRepository.
	 */
	int bindingFlags;

	public void setImageInfo(LocalFile imageInfo)
	{
		this.image = imageInfo;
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

	public String getImageUrl()
	{
		return imageUrl;
	}

	public LocalFile getImageInfo()
	{
		return image;
	}

	public RealmList getMultiBindingContents()
	{
		return multiBindingContents;
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	public void setLogoUrl(String logoUrl)
	{
		this.logoUrl = logoUrl;
	}

	public void setBindingFlags(int flags)
	{
		this.bindingFlags = flags;
	}

	public int getBindingFlags()
	{
		return bindingFlags;
	}

	public String getRealmId()
	{
		return id;
	}

	public void setRealmId(String realmId)
	{
		this.id = realmId;
	}

	public void setMultiBindingContents(RealmList multiBindingContents)
	{
		this.multiBindingContents = multiBindingContents;
	}

	public void setSponsorContents(RealmList sponsorContents)
	{
		this.sponsorContents = sponsorContents;
	}

	public RealmList getSponsorContents()
	{
		return sponsorContents;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setBindingSettings(SponsorBindingSettings bindingSettings)
	{
		this.bindingSettings = bindingSettings;
	}

	public SponsorBindingSettings getBindingSettings()
	{
		return bindingSettings;
	}

	public String getLogoUrl()
	{
		return logoUrl;
	}
}
