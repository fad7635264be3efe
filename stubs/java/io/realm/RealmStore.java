// Stands in for Realm (io.realm, served only with Android-native code): the in-memory store of one
// configuration (directory + name), shared by every Realm opened on it. Not part of Realm's API.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> ID_GETTERS = new ConcurrentHashMap<>();
    private static final Method NO_ID;

    static {
        try {
            NO_ID = Object.class.getMethod("hashCode");
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
    }

    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private final Map<Class<?>, Map<Object, Object>> keyIndex = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Map<Class<?>, List<Object>> savedTables;
    private IdentityHashMap<Object, Object[]> savedValues;
    volatile long version;
    final RealmConfiguration configuration;

    private RealmStore(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    static synchronized RealmStore of(RealmConfiguration configuration) {
        return STORES.computeIfAbsent(configuration.getPath(), path -> new RealmStore(configuration));
    }

    // ---- transactions ----

    boolean inTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void begin() {
        if (inTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        writeLock.lock();
        synchronized (this) {
            savedTables = new HashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
                savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (Object row : table.getValue()) {
                    savedValues.put(row, save(row));
                }
            }
        }
    }

    void commit() {
        checkInTransaction();
        synchronized (this) {
            savedTables = null;
            savedValues = null;
            keyIndex.clear();
            version++;
        }
        writeLock.unlock();
        // Each listener is posted after every commit, whatever the commit changed, whereas Realm
        // calls a results listener only when those results changed.
        for (Listener listener : listeners) {
            listener.post();
        }
    }

    void cancel() {
        checkInTransaction();
        synchronized (this) {
            for (List<Object> rows : tables.values()) {
                for (Object row : rows) {
                    setManaged(row, null);
                }
            }
            tables.clear();
            tables.putAll(savedTables);
            for (Map.Entry<Object, Object[]> saved : savedValues.entrySet()) {
                restore(saved.getKey(), saved.getValue());
                setManaged(saved.getKey(), this);
            }
            savedTables = null;
            savedValues = null;
            keyIndex.clear();
            version++;
        }
        writeLock.unlock();
    }

    void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static Object[] save(Object row) {
        Field[] fields = fields(row.getClass());
        Object[] values = new Object[fields.length * 2];
        for (int i = 0; i < fields.length; i++) {
            values[2 * i] = get(fields[i], row);
            if (values[2 * i] instanceof RealmList) {
                values[2 * i + 1] = new ArrayList<>((RealmList<?>) values[2 * i]);
            }
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static void restore(Object row, Object[] values) {
        Field[] fields = fields(row.getClass());
        for (int i = 0; i < fields.length; i++) {
            set(fields[i], row, values[2 * i]);
            if (values[2 * i + 1] != null) {
                RealmList<Object> list = (RealmList<Object>) values[2 * i];
                list.clear();
                list.addAll((List<Object>) values[2 * i + 1]);
            }
        }
    }

    // ---- rows ----

    synchronized List<Object> rows(Class<?> clazz) {
        List<Object> rows = tables.get(clazz);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    synchronized boolean isEmpty() {
        for (List<Object> rows : tables.values()) {
            if (!rows.isEmpty()) return false;
        }
        return true;
    }

    static boolean isManagedBy(Object object, RealmStore store) {
        return object instanceof RealmObject && ((RealmObject) object).store == store;
    }

    private static void setManaged(Object object, RealmStore store) {
        if (object instanceof RealmObject) {
            ((RealmObject) object).store = store;
            ((RealmObject) object).invalid = store == null;
        }
    }

    synchronized void delete(Collection<?> gone) {
        checkInTransaction();
        Map<Object, Boolean> set = new IdentityHashMap<>();
        for (Object row : gone) {
            if (isManagedBy(row, this)) set.put(row, true);
        }
        for (List<Object> rows : tables.values()) {
            rows.removeIf(set::containsKey);
        }
        for (Object row : set.keySet()) setManaged(row, null);
        keyIndex.clear();
        version++;
    }

    synchronized void deleteAll() {
        checkInTransaction();
        for (List<Object> rows : tables.values()) {
            for (Object row : rows) setManaged(row, null);
        }
        tables.clear();
        keyIndex.clear();
        version++;
    }

    /**
     * Stores an object and what it links to. The passed object becomes the managed one, unless
     * update is set and a stored object of its class has the same key (the model's getId()): then
     * that one takes the values and is returned. An object managed by another store is copied.
     */
    synchronized Object put(Object object, boolean update, Map<Object, Object> done) {
        checkInTransaction();
        if (object == null || isManagedBy(object, this)) return object;
        Object target = done.get(object);
        if (target != null) return target;
        Object existing = update ? find(object.getClass(), keyOf(object)) : null;
        // In Realm, storing an unmanaged object returns a new managed copy and leaves the argument
        // unmanaged; here the unmanaged argument itself becomes the stored row, so later writes to
        // that same object go straight to the store.
        target = existing != null ? existing
                : object instanceof RealmObject && ((RealmObject) object).store != null ? newInstance(object.getClass())
                : object;
        done.put(object, target);
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value == null && field.getType() == RealmList.class) value = new RealmList<>(); // a managed object's lists are never null
            if (value instanceof RealmModel) {
                value = put(value, update, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmModel ? put(element, update, done) : element);
                }
                if (target == object) {
                    @SuppressWarnings("unchecked") RealmList<Object> own = (RealmList<Object>) value;
                    own.clear();
                    own.addAll(list);
                    list = own;
                }
                value = list;
            } else if (value instanceof RealmResults || field.getType() == RealmResults.class) { // linking objects stay the stored row's
                continue;
            }
            set(field, target, value);
        }
        if (existing == null) {
            linkInverse(target);
            tables.computeIfAbsent(target.getClass(), c -> new ArrayList<>()).add(target);
            setManaged(target, this);
            Map<Object, Object> index = keyIndex.get(target.getClass());
            Object key = keyOf(target);
            if (index != null && key != null) index.put(key, target);
        }
        version++;
        return target;
    }

    /**
     * Fills the object's RealmResults&lt;X&gt; fields (Realm's linking objects) with live results of
     * the stored X rows that link to it, by a field or a list.
     */
    private void linkInverse(Object target) {
        for (Field field : fields(target.getClass())) {
            if (field.getType() != RealmResults.class || !(field.getGenericType() instanceof java.lang.reflect.ParameterizedType)) continue;
            java.lang.reflect.Type arg = ((java.lang.reflect.ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            if (!(arg instanceof Class)) continue;
            Class<?> linking = (Class<?>) arg;
            set(field, target, new RealmResults<>(null, () -> rows(linking), row -> {
                for (Field link : fields(row.getClass())) {
                    Object value = get(link, row);
                    if (value == target || value instanceof RealmList && ((RealmList<?>) value).contains(target)) return true;
                }
                return false;
            }, new ArrayList<>(), false));
        }
    }

    private Object find(Class<?> clazz, Object key) {
        if (key == null) return null;
        Map<Object, Object> index = keyIndex.get(clazz);
        if (index == null) {
            index = new HashMap<>();
            for (Object row : tables.getOrDefault(clazz, new ArrayList<>())) {
                Object rowKey = keyOf(row);
                if (rowKey != null) index.putIfAbsent(rowKey, row);
            }
            keyIndex.put(clazz, index);
        }
        Object hit = index.get(key);
        if (hit != null && !key.equals(keyOf(hit))) {
            keyIndex.remove(clazz);
            return find(clazz, key);
        }
        return hit;
    }

    /** The key rule for *OrUpdate: the model's id, as its getId() gives it; no id means no key. */
    static Object keyOf(Object object) {
        Method getter = ID_GETTERS.computeIfAbsent(object.getClass(), c -> {
            try {
                Method m = c.getMethod("getId");
                return m.getParameterCount() == 0 ? m : NO_ID;
            } catch (NoSuchMethodException e) {
                return NO_ID;
            }
        });
        // Realm takes the key from the model's @PrimaryKey field and throws from its *OrUpdate
        // calls for a class without one; here a class with no getId() just gives no key, so its
        // objects are always added as new rows.
        if (getter == NO_ID) return null;
        try {
            return getter.invoke(object);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    // ---- detached copies ----

    static Object copy(Object object, int depth, Map<Object, Object> done) {
        if (object == null || depth < 0) return null;
        Object copy = done.get(object);
        if (copy != null) return copy;
        copy = newInstance(object.getClass());
        done.put(object, copy);
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmModel) {
                value = copy(value, depth - 1, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                if (depth > 0) {
                    for (Object element : (RealmList<?>) value) {
                        list.add(element instanceof RealmModel ? copy(element, depth - 1, done) : element);
                    }
                }
                value = list;
            } else if (value instanceof RealmResults) {
                value = null;
            }
            set(field, copy, value);
        }
        return copy;
    }

    // ---- reflection ----

    /** The instance fields that a model declares, from its class up to RealmObject. */
    static Field[] fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    // Fields marked @Ignore or transient are kept here, so they are saved,
                    // restored, copied and queried like the rest, though Realm does not store
                    // them.
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            return fields.toArray(new Field[0]);
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    /**
     * A field's value; a name that no field has is read through the model's getter of that name
     * (getName, isName or name()), as some query paths name a getter over a field of another name.
     */
    static Object read(Object object, String name) {
        for (Field f : fields(object.getClass())) {
            if (f.getName().equals(name)) return get(f, object);
        }
        String upper = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String getter : new String[] {"get" + upper, "is" + upper, name}) {
            try {
                java.lang.reflect.Method method = object.getClass().getMethod(getter);
                return method.invoke(object);
            } catch (NoSuchMethodException e) {
                // try the next form
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return get(field(object.getClass(), name), object); // throws: no such field
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A model needs a constructor without arguments: " + clazz.getName(), e);
        }
    }

    // ---- change listeners ----

    Listener addListener(RealmResults<?> results, RealmChangeListener<?> listener) {
        Listener added = new Listener(results, listener);
        listeners.add(added);
        return added;
    }

    void removeListener(RealmResults<?> results, RealmChangeListener<?> listener) {
        for (Listener l : listeners) {
            if (l.results == results && l.listener == listener) listeners.remove(l);
        }
    }

    void removeListeners(RealmResults<?> results) {
        listeners.removeIf(l -> l.results == results);
    }

    /** Calls a listener on the looper of the thread that added it, or at once on a thread without one. */
    final class Listener {
        final RealmResults<?> results;
        final RealmChangeListener<?> listener;
        private final Looper looper = Looper.myLooper();

        Listener(RealmResults<?> results, RealmChangeListener<?> listener) {
            this.results = results;
            this.listener = listener;
        }

        void post() {
            if (looper == null) {
                call();
            } else {
                new Handler(looper).post(this::call);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private void call() {
            if (listeners.contains(this)) ((RealmChangeListener) listener).onChange(results);
        }
    }
}
