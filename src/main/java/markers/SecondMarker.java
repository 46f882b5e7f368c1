package markers;

/**
 * Marker class whose canonical name ClassNames exposes.
 */
public class SecondMarker {
}
