package mobi.norvetra.youbei;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
