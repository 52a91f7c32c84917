/*
 * Pairs a data class with the Rewinder built for data of that class.
 */
package unnamed;

/** Builds a Rewinder for data of one class. */
public interface RewinderFactory {
    Class getDataClass();

    Rewinder buildLoader(Object data);
}
