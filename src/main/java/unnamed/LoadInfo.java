package unnamed;

/** Describes one load; passed on as it is. */
public final class LoadInfo {
}
