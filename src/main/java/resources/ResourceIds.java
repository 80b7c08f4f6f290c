package resources;

/** Holds a view id resource value. */
public abstract class ResourceIds
{
    /**
     * Assigned once in the static initializer below and never changed afterwards.
     */
    public static final int resourceId;
    static
    {
        resourceId = 0x7f090484;
    }
}
