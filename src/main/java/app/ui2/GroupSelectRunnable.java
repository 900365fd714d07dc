/*
 * Carries a navigation request for a group name to the main activity.
 */
package app.ui2;

import com.garudaplayer.pro.MainActivity;

public final class GroupSelectRunnable implements Runnable {
  public final int action;
  public final MainActivity activity;
  public final String group;

  public GroupSelectRunnable(MainActivity activity, String group, int action) {
    this.action = action;
    this.activity = activity;
    this.group = group;
  }

  @Override
  public void run() {
    switch (action) {
      // Action 0 first resets the group filter to "All groups" and clears the search. It then
      // opens the live preview with no channel for "TV Guide", and navigates by name for anything
      // else.
      case 0:
        activity.groupFilter = "All groups";
        activity.searchQuery = "";
        if (group.equals("TV Guide")) activity.showLivePreview(null);
        else activity.onNavigate(group);
        break;
      case 1:
        // Actions 1, 2 and any other value only navigate to the group.
        activity.onNavigate(group);
        break;
      case 2:
        activity.onNavigate(group);
        break;
      default:
        activity.onNavigate(group);
        break;
    }
  }
}
