/*
 * Builds, for one frame, a list of LayerItem entries from the layers of a RegisteredService
 * composition, and fits the composition size to a canvas through a ScaleCalculator. buildLayers
 * takes items from a pool sized by the layer count and fills each with a layer's name, refId and
 * keyframe for that frame. recycleLayers returns a used list to the pool so that later calls reuse
 * those objects.
 */
package app.video.render;

import android.graphics.Canvas;
import android.widget.ImageView;

import androidx.core.util.Pools;

import video.drawable.RegisteredService;

import video.model.Layer;

import video.model.LayerKeyframe;

import app.scale.ScaleCalculator;

import java.util.ArrayList;
import java.util.Iterator;


public class LayerRenderer {

    private final ScaleCalculator renderer;
    private final RegisteredService composition;
    private final Pools.SimplePool<LayerItem> layerPool;

    public LayerRenderer(RegisteredService videoItem) {
        composition = videoItem;
        renderer = new ScaleCalculator();
        // The max keeps the pool size positive for a composition with no layers, as SimplePool
        // rejects sizes below 1.
        int ps = Math.max(1, videoItem.getLayers().size());
        layerPool = new Pools.SimplePool<>(ps);
    }


    /**
     * Releasing an instance already in the pool throws, so a list must not be recycled twice;
     * items beyond the pool's capacity are dropped.
     */
    public final void recycleLayers(ArrayList<LayerItem> layerItems) {
        Iterator<LayerItem> it = layerItems.iterator();
        while (it.hasNext()) {
            layerPool.release(it.next());
        }
    }

    /**
     * A layer counts only when frame is in [0, its frame count), so frame 30 skips a 30-frame
     * layer. Layers with a null refId are skipped, and matte layers are kept even at zero alpha.
     * Output order follows the composition's layer order.
     */
    public final ArrayList<LayerItem> buildLayers(int frame) {
        ArrayList items = new ArrayList();

        for (Layer layer : this.composition.getLayers()) {
            if (frame >= 0 && frame < layer.getFrames().size()) {
                LayerItem item = null;
                String lRefId = layer.getRefId();

                // 非遮罩图层在透明度不大于 0 时跳过
                if (lRefId == null || !lRefId.endsWith(".matte") && ((LayerKeyframe) layer.getFrames().get(frame)).getAlpha() <= (double) 0.0F) {
                    item = null;
                } else {
                    item = (LayerItem) layerPool.acquire();
                    if (item == null) {
                        item = new LayerItem();
                    }

                    item.setName(layer.getName());
                    item.setRefId(layer.getRefId());
                    item.setKeyframe((LayerKeyframe) layer.getFrames().get(frame));
                }

                if (item != null) {
                    items.add(item);
                }
            }
        }

        return items;
    }

    public void draw(final Canvas canvas,
                     final int currentFrame,
                     final ImageView.ScaleType scaleType) {
        // Only computes the fit from the canvas size, the composition size and the scale type;
        // nothing is painted on the canvas here.
        renderer.computeFit(
                canvas.getWidth(),
                canvas.getHeight(),
                (float) this.composition.getSize().getWidth(),
                (float) this.composition.getSize().getHeight(),
                scaleType
        );
    }

    public final ScaleCalculator getRenderer() { return this.renderer; }

    public final RegisteredService getComposition() { return this.composition; }

    public final class LayerItem {
        private String name = null;
        private String refId = null;
        private LayerKeyframe keyframe = (LayerKeyframe) null;

        /**
         * Throws when no keyframe was set; items returned by buildLayers always have one.
         */
        public final LayerKeyframe getKeyframe() {
            LayerKeyframe kf = this.keyframe;
            if (kf == null) {
                throw new NullPointerException();
            }

            return kf;
        }

        public final String getRefId() { return this.refId; }

        public final String getName() { return this.name; }

        public final void setKeyframe(LayerKeyframe keyframe) { this.keyframe = keyframe; }

        public final void setRefId(String refId) { this.refId = refId; }

        public final void setName(String name) { this.name = name; }
    }
}
