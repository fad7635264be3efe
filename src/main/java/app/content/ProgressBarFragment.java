/*
 * Page fragment using the fragment_progress_bar layout that blocks back navigation by returning
 * false from allowsBack.
 */
package app.content;

import org.androidannotations.annotations.EFragment;

@EFragment(resName = "fragment_progress_bar")
public class ProgressBarFragment extends BasePageFragment {

    @Override
    public boolean allowsBack() {
        return false;
    }
}
