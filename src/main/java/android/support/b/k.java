/*
 * Holds two integer constants in a nested class, one assigned inline and one in a static
 * initializer.
 */
package android.support.b;

public final class k {
	
	public static final class a {

		public static final int transition_current_scene;
		
		public static final int transition_scene_layoutid_cache = 2131230939;

		static {
		    transition_current_scene = 2131230938;
		}
	}
}
