// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A match as one player sees it: an immutable snapshot. The turn status is that player's (my turn,
 * their turn, or complete once that player has finished the match).
 */
public final class TurnBasedMatch implements Parcelable {
    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;

    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    private final String matchId;
    private final int status;
    private final int turnStatus;
    private final byte[] data;
    /** Parallel lists: playerIds.get(i) takes part as participantIds.get(i). */
    private final ArrayList<String> playerIds;
    private final ArrayList<String> participantIds;
    private final int availableAutoMatchSlots;

    public TurnBasedMatch(String matchId, int status, int turnStatus, byte[] data, List<String> playerIds,
            List<String> participantIds, int availableAutoMatchSlots) {
        this.matchId = matchId;
        this.status = status;
        this.turnStatus = turnStatus;
        this.data = data == null ? null : data.clone();
        this.playerIds = new ArrayList<String>(playerIds);
        this.participantIds = new ArrayList<String>(participantIds);
        this.availableAutoMatchSlots = availableAutoMatchSlots;
    }

    public String getMatchId() {
        return matchId;
    }

    public int getStatus() {
        return status;
    }

    public int getTurnStatus() {
        return turnStatus;
    }

    /** The data of the last turn taken, or null before the first turn. */
    public byte[] getData() {
        return data == null ? null : data.clone();
    }

    /** The participant id of a player, or null when that player is not in the match. */
    public String getParticipantId(String playerId) {
        int i = playerIds.indexOf(playerId);
        return i < 0 ? null : participantIds.get(i);
    }

    /** Participant ids, the creator first. */
    public ArrayList<String> getParticipantIds() {
        return new ArrayList<String>(participantIds);
    }

    public int getAvailableAutoMatchSlots() {
        return availableAutoMatchSlots;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(matchId);
        out.writeInt(status);
        out.writeInt(turnStatus);
        out.writeByteArray(data);
        out.writeStringList(playerIds);
        out.writeStringList(participantIds);
        out.writeInt(availableAutoMatchSlots);
    }

    public static final Parcelable.Creator<TurnBasedMatch> CREATOR = new Parcelable.Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel in) {
            String matchId = in.readString();
            int status = in.readInt();
            int turnStatus = in.readInt();
            byte[] data = in.createByteArray();
            ArrayList<String> playerIds = in.createStringArrayList();
            ArrayList<String> participantIds = in.createStringArrayList();
            int slots = in.readInt();
            return new TurnBasedMatch(matchId, status, turnStatus, data, playerIds, participantIds, slots);
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };
}
