package audio;

/**
 * One sound of an animation: it plays from startFrame to endFrame. soundId is its id in the
 * animation's SoundPool once loaded, playId the stream id while it plays.
 */
public final class SoundHandle {
    private final String key;
    private final int startFrame;
    private final int endFrame;
    private Integer soundId;
    private Integer playId;

    public SoundHandle(String key, int startFrame, int endFrame) {
        this.key = key;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public final String getKey() {
        return key;
    }

    public final int getStartFrame() {
        return startFrame;
    }

    public final int getEndFrame() {
        return endFrame;
    }

    public final Integer getSoundId() {
        return soundId;
    }

    public final void setSoundId(Integer soundId) {
        this.soundId = soundId;
    }

    public final Integer getPlayId() {
        return playId;
    }

    /** Sets the stream id, null once the sound is stopped. */
    public final void reset(Integer playId) {
        this.playId = playId;
    }
}
