/*
 * Stands in for android.graphics.Movie under Robolectric with a GIF player on javax.imageio.
 * decodeStream reads each image once, composing it onto one ARGB canvas and keeping a Bitmap copy
 * of every composed state with its start time in milliseconds, and sets width, height and duration
 * in the same pass. setTime then moves an index over those start times, and both draw methods
 * paint the frame at that index, so only setTime changes what draw shows.
 */
package com.velvazo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part: Robolectric has no Movie, so GIFs are decoded here with javax.imageio.
 * Each frame is composed onto the frames before it; setTime picks the frame shown at that time.
 */
@Implements(Movie.class)
public class ShadowMovie {
    /**
     * One composed bitmap per GIF image, in file order.
     */
    private final List<Bitmap> frames = new ArrayList<>();
    /**
     * Start time in milliseconds of each frame, parallel to frames.
     */
    private final List<Integer> starts = new ArrayList<>();
    /**
     * current indexes frames and starts at 0, the first frame.
     */
    private int width, height, duration, current;

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        // A null stream, a file with no images and any error while reading all return null.
        if (is == null) return null;
        try (ImageInputStream in = ImageIO.createImageInputStream(is)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            int count = reader.getNumImages(true);
            if (count < 1) return null;
            // The Movie is built through reflection with a long argument of 1, and its shadow then
            // receives the decoded data.
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
            ShadowMovie shadow = Shadow.extract(movie);
            // The canvas takes the GIF's logical screen size, not the size of any single image.
            IIOMetadataNode screen = (IIOMetadataNode) ((IIOMetadataNode) reader.getStreamMetadata()
                    .getAsTree("javax_imageio_gif_stream_1.0")).getElementsByTagName("LogicalScreenDescriptor").item(0);
            shadow.width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
            shadow.height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
            BufferedImage canvas = new BufferedImage(shadow.width, shadow.height, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < count; i++) {
                IIOMetadataNode meta = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = (IIOMetadataNode) meta.getElementsByTagName("ImageDescriptor").item(0);
                // Each image is drawn at its own offset onto the canvas that still holds every
                // image before it.
                canvas.getGraphics().drawImage(reader.read(i),
                        Integer.parseInt(descriptor.getAttribute("imageLeftPosition")),
                        Integer.parseInt(descriptor.getAttribute("imageTopPosition")), null);
                // getRGB copies the pixels out, so later drawing on the canvas leaves this frame's
                // bitmap unchanged.
                int[] pixels = canvas.getRGB(0, 0, shadow.width, shadow.height, null, 0, shadow.width);
                shadow.frames.add(Bitmap.createBitmap(pixels, shadow.width, shadow.height, Bitmap.Config.ARGB_8888));
                // The start is recorded before the delay is added: delays of 10, 10 and 10 give
                // starts 0, 100 and 200 ms and a duration of 300.
                shadow.starts.add(shadow.duration);
                IIOMetadataNode control = (IIOMetadataNode) meta.getElementsByTagName("GraphicControlExtension").item(0);
                // delayTime counts hundredths of a second; an image without a control extension
                // adds no time.
                if (control != null) shadow.duration += 10 * Integer.parseInt(control.getAttribute("delayTime"));
            }
            return movie;
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }

    @Implementation
    protected int duration() {
        return duration;
    }

    @Implementation
    protected boolean setTime(int time) {
        // The last frame whose start is at or before time wins: with starts 0, 100, 200, time 150
        // gives frame 1, and any time from 200 on, even past the duration, stays on frame 2.
        int frame = 0;
        while (frame + 1 < starts.size() && starts.get(frame + 1) <= time) frame++;
        boolean changed = frame != current;
        current = frame;
        // True only when the frame shown changes.
        return changed;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        // Delegates to the four-argument draw with no paint.
        draw(canvas, x, y, null);
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y, Paint paint) {
        canvas.drawBitmap(frames.get(current), x, y, paint);
    }
}
