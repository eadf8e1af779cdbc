package video.model;

import java.util.List;

/**
 * One sprite of a composition: refId is the key of its image (ending in ".matte" for a mask
 * layer), name the key of the mask applied to it, if any, and frames one keyframe per frame.
 */
public final class Layer {
    private final String name;
    private final String refId;
    private final List<LayerKeyframe> frames;

    public Layer(String name, String refId, List<LayerKeyframe> frames) {
        this.name = name;
        this.refId = refId;
        this.frames = frames;
    }

    public final String getName() {
        return name;
    }

    public final String getRefId() {
        return refId;
    }

    public final List<LayerKeyframe> getFrames() {
        return frames;
    }
}
