package cmm.landaswyn.ship.leafs;

/**
 * STAND-IN for the ad service. It serves no ad: startLoading does nothing, so AppState.loadCount
 * stays 0 and the leaves and effects keep moving.
 */
public final class AdLoader
{
  public final void startLoading(int count)
  {
  }
}
