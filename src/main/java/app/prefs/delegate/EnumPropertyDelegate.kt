package app.prefs.delegate

import kotlin.reflect.KProperty

class EnumPropertyDelegate <in R, E : Enum<E>>(initValue: E,
                              private val getter: () -> String,
                              private val setter: (String) -> Unit
) {
    /**
     * Construction writes initValue only when the stored text names no constant.
     */
    init {
        val stored = getter()
        if (initValue.declaringJavaClass.enumConstants.none { it.name == stored }) {
            setter(initValue.name)
        }
    }

    private val constants: Array<E> = initValue.declaringJavaClass.enumConstants

    /**
     * A stored text that names no constant gives initValue.
     */
    operator fun getValue(thisRef: R, property: KProperty<*>): E {
        val name = getter()
        return constants.firstOrNull { it.name == name } ?: fallback
    }

    private val fallback: E = initValue

    operator fun setValue(thisRef: R, property: KProperty<*>, value: E) {
        setter(value.name)
    }
}
