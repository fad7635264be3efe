/*
 * Turns the person bindings held in the argument mapper into one nested FavoriteEntityListBlock
 * per distinct profile, ordered by name, and binds each into the container this block sits in.
 * When there are no bindings, the block removes its own view and reports that it has nothing to
 * show. The optional layout resource is handed on to every nested block.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import androidx.annotation.LayoutRes;

import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;
import app.listfields.FunctionListsSection;
import app.listfields.Section;
import app.persistence.PersonDetails;
import app.persistence.PersonFunction;

import java.util.List;

public class FunctionListBlock extends BaseDetailBlock<FunctionListsSection> {

    private final EnumValueMapper<PersonListDetailPage.ArgumentKey, Object> arguments;

    @LayoutRes
    private final int layoutRes;

    public FunctionListBlock(EnumValueMapper<PersonListDetailPage.ArgumentKey, Object> arguments) {
        // -1 means no layout was given, so setupViews builds the nested blocks without a layout
        // argument.
        this(arguments, -1);
    }
    public FunctionListBlock(EnumValueMapper<PersonListDetailPage.ArgumentKey, Object> arguments, @LayoutRes int layoutRes) {
        this.arguments = arguments;
        this.layoutRes = layoutRes;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean setupViews(DetailFragmentBase.DetailType detailType) {

        List<PersonDetails> list = (List<PersonDetails>) getValue(arguments, PersonListDetailPage.ArgumentKey.PERSON_BINDINGS);
        // An absent or empty list takes the block view out of the container rather than just
        // hiding it.
        if (list == null || list.isEmpty()) {
            container.removeView(blockView);
            return false;
        }

        ((List<PersonFunction>) io.reactivex.Observable.fromIterable(list)
                .map(FunctionListBlock::toPerson)
                .distinct()
                .sorted(FunctionListBlock::compareByName)
                .toList()
                .blockingGet())
                .forEach(p -> {
                    // By this point, profiles equal under equals/hashCode have been merged by
                    // distinct() and the rest sorted by name. blockingGet ran the chain on the
                    // calling thread, so nested blocks are bound in that order.
                    BaseDetailBlock block = layoutRes == -1
                            ? new FavoriteEntityListBlock(arguments, p)
                            : new FavoriteEntityListBlock(arguments, p, layoutRes);
                    // Every nested block shares this block's activity, page, container and saved
                    // state.
                    block.bind(activity, page, container, savedState);
                });
        return true;
    }

    private static PersonFunction toPerson(PersonDetails d) throws Exception {
        return d.getProfile();
    }

    private static int compareByName(PersonFunction p0, PersonFunction p1) {
        // String.compareTo is case-sensitive, so "Zoe" sorts before "adam".
        return p0.getName().compareTo(p1.getName());
    }


    @Override
    public Section.SectionType getBlockType() {
        return Section.SectionType.FUNCTION_LISTS;
    }

    @Override
    public void close() {

    }
}
