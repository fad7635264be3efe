package update;

import java.util.EnumSet;

/**
 * The outcomes of a finished update, posted once in a ValueHolder.
 */
public class UpdateResult
{
    private final EnumSet<UpdateOutcome> outcomes;

    public UpdateResult(EnumSet<UpdateOutcome> outcomes)
    {
        this.outcomes = outcomes;
    }

    /**
     * True when both the Realm update and the file download succeeded.
     */
    public boolean isSuccessful()
    {
        return outcomes.contains(UpdateOutcome.SUCCESS);
    }

    /**
     * True when the Realm data were rewritten, even if some files failed to download.
     */
    public boolean hasChanges()
    {
        return outcomes.contains(UpdateOutcome.SUCCESS) || outcomes.contains(UpdateOutcome.FILE_ERROR);
    }
}
