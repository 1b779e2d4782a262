package lanrerio.tags;

/**
 * File Environment.java
 */
public class Environment {

    /**
     * Set with -Dlanrerio.multiInstance=true to let a second copy run beside the first.
     */
    public static boolean isMultiInstanceAllowed() {
        return Boolean.getBoolean("lanrerio.multiInstance");
    }
}
