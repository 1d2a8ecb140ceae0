package ai.dratero.client;

public final class BuildConfig {}
