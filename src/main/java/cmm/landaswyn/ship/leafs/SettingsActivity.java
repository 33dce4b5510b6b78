/*
 * Builds its preference list from R.xml.preferences on creation, and PreferenceActivity stores
 * each change in the default SharedPreferences.
 */
package cmm.landaswyn.ship.leafs;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen: what app.state.Config reads.
 */
public class SettingsActivity extends PreferenceActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
  }
}
