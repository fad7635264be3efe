/*
 * Section subclass tagged with the AREA_OF_RESPONSIBILITY section type, adding nothing else.
 */
package app.listfields;

public final class AreaOfResponsibilityField extends Section {

    public AreaOfResponsibilityField() {
        super(Section.SectionType.AREA_OF_RESPONSIBILITY);
    }
}
