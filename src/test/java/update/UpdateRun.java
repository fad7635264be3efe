/*
 * Starts an update and collects the ValueHolder that its end posts on the default EventBus.
 */
package update;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.result.ValueHolder;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** Starts an update as the app does and waits for the result that it posts on the event bus. */
public class UpdateRun {
  private UpdateResult result;

  @Subscribe
  public void onUpdateFinished(ValueHolder holder) {
    result = holder.getValue();
  }

  static UpdateResult of(BooleanSupplier start) throws InterruptedException {
    UpdateRun run = new UpdateRun();
    EventBus.getDefault().register(run);
    assertTrue(start.getAsBoolean());
    // Polls up to 200 rounds, each advancing the main looper by 100 ms and sleeping 50 ms.
    for (int i = 0; i < 200 && run.result == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
      Thread.sleep(50);
    }
    // Unregisters before the assert, so a timeout leaves no subscriber behind.
    EventBus.getDefault().unregister(run);
    assertNotNull("update finished", run.result);
    return run.result;
  }
}
