package app.di.context

/**
 * Extra settings a caller may hand to IconProvider's lookups; the lookups take none of them into
 * account yet.
 */
class IconOptions
