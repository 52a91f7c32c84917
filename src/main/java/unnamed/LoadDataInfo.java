package unnamed;

/** Describes the data that a load was for; passed on as it is. */
public final class LoadDataInfo {
}
