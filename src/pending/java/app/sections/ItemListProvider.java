package app.sections;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import ui.sections.ButtonCell;

public final class ItemListProvider extends SectionBlock.TypedSectionBlock {

  @NotNull private String title;

  @NotNull private nd.a_2<cd.w_2> source;

  @Override public List doCreateSections( final SectionData data ) {
    // The cast to Void succeeds only for null data; anything else throws ClassCastException.
    return buildItems( (Void) (Object) data );
  }

  @NotNull protected List<ButtonCell> buildItems( @Nullable Void data ) {
    ButtonCell item = new ButtonCell( null, this.title, source );
    return dd.k_2.b( item );
  }
}
