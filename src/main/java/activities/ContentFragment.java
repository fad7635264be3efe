/*
 * Page item whose fragment is a new edition grid fragment built with no arguments set, and which
 * returns no registration key.
 */
package activities;

import androidx.fragment.app.Fragment;

import app.action.PageItem;
import ui.magazine.EditionsGridFragment_;

import javax.inject.Inject;

 public class ContentFragment extends PageItem {

     @Inject
     ContentFragment() {
     }

     @Override
     protected String getRegistrationKey() {
         return null;
     }

     @Override
     protected Fragment buildFragment() {
         return EditionsGridFragment_.builder().build();
     }
 }
