package dev.icerock.moko.mvvm.state;

public final class R {
  private R() {
  }

  public static final class id {
    public static int view_tree_lifecycle_owner;

    public static int view_tree_view_model_store_owner;

    private id() {
    }

    static {
      view_tree_lifecycle_owner = 0x7f0a0606;
      view_tree_view_model_store_owner = 0x7f0a0609;
    }
  }
}
