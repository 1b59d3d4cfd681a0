package androidx.lifecycle.viewmodel.savedstate;

/**
 * An aggregating class that only serves to contain IDs (including third party libraries)
 * that one should not need to touch.
 */
public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static int view_tree_saved_state_registry_owner = 0x7f0900c7;

    public static int view_tree_view_model_store_owner = 0x7f0900c8;
  }
}
