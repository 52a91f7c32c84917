/*
 * Immutable latitude and longitude pair whose range is checked when built, compared by value.
 */
package unnamed;

public final class GeoLocation implements MetadataItem {
    public final float latitude;
    public final float longitude;

    public GeoLocation(float latitude, float longitude) {
        // Bounds are inclusive, ±90 and ±180; a NaN makes the condition false.
        Checks.checkArgument("Invalid latitude or longitude", latitude >= -90.0f && latitude <= 90.0f && longitude >= -180.0f && longitude <= 180.0f);

        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class<?> cls = obj.getClass();
            // Matches only the exact GeoLocation class; two instances are equal only when both
            // floats compare equal with ==.
            if (GeoLocation.class != cls) {
                return false;
            }
            GeoLocation location = (GeoLocation) obj;
            return this.latitude == location.latitude && this.longitude == location.longitude;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // 527 is 17 * 31, so the hash is 31 * (527 + hash(latitude)) + hash(longitude).
        int hashCode = (Float.valueOf(this.latitude).hashCode() + 527) * 31;
        Float valueOf = Float.valueOf(this.longitude);
        return hashCode + valueOf.hashCode();
    }

    @Override
    public final String toString() {
        return "xyz: latitude=" + this.latitude + ", longitude=" + this.longitude;
    }
}
