/*
 * Stand-in for mapsforge 0.3's MapView, with only the members this app calls.
 * It keeps a centre and zoom level (g), projects with Web Mercator (o) and draws
 * its overlays on a plain background: no map tiles are rendered.
 */
package org.mapsforge.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.android.maps.c.Overlay;

public class MapView extends View {
    private final g position = new g(this);
    private final o projection = new o(this);
    private final FrameBuffer frameBuffer = new FrameBuffer();
    public final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();

    public MapView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public g getMapViewPosition() {
        return position;
    }

    public o getProjection() {
        return projection;
    }

    public FrameBuffer getFrameBuffer() {
        return frameBuffer;
    }

    /** Redraws the map. */
    public void a() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xfff2efe9);
        canvas.save();
        canvas.concat(frameBuffer.matrix);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, projection);
        }
        canvas.restore();
    }
}
