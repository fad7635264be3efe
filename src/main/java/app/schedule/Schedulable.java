package app.schedule;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Something with a place in time that the schedule can order: an event date, placed at the
 * middle of its time span.
 */
public interface Schedulable {

    @NotNull
    Date getMeanDate();
}
