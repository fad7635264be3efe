/*
 * Supplies ids for identifiable items and normalizes single items or whole lists; defaultHelper is
 * a NegativeIdAssigner.
 */
package items;

import app.adapter2.NegativeIdAssigner;

import java.util.List;

public interface IdentifiableHelper<Identifiable extends IdentifiableItem> {

  IdentifiableHelper<? extends IdentifiableItem> defaultHelper = new NegativeIdAssigner<>();

  long idOf( Identifiable item );

  Identifiable normalize( Identifiable item );

  List<Identifiable> normalizeAll( List<Identifiable> list );
}
