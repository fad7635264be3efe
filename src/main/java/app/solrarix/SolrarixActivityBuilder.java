/*
 * Collects hall plan parameters through chained setters and copies them into the SolrarixActivity
 * returned by super.build(), whose setters store them as page arguments. Values are applied only
 * in build, so the setters must be called before it. Unset fields pass null: setCategoryIds and
 * setWhereAmIStandId skip null, and the other setters store it.
 */
package app.solrarix;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public class SolrarixActivityBuilder extends PageItemBuilder<SolrarixActivityBuilder, SolrarixActivity>
{
    private String hallName;
    private String markedStandName;
    private String categoryIds;
    private String whereAmIStandId;
    private String selectedDayId;

    @Inject SolrarixActivityBuilder(Provider<SolrarixActivity> provider)
    {
        super(provider);
    }


    @NotNull @Override public SolrarixActivity build()
    {
        SolrarixActivity activity = super.build();
        activity.setHallName(hallName);
        activity.setMarkedStandName(markedStandName);
        activity.setCategoryIds(categoryIds);
        activity.setWhereAmIStandId(whereAmIStandId);
        activity.setSelectedDayId(selectedDayId);

        return activity;
    }


    /**
     * Hall id, used by the activity as the SVG file name and by the fragment to look up
     * Hall.hallId.
     */
    public SolrarixActivityBuilder setHallName(String hallName)
    {
        this.hallName = hallName;
        return this;
    }


    public SolrarixActivityBuilder setWhereAmIStandId(String standId)
    {
        this.whereAmIStandId = standId;
        return this;
    }


    public SolrarixActivityBuilder setMarkedStandName(String markedStand)
    {
        this.markedStandName = markedStand;
        return this;
    }


    public SolrarixActivityBuilder setSelectedDayId(String selectedDayId)
    {
        this.selectedDayId = selectedDayId;
        return this;
    }


    /**
     * A single comma-separated string that the activity splits on commas.
     */
    public SolrarixActivityBuilder setCategoryIds(String categoryIds)
    {
        this.categoryIds = categoryIds;
        return this;
    }
}
