/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "alsaza.beauty.new_tips.sikhe_sikhaye.permission.C2D_MESSAGE";
    }
}
