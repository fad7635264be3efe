/*
 * Takes edition grid, article and map fragments, with one add method for each of these three
 * types.
 */
package app.di2;

import ui.magazine.ArticleFragment;
import ui.magazine.EditionsGridFragment;
import solrarix.googlemaps.GMSolrarixFragment;

public interface CallbackRegistry {
	
	void addSearchListener(EditionsGridFragment fragment);
	
	void addBookmarkListener(ArticleFragment fragment);

	void addMapListener(GMSolrarixFragment fragment);
	
}
