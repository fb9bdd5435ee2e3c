/*
 * Fixed layout sizes derived from one item height by integer arithmetic: itemHeight 116, baseline
 * 87, margin 34, marginInner 24.
 */
package unnamed;

public final class Metrics
{
	public static final int itemHeight = 40 + 4 * 19;
	public static final int itemBaseline = ( itemHeight / 4 * 3 );
	public static final int margin = ( itemHeight * 30 / 100 );
	public static final int marginInner = ( margin / 4 * 3 );
}
