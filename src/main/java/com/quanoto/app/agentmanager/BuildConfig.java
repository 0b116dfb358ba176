package com.quanoto.app.agentmanager;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
