package unnamed;

/** One entry of media metadata, such as a GeoLocation. */
public interface MetadataItem {
}
