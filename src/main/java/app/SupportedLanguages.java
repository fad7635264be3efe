/*
 * Holds the set of language codes the app accepts.
 */
package app;

import java.util.HashSet;
import java.util.Set;

public final class SupportedLanguages {

  public static final Set<String> SUPPORTED_LANGUAGES = new HashSet<String>() {
    {
      add( "de" );
    }
  };
}
