package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import app2.R;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.daltara12.BrandingGarteToActivity_;
import de.elmenex.messeapp.core.tools.CoreUtils;
import org.junit.Test;

/** The onboarding's refused steps and its ends without OnboardingCompleted, on the sample data. */
public class OnboardingRefusalsTest extends OnboardingRun {
  /**
   * On the sample data: Continue waits for the consent, the interests step (no interests stored)
   * keeps Next off, back leads to the consent again, whose Skip ends the onboarding without
   * OnboardingCompleted, and the launcher opens the dashboard.
   */
  @Test
  public void emptyStepsAreRefusedAndSkipOpensTheDashboardWithoutCompletingTheOnboarding() throws Exception {
    assertFalse(shown.get().findViewById(R.id.secondary_text).isEnabled());
    assertFalse(shown.get().findViewById(R.id.row_title).isShown());
    click(R.id.checkbox);
    click(R.id.secondary_text);
    runTheUpdate();
    click(R.id.title);
    assertEquals(0, ((RecyclerView) shown.get().findViewById(R.id.recycler)).getAdapter().getItemCount());
    assertFalse(shown.get().findViewById(R.id.title).isEnabled());

    back();
    back();
    click(R.id.row_title); // skip
    assertTrue(shown.get() instanceof BrandingDashboardActivity_);
    assertFalse(CoreUtils.getPreferences().getBoolean("OnboardingCompleted", false));
  }

  /** Back on the consent screen cancels the onboarding: the launcher closes, no dashboard opens. */
  @Test
  public void backOnTheConsentCancelsAndTheLauncherCloses() throws Exception {
    back();
    assertTrue(shown.get() instanceof BrandingGarteToActivity_);
    assertTrue(shown.get().isFinishing());
  }
}
