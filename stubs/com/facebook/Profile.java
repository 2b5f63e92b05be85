/* Stand-in for the Facebook SDK (com.facebook): the profile of the signed-in local account; a change notifies every ProfileTracker. */
package com.facebook;

import java.util.ArrayList;

public final class Profile {
    private static Profile current;

    private final String id;
    private final String firstName;

    public Profile(String id, String firstName) {
        this.id = id;
        this.firstName = firstName;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Call on the main thread. Trackers hear of it only when the profile id changes. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        String oldId = old == null ? null : old.id;
        String newId = profile == null ? null : profile.id;
        if (oldId == null ? newId == null : oldId.equals(newId)) {
            return;
        }
        for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.trackers)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }
}
