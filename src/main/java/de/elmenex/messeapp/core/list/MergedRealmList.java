/*
 * Presents several Realm result lists as one List of RealmModel, either concatenated in source
 * order or merged element by element with a comparator. Construction subscribes to every non-null
 * source through RealmUtils.observeResultsWithTag, tagging each with its slot index. Each load
 * callback swaps its list into that slot. Once the callback count equals the source count and a
 * MergeListener is set, the total size and merge order are computed and the listener is notified.
 * Until then size() is 0 and get throws for any non-negative index, so callers set a listener and
 * wait for onMergeComplete.
 */
package de.elmenex.messeapp.core.list;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import de.elmenex.messeapp.core.tools.CoreUtils;

import io.reactivex.Observable;

import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.realm2.RealmUtils;

/**
 * java.util.List implementation backed by multiple realm results. Without a comparator the
 * elements appear in the order of the given results; with one they are merged by it.
 */
public class MergedRealmList extends AbstractList<RealmModel> {

  public interface MergeListener {
    void onMergeComplete(MergedRealmList list);
  }

  /**
   * Holds one slot per source, in the given order. Slots are replaced in place as sources load,
   * which is why a mutable ArrayList copy is kept.
   */
  private ArrayList<List<? extends RealmModel>> sources;

  private int totalSize;

  /**
   * Filled only when a comparator is set. It maps each merged position to a pair of source slot
   * and index within that source.
   */
  private SparseArray<Pair<Integer, Integer>> sparsePositions;

  private MergeListener mergeListener;

  private Comparator<RealmModel> comparator;

  /**
   * Counts load callbacks across all sources; onSourceLoaded compares it with the number of
   * sources to detect when every source has reported.
   */
  private int loadedCount;

  private <T> RealmResults<T> asRealmResults(List<T> list) {
    if (!(list instanceof RealmResults)) {
      throw new IllegalArgumentException("list is not instance of realm results");
    }
    return (RealmResults<T>) list;
  }

  @SafeVarargs
  public MergedRealmList(RealmResults<? extends RealmModel>... lists) {
    this(Arrays.asList(flattenSources(lists)));
  }

  public MergedRealmList(List<RealmResults<? extends RealmModel>> lists) {
    this(lists, null);
  }

  @SuppressLint("CheckResult")
  public MergedRealmList(List<RealmResults<? extends RealmModel>> lists, Comparator<RealmModel> c) {
    sources = toSourceLists(lists);

    // kick off all tasks for the lists
    Observable.range(0, sources.size()).forEach(this::loadSource).dispose();

    comparator = c;
  }

  // maps every position to the source list and index of its element, merging the sources by the comparator
  private void buildMergeOrder() {
    // Without a comparator, get concatenates the sources, so no position table is needed.
    if (comparator == null) return;

    sparsePositions = new SparseArray<>(totalSize);

    SparseIntArray indexes = new SparseIntArray();
    for (int i = 0; i < sources.size(); i++) indexes.append(i, 0);

    // Runs a k-way merge: each position takes the smallest current head across sources, and ties
    // go to the earlier source because only a strictly smaller element replaces the minimum.
    // Sources [1, 4] and [2, 3] give the pairs (0,0), (1,0), (1,1), (0,1). Each step scans every
    // source, so the cost is totalSize times the source count.
    for (int i = 0; i < totalSize; i++) {
      RealmModel min = null;
      int minList = 0;
      int minIndex = 0;

      int listIndex = 0;

      for (List<? extends RealmModel> source : sources) {
        int index = indexes.get(listIndex);
        if (index < source.size()) {
          RealmModel realmModel = source.get(index);
          if (min == null || (comparator.compare(realmModel, min) < 0)) {
            min = realmModel;
            minList = listIndex;
            minIndex = index;
          }
        }

        listIndex++;
      }

      // Only the source that supplied the minimum advances; the others keep their current head for
      // the next position.
      indexes.put(minList, minIndex + 1);
      sparsePositions.append(i, new Pair<>(minList, minIndex));
    }

  }

  /**
   * Nulls are dropped so every slot can be observed, and a null result from removeNulls gives an
   * empty list.
   */
  private static ArrayList<List<? extends RealmModel>> toSourceLists(List<RealmResults<? extends RealmModel>> lists) {
    List<RealmResults<? extends RealmModel>> cleaned = CoreUtils.removeNulls(lists);
    if(cleaned == null){
      return new ArrayList<>();
    }else {
      return new ArrayList<>(cleaned);
    }
  }

  private static RealmResults<? extends RealmModel>[] flattenSources(RealmResults<? extends RealmModel>[] sources) {
    return CoreUtils.removeNulls(Arrays.asList(sources)).toArray(new RealmResults[0]);
  }

  /**
   * The tag carries the slot index so onSourceLoaded can put the result back into the right slot.
   */
  private void loadSource(final Integer i) throws Exception {
    RealmUtils.observeResultsWithTag(asRealmResults(sources.get(i)), String.valueOf(i), this::onSourceLoaded);
  }

  private static Integer addSize(final Integer totalSize, final List list) throws Exception {
    return totalSize + list.size();
  }

  private void onSourceLoaded(List<? extends RealmModel> result, String tag) {
    loadedCount++;

    // The tag is the slot index as a string, set in loadSource.
    sources.set(Integer.parseInt(tag), result);

    if (loadedCount == sources.size() && mergeListener != null) {
      // The total is the sum of all source sizes, taken only after every source has reported.
      totalSize = Observable.fromIterable(sources).reduce(0, MergedRealmList::addSize).blockingGet();
      buildMergeOrder();

      mergeListener.onMergeComplete(this);
    }
  }

  @Override
  public RealmModel get(int index) {
    if (index >= totalSize) {
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + totalSize);
    }

    if (comparator == null) {
      int listIndex = 0;
      // Walks past whole sources until the index falls inside one. With sizes 3 and 5, index 4
      // skips the first source, becomes 1, and returns element 1 of the second.
      while (listIndex < sources.size() && sources.get(listIndex).size() <= index) {
        index -= sources.get(listIndex).size();
        listIndex++;
      }

      return sources.get(listIndex).get(index);
    } else {
      Pair<Integer, Integer> listAndIndex = sparsePositions.get(index);
      return sources.get(listAndIndex.first).get(listAndIndex.second);
    }
  }

  /**
   * Each source's type is judged from its first element only. Matching sources are cast and copied
   * whole, and empty sources are skipped.
   */
  public <T extends RealmModel> List<T> filterByType(Class<T> clazz) {
    List<T> allFilteredMembers = new ArrayList<>();

    for (List<? extends RealmModel> source : sources) {
      if(!source.isEmpty() && clazz.isInstance(source.get(0))){
        allFilteredMembers.addAll(Observable.fromIterable(source).map(sourceMember -> clazz.cast(sourceMember)).toList().blockingGet());
      }
    }
    return allFilteredMembers;
  }

  @Override
  public int size() {
    return totalSize;
  }

  public void setMergeListener(MergeListener mergeListener) {
    this.mergeListener = mergeListener;

    // mergeListener triggered in onSourceLoaded may not be called if the list is empty
    // so we need to trigger it when none sources exist
    if (sources.size() == 0) {
      this.mergeListener.onMergeComplete(this);
    }
  }
}
