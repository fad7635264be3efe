/*
 * Keeps two lookup maps, filled once in a static initializer, that pair each primitive class (void
 * included) with its wrapper class, and answers whether a reflected type is one of those primitive
 * classes.
 */
package app.json;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PrimitiveTypes {
    private static final Map<Class<?>, Class<?>> primitiveToWrapper;
    private static final Map<Class<?>, Class<?>> wrapperToPrimitive;

    static {
        Map<Class<?>, Class<?>> primitives = new HashMap<>(16);
        Map<Class<?>, Class<?>> wrappers = new HashMap<>(16);

        addPrimitivePair(primitives, wrappers, boolean.class, Boolean.class);
        addPrimitivePair(primitives, wrappers, byte.class, Byte.class);
        addPrimitivePair(primitives, wrappers, char.class, Character.class);
        addPrimitivePair(primitives, wrappers, double.class, Double.class);
        addPrimitivePair(primitives, wrappers, float.class, Float.class);
        addPrimitivePair(primitives, wrappers, int.class, Integer.class);
        addPrimitivePair(primitives, wrappers, long.class, Long.class);
        addPrimitivePair(primitives, wrappers, short.class, Short.class);
        addPrimitivePair(primitives, wrappers, void.class, Void.class);

        // Both maps are wrapped read-only only after all nine pairs have been added, so the
        // lookups cannot change later.
        primitiveToWrapper = Collections.unmodifiableMap(primitives);
        wrapperToPrimitive = Collections.unmodifiableMap(wrappers);
    }

    /**
     * Registers one pair in both directions: the primitive maps to its wrapper, and that wrapper
     * maps back to the primitive.
     */
    private static void addPrimitivePair(Map<Class<?>, Class<?>> primitives,
                                         Map<Class<?>, Class<?>> wrappers,
                                         Class<?> primitive,
                                         Class<?> wrapper) {
        primitives.put(primitive, wrapper);
        wrappers.put(wrapper, primitive);
    }

    /**
     * True only for the nine primitive class objects, void.class included. A wrapper such as
     * Integer.class, or any parameterized Type, gives false, because only primitive classes are
     * keys of this map.
     */
    public static boolean isPrimitive(Type type) {
        return primitiveToWrapper.containsKey(type);
    }
}
