package app.di2;

/**
 * The pages opened on top of the current activity's first one; size 0 means that only the first
 * page is shown.
 */
public interface PageStack {

	int size();

}
