/*
 * Describes a voice event by event name, type, user id and an optional group id, with value
 * semantics over all four fields. groupId is the only nullable field and the only non-final one,
 * so it can be changed after construction.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceEvent {
    public final String event;
    public String groupId;
    public final String type;
    public final String userId;

    public VoiceEvent(String event, String type, String userId, String groupId) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(userId, "uid");
        this.event = event;
        this.type = type;
        this.userId = userId;
        this.groupId = groupId;
    }

    public final String getEvent() {
        return this.event;
    }

    public final String getGroupId() {
        return this.groupId;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUserId() {
        return this.userId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VoiceEvent)) {
            return false;
        }
        VoiceEvent voiceEvent = (VoiceEvent)other;
        // areEqual treats two null groupIds as equal, so two events without a group match when the
        // other three fields match.
        return Intrinsics.areEqual(this.event, voiceEvent.event) && Intrinsics.areEqual(this.type, voiceEvent.type) && Intrinsics.areEqual(this.userId, voiceEvent.userId) && Intrinsics.areEqual(this.groupId, voiceEvent.groupId);
    }

    @Override
    public int hashCode() {
        // Reads groupId once into a local, so the null check and the hash use the same value.
        String groupId = this.groupId;
        // Folds the four fields with a multiplier of 31, and a null groupId adds 0; because
        // groupId can be reassigned, changing it later changes both equality and the hash.
        int result = ((((this.event.hashCode() * 31 + this.type.hashCode()) * 31) + this.userId.hashCode()) * 31) + (groupId == null ? 0 : groupId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "EventVoice(event=" + this.event + ", type=" + this.type + ", uid=" + this.userId + ", groupId=" + this.groupId + ')';
    }
}
