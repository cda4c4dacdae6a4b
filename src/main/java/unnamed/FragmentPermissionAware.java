package unnamed;

/**
 * Marks a fragment that is not a Fragment_Base but still wants the permission results its
 * activity receives (Activity_Base forwards them to it).
 */
public interface FragmentPermissionAware {
}
