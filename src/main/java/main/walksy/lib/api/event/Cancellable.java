package main.walksy.lib.api.event;

/** Handed to event listeners; a listener that cancels stops what the event announces. */
public class Cancellable {
    /**
     * Starts false and changes only through setCancelled.
     */
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
