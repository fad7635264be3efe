/*
 * Base for one block of a detail page. bind stores the activity, page, container and the page
 * item's id and type. When a layout id was given, it inflates that layout into the container, then
 * lets the subclass fill it through setupViews. rebuild repeats that bind at the block's old
 * position using the stored state, so bind must have run first. The valueOr, getValue and
 * isSupported helpers read block fields from an EnumValueMapper and turn a ConfigException into a
 * fallback.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.detail.ConfigException;
import app.detail.DetailFragmentBase;
import app.detail.DetailFragmentBase.DetailType;
import app.detail.EnumValueMapper;
import app.listfields.Section;

import app2.App;

import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app.model.Entity;

import io.realm.RealmModel;

import java.io.Closeable;

import javax.annotation.Nullable;

public abstract class BaseDetailBlock<DB extends Section> implements Closeable
{
	private static final String TAG = BaseDetailBlock.class.getSimpleName();

	protected BaseActivity activity;
	protected DetailFragmentBase<?> page;
	protected Parcelable savedState;
	private int layoutResId;
	protected DB data;
	protected View blockView;
	protected ViewGroup container;
	protected String entityId;
	protected DetailType blockType;
	/**
	 * -1 makes the first bind append the view at the end; rebuild replaces it with the old index.
	 */
	private int childIndex = -1;
	private boolean bound = false;

	BaseDetailBlock()
	{
	}

	BaseDetailBlock(int layoutResId)
	{
		this.layoutResId = layoutResId;
	}

	public void rebuild()
	{
		// re-inserts the block at its previous position
		childIndex = container.indexOfChild(blockView);
		container.removeView(blockView);

		bind(this.activity, this.page, this.container, this.savedState);
	}

	public void refreshContent()
	{
	}

	public final void setData(DB blockData)
	{
		this.data = blockData;
	}

	@Nullable
	public Parcelable saveState() {
		return null;
	}

	protected final <E extends Enum<E>, V, W extends V> W valueOr(EnumValueMapper<E, V> fieldMapper, E field, W alternative)
	{
		W value = alternative;
		try
		{
			// A missing mapper and a null mapping both yield the alternative; the mapping is asked
			// twice, once to test it and once to use it.
			if (fieldMapper == null || fieldMapper.map(field) == null)
				return value;

			V tmp = fieldMapper.map(field);
			// The cast to W is unchecked and erased, so a wrong type only fails with
			// ClassCastException where the caller assigns the result.
			value = (W) tmp;
		}
		catch (ConfigException e)
		{
			Log.e(TAG, "field '" + field.name() + "' unsupported", e);
		}

		return value;
	}

	protected final <E extends Enum<E>, V, W extends V> W getValue(EnumValueMapper<E, V> fieldMapper, E field)
	{
		// The mapper must be non-null; an unsupported field is logged and null is returned.
		W value = null;
		try
		{
			V tmp = fieldMapper.map(field);
			value = (W) tmp;
		}
		catch (ConfigException e)
		{
			Log.e(TAG, "field '" + field.name() + "' unsupported", e);
		}

		return value;
	}

	protected final <E extends Enum<E>, V> boolean isSupported(EnumValueMapper<E, V> fieldMapper, E field)
	{
		// A field counts as supported whenever map does not throw ConfigException, even if it maps
		// to null.
		boolean value = true;
		try
		{
			fieldMapper.map(field);
		}
		catch (ConfigException e)
		{
			value = false;
		}

		return value;
	}

	public abstract Section.SectionType getBlockType();

	@Override
	public abstract void close();

	public abstract boolean setupViews(DetailType detailType);

	public final <T extends RealmModel & Entity> int bind(BaseActivity activity, DetailFragmentBase<T> page, ViewGroup container, Parcelable savedState)
	{
		this.activity = activity;
		this.savedState = savedState;
		this.container = container;
		this.entityId = page.getItem().getId();
		this.page = page;
		this.blockType = page.getPageType();

		if (this.layoutResId > 0)
		{
			//inflate
			this.blockView = CoreUtils.getLayoutInflater(App.component.getContext()).inflate(this.layoutResId, container, false);
			// A layout root without an id gets a generated one, so the id returned below can
			// identify the block.
			if (this.blockView.getId() == View.NO_ID)
				this.blockView.setId(CoreUtils.nextUniqueId());

			//add
			container.addView(this.blockView, this.childIndex);
		}

		final boolean bound = setupViews(this.blockType);
		this.bound = bound;

		// Without a layout id, blockView stays as it was (null on a first bind) and -1 is
		// returned.
		int id = blockView != null ? blockView.getId() : -1;
		return id;
	}

	public boolean isBound()
	{
		return bound;
	}
}
