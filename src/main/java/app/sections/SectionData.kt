package app.sections

/**
 * The data that a [SectionBlock.TypedSectionBlock] builds its sections from; each block declares
 * its own record.
 */
interface SectionData
