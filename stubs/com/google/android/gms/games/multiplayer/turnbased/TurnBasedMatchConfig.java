// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;
import java.util.List;

/** What createMatch needs: the invited player ids and the auto-match slots. */
public final class TurnBasedMatchConfig {
    private final ArrayList<String> invitedPlayerIds;
    private final int autoMatchSlots;

    private TurnBasedMatchConfig(Builder builder) {
        invitedPlayerIds = new ArrayList<String>(builder.invitedPlayerIds);
        autoMatchSlots = builder.autoMatchSlots;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ArrayList<String> getInvitedPlayerIds() {
        return new ArrayList<String>(invitedPlayerIds);
    }

    /** The maximum of the auto-match criteria, 0 without criteria. */
    public int getAutoMatchSlots() {
        return autoMatchSlots;
    }

    public static final class Builder {
        private final ArrayList<String> invitedPlayerIds = new ArrayList<String>();
        private int autoMatchSlots;

        private Builder() {
        }

        public Builder addInvitedPlayers(List<String> playerIds) {
            if (playerIds != null) {
                invitedPlayerIds.addAll(playerIds);
            }
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            // Only the maximum auto-match count is kept and the minimum is dropped, unlike the
            // Play Games class, which keeps the whole criteria bundle for getAutoMatchCriteria.
            autoMatchSlots = autoMatchCriteria == null ? 0
                    : autoMatchCriteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
            return this;
        }

        public TurnBasedMatchConfig build() {
            return new TurnBasedMatchConfig(this);
        }
    }
}
