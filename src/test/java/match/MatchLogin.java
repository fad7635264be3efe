package match;

import static org.junit.Assert.assertEquals;

import de.elmenex.messeapp.core.match.BackendHelper;
import de.elmenex.messeapp.core.match.ConnectResult;
import java.util.ArrayList;
import java.util.List;
import start.Launch;

/**
 * The match-area tests' login: Max (max@example.com, whose token on the match backend's stand-in is 268363) logs in with
 * the calls that the account activation's forms make: the privacy docs (which start the local profile), registration by
 * e-mail, the mailed token.
 */
public final class MatchLogin {
  private MatchLogin() {}

  public static void loginMax() throws InterruptedException {
    List<Object> results = new ArrayList<>();
    BackendHelper.INSTANCE.fetchPrivacyDocs(doc -> { results.add(doc); return kotlin.Unit.INSTANCE; });
    await(results, 1);
    BackendHelper.INSTANCE.connectByEmail("max@example.com", null, result -> { results.add(result); return kotlin.Unit.INSTANCE; });
    await(results, 2);
    BackendHelper.INSTANCE.loginWithToken("268363", result -> { results.add(result); return kotlin.Unit.INSTANCE; });
    await(results, 3);
    assertEquals(List.of(ConnectResult.OK, ConnectResult.OK), results.subList(1, results.size()));
  }

  /** Lets the main looper run until a call's answers have come (at most 20 rounds). */
  public static void await(List<?> results, int size) throws InterruptedException {
    for (int i = 0; i < 20 && results.size() < size; i++) Launch.settle();
  }
}
