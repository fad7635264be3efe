package app.di2;

/**
 * nextId gives the id last handed out by the device calendar; an event the calendar app adds
 * after this call gets a greater one.
 */
public interface IdGenerator {

	long nextId();

}
