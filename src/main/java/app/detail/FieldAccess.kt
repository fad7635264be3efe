package app.detail

/**
 * The names DetailBlockController reads and writes a page's fields under: a Reader is the page's
 * EnumValueMapper, a Writer its FieldSetter. The value type follows the declared reader or writer,
 * so it may be nullable while valueClass names the plain class.
 */
typealias Reader<E, V> = EnumValueMapper<E, V>

typealias Writer<E, V> = FieldSetter<E, V>

@Suppress("UNCHECKED_CAST")
fun <E : Enum<E>, V> DetailFragmentBase<*>.getFieldGetter(enumClass: Class<E>, valueClass: Class<V & Any>): Reader<E, V> =
        getReader(enumClass, valueClass) as Reader<E, V>

@Suppress("UNCHECKED_CAST")
fun <E : Enum<E>, V> DetailFragmentBase<*>.getFieldSetter(enumClass: Class<E>, valueClass: Class<V & Any>): Writer<E, V> =
        getWriter(enumClass, valueClass) as Writer<E, V>
