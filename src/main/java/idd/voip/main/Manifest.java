/*
 * Declares one constant holding the app's JPush message permission name.
 */
package idd.voip.main;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="idd.voip.main.permission.JPUSH_MESSAGE";
    }
}
