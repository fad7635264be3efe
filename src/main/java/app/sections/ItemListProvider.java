/*
 * Section block that yields a single ButtonCell made from its title and a Kotlin no-argument
 * callback.
 */
package app.sections;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import ui.sections.ButtonCell;

public final class ItemListProvider extends SectionBlock.TypedSectionBlock<SectionData> {

  @NotNull private String title;

  @NotNull private kotlin.jvm.functions.Function0<kotlin.Unit> source;

  @Override public List doCreateSections( final SectionData data ) {
    return buildItems( (Void) (Object) data );
  }

  @NotNull protected List<ButtonCell> buildItems( @Nullable Void data ) {
    // The callback is handed to the cell unchanged.
    ButtonCell item = new ButtonCell( null, this.title, source );
    return kotlin.collections.CollectionsKt.listOf( item );
  }
}
