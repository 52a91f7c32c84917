package unnamed;

/** Names the media period that a load event is for; passed on as it is. */
public final class PeriodKey {
}
