/*
 * Runs the onboarding of OnboardingRun with a two-level interest tree. After the consent and the
 * first update, the test stores the root interest Tools, adds Cordless below it and points every
 * category binding at Cordless. It then picks Tools and then Cordless in the interests step. The
 * exhibitor step shows Acme Tools, and finishing leads to the dashboard with only the child id in
 * the profile's interests.
 */
package shell;

import static start.Launch.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.badge.Category;
import app.badge.CategoryRef;
import app.badge.CategoryType;
import app2.App;
import app2.R;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import io.realm.Realm;
import java.util.List;
import org.junit.Test;
import start.Launch;

/** The onboarding with networking interests: below the chosen root, the interests step picks one, and the profile keeps it. */
public class OnboardingInterestsTest extends OnboardingRun {
  @Test
  public void theInterestPickedBelowTheChosenRootIsSavedWithTheOnboarding() throws Exception {
    click(R.id.checkbox);
    click(R.id.secondary_text);
    runTheUpdate();
    // Stores the root MATCH category interest_tools and binds each exhibitor to it.
    storeInterest();
    try (Realm realm = Realm.getInstance(App.component.getRealmConfig())) {
      realm.executeTransaction(r -> {
        Category below = new Category(CategoryType.MATCH);
        below.setId("interest_cordless");
        below.setName("Cordless");
        // The parent is looked up by categoryId inside the same transaction, so the child sits
        // below the stored root.
        below.parentCategory = r.where(Category.class).equalTo("categoryId", "interest_tools").findFirst();
        Category stored = r.copyToRealm(below);
        // Every binding now points at Cordless, so the exhibitors belong to the child and not to
        // Tools.
        for (CategoryRef binding : r.where(CategoryRef.class).findAll()) binding.category = stored;
      });
    }
    // The data screen's continue, which opens the interests step.
    click(R.id.title);
    ((RecyclerView) shown.get().findViewById(R.id.recycler)).getChildAt(0).performClick(); // Tools
    // With Tools picked, goes on to the step that lists its children.
    click(R.id.title);
    View cordless = Launch.find(shown.get().getWindow().getDecorView(), "Cordless");
    cordless.performClick();
    Launch.find(shown.get().getWindow().getDecorView(), "Next").performClick(); // the tabs hold views of the same id
    next();
    List<String> texts = texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Acme Tools"));
    click(R.id.title); // done

    assertTrue(shown.get() instanceof BrandingDashboardActivity_);
    // Only the child's id is saved, not the root's.
    assertEquals(List.of("interest_cordless"), List.copyOf(App.component.getMessenger().loadProfile().getInterests()));
  }
}
