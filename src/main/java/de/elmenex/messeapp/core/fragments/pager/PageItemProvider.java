package de.elmenex.messeapp.core.fragments.pager;

import app.action.PageItem;

/**
 * Hands the pages of a view pager to its adapter: how many there are, the page item at a position
 * and the tag its fragment is added under. Java, so that implementers may declare the tag nullable
 * (ViewPagerFragment) while the adapter passes it on as a plain String.
 */
public interface PageItemProvider {
    int getCount();

    PageItem getPageItem(int position);

    String getPageTag(int position);
}
