package app.adapter2;

import items.IdentifiableItem;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Class used to assign ids for items.
 * Can be used if items have no unique ids by themselves.
 * Ids are counted down from -2, so the first assigned id is -3.
 * Usage: {@code new NegativeIdAssigner<>().normalizeAll(list);}
 */
public class NegativeIdAssigner<Identifiable extends IdentifiableItem> extends IdentifiableProcessor<Identifiable> {
    /**
     * Starts at -2, so decrementAndGet yields -3, -4 and so on. Assigned ids can never collide
     * with -1.
     */
    private final AtomicLong counter = new AtomicLong(-2);

    @Override
    public long idOf(Identifiable item) {
        return counter.decrementAndGet();
    }
}
