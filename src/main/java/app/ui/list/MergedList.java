/*
 * Shows a base list plus elements inserted at any position as one list, without changing the base
 * list. Each position in indexes maps to a source: positive entries point into baseList and
 * negative ones into addedList, which only appends. add shifts later entries right; get decodes
 * the entry. The mapping is built once, so the base list must keep its size.
 */
package app.ui.list;

import io.realm.RealmModel;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MergedList<E extends RealmModel> extends AbstractList<E> {

    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

    // positive entry: base list index + 1, negative entry: -(added list index + 1)
    private int[] indexes;
    private List<E> baseList;

    private ArrayList<E> addedList;

    public MergedList(List<E> baseList) {
        this.baseList = baseList;
        this.addedList = new ArrayList<>();

        initIndexes();
    }

    private void grow(int minCapacity) {
        // overflow-conscious code
        int oldCapacity = indexes.length;
        // Grows by half; example: length 20 becomes 30, or minCapacity if that is larger.
        int newCapacity = oldCapacity + (oldCapacity >> 1);

        if (newCapacity - minCapacity < 0) newCapacity = minCapacity;
        if (newCapacity - MAX_ARRAY_SIZE > 0) throw new OutOfMemoryError();

        indexes = Arrays.copyOf(indexes, newCapacity);
    }

    private void initIndexes() {
        // Twenty spare slots let early inserts skip grow; example: base of 3 gives [1, 2, 3, 0,
        // ...].
        indexes = new int[baseList.size() + 20];

        for (int i = 0; i < baseList.size(); i++) {
            indexes[i] = i + 1;
        }
    }

    @Override
    public void add(int index, E element) {
        int size = size();
        if (index > size || index < 0) {
            throw new IndexOutOfBoundsException("Index: "+index+", Size: "+size);
        }

        int oldExpectedMinCapacity = size() + 1;
        if (indexes.length < oldExpectedMinCapacity) {
            grow(oldExpectedMinCapacity);
        }

        addedList.add(element);
        // Example: base [a, b], add(1, x) stores x at added index 0, writes -1, and indexes
        // becomes [1, -1, 2].
        int value = -addedList.size();

        System.arraycopy(indexes, index, indexes, index + 1, size - index);
        indexes[index] = value;
    }

    @Override
    public E get(int index) {
        if (index >= size()) {
            throw new IndexOutOfBoundsException("Index: "+index+", Size: "+size());
        }

        int i = indexes[index];

        // A zero entry, an unfilled slot, returns null.
        if (i < 0) return addedList.get(-i - 1);
        else if (i > 0) return baseList.get(i - 1);
        else return null;
    }

    @Override
    public int size() {
        return baseList.size() + addedList.size();
    }

}
