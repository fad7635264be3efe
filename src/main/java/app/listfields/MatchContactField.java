/*
 * Section subclass tagged with the MATCH_CONTACT section type, adding nothing else.
 */
package app.listfields;

public final class MatchContactField extends Section {

    public MatchContactField() {
        super(Section.SectionType.MATCH_CONTACT);
    }
}
