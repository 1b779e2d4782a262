package lanrerio.tags.storage;

/**
 * An item, named by target, cannot be handled.
 */
public class ItemException extends RuntimeException {
    public final String target;

    public ItemException(String target) {
        super(target);
        this.target = target;
    }
}
