package person;

import app.exhibitor.Exhibitor;

/**
 * A matched exhibitor in a match list, at its section position.
 */
public class ExhibitorListItem extends TaggedValue<Exhibitor> {

    public ExhibitorListItem(Exhibitor exhibitor, int position) {
        super(exhibitor, position);
    }
}
