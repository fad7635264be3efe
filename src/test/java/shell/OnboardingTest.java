package shell;

import static start.Launch.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;
import app2.App;
import app2.R;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.messeapp.core.tools.CoreUtils;
import java.util.List;
import org.junit.Test;
import start.Launch;

/** The onboarding from the launcher to the dashboard, with OnboardingCompleted set. */
public class OnboardingTest extends OnboardingRun {
  /**
   * Consent, the first update, the data screen, an interest, a favourite exhibitor, then the
   * dashboard. The category import stores no interests (CategoryParser's element names are hidden),
   * so the test stores one as that import would, bound to the update's exhibitors.
   */
  @Test
  public void onboardingRunsTheFirstUpdateAndSavesTheChosenFavouriteThenOpensTheDashboard() throws Exception {
    click(R.id.checkbox);
    click(R.id.secondary_text); // continue: the update is due
    runTheUpdate();
    storeInterest();
    assertEquals(app.getString(R.string.continueButton), ((TextView) shown.get().findViewById(R.id.title)).getText().toString());
    click(R.id.title); // the data screen's continue
    View next = shown.get().findViewById(R.id.title);
    assertFalse(next.isEnabled());
    RecyclerView interests = shown.get().findViewById(R.id.recycler);
    assertEquals("Tools", ((TextView) interests.getChildAt(0).findViewById(R.id.check_label)).getText().toString());
    interests.getChildAt(0).performClick();
    assertTrue(next.isEnabled());
    click(R.id.title);

    List<String> texts = texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Acme Tools") && texts.contains("Bolt Robotics"));
    View card = Launch.find(shown.get().getWindow().getDecorView(), "Bolt Robotics");
    while (!card.isClickable()) card = (View) card.getParent();
    card.performClick();
    click(R.id.title); // done

    assertTrue(shown.get() instanceof BrandingDashboardActivity_);
    assertTrue(CoreUtils.getPreferences().getBoolean("OnboardingCompleted", false));
    assertEquals(List.of("ex2"), RealmUtils.getFavoriteIds(App.component.getFavoriteIds(), UserContentType.EXHIBITOR));
  }
}
