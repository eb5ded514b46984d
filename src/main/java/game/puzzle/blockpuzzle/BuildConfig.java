package game.puzzle.blockpuzzle;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
