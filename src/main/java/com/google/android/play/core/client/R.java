package com.google.android.play.core.client;

public final class R {
  private R() {}

  /** Resource ID for theme styles. */
  public static final class style {
    public static final int Theme_PlayCore_Transparent = 2131755487;

    private style() {}
  }
}
