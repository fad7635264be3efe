/*
 * Section subclass tagged with the LOCATION section type, adding nothing else.
 */
package app.listfields;

public final class LocationField extends Section {

    public LocationField() {
        super(Section.SectionType.LOCATION);
    }
}
