/*
 * Plays animated GIFs decoded with android.graphics.Movie. On each draw it picks the frame that
 * matches the elapsed uptime, stretches it to the view's size, then requests another draw. A movie
 * can come from a raw resource id, an asset path, a given stream, or a built-in resource when no
 * stream is given. Each load updates the width, height and duration that onDraw uses for scaling.
 * movieShow plays a list of raw ids in turn: a background thread sleeps through each movie's
 * duration and posts the next load to the Handler's thread. When the appended -1 end marker is
 * reached, it hides the given view group.
 */
package com.velvazo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class gifPlay extends View {

    public int idMovie;
    private InputStream gifInputStream;
    private Movie gifMovie;
    /**
     * Width and height divide the view size in onDraw; movieShow's thread reads the duration to
     * time each slide.
     */
    private int movieWidth, movieHeight;
    private long movieDuration;
    /**
     * Uptime of the first draw, where 0 means not started. It is not reset on a new load, so a new
     * movie's frame is still counted from this start, taken modulo its own duration.
     */
    private long movieStart;
    /**
     * This view's slide index. movieShow resets it to 0, and its thread waits on it.
     */
    volatile int numberMovie=0;

    public gifPlay(Context context) {
        super(context);
        init(context);
    }
    public gifPlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public gifPlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public gifPlay(Context context, InputStream stream) {
        super(context);
        gifInputStream = stream;
        init(context);
    }
    public gifPlay(Context context, int idRaw) {
        super(context);
        idMovie = idRaw;
        // The stream opened here is decoded and then closed by init.
        gifInputStream = context.getResources().openRawResource(idMovie);
        init(context);
    }
    /**
     * Decodes the stream a constructor set, or else man_on_scale, and closes it. Width, height and
     * duration come from it until a later load.
     */
    private void init(Context context) {
        setFocusable(true);
        if (null == gifInputStream)
            gifInputStream = context.getResources().openRawResource(R.drawable.man_on_scale);
        gifMovie = Movie.decodeStream(gifInputStream);
        try { gifInputStream.close(); } catch (IOException e) { e.printStackTrace(); }
        movieWidth = gifMovie.width();
        movieHeight = gifMovie.height();
        movieDuration = gifMovie.duration();
    }

    public void loadGIFResource(Context context, int idRaw) {
        // Switches to a software layer because Movie drawing is not supported on
        // hardware-accelerated canvases.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        idMovie = idRaw;
        // -1 clears the movie, so onDraw stops drawing and stops invalidating, while the old
        // width, height and duration stay as they were.
        if (-1 != idMovie) {
            gifInputStream = context.getResources().openRawResource(idMovie);
            gifMovie = Movie.decodeStream(gifInputStream);
            try { gifInputStream.close(); } catch (IOException e) { e.printStackTrace(); }
            movieWidth = gifMovie.width();
            movieHeight = gifMovie.height();
            movieDuration = gifMovie.duration();
        }
        else {
            gifInputStream = null;
            gifMovie = null;
        }
    }

    /**
     * Replaces the movie, with its width, height and duration. On IOException the previous movie
     * stays.
     */
    public void loadGIFAsset(Context context, String strPath) {
        try (InputStream is = context.getResources().getAssets().open(strPath)) {
            gifMovie = Movie.decodeStream(is);
            movieWidth = gifMovie.width();
            movieHeight = gifMovie.height();
            movieDuration = gifMovie.duration();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getMovieWidth() {
        return movieWidth;
    }

    public void setMovieWidth(int movieWidth) {
        this.movieWidth = movieWidth;
    }

    public int getMovieHeight() {
        return movieHeight;
    }

    public void setMovieHeight(int movieHeight) {
        this.movieHeight = movieHeight;
    }

    public long getMovieDuration() {
        return movieDuration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();

        // The view size divided by the movie size; for example a 400x200 view showing a 200x100
        // movie scales by 2 on both axes.
        float fSizeX = (float)getWidth() / (float)getMovieWidth();
        float fSizeY =(float) getHeight() / (float)getMovieHeight();
        canvas.scale(fSizeX ,fSizeY);

        if (0 == movieStart) {   // first time
            movieStart = now;
        }
        if(gifMovie != null) {
            int dur = gifMovie.duration();
            // A zero duration is treated as 1000 ms so the modulo below never divides by zero.
            if (dur == 0) {
                dur = 1000;
            }
            // For example, 2500 ms after the first draw with a duration of 1000 gives frame time
            // 500.
            int relTime = (int) ((now - movieStart) % dur);
            gifMovie.setTime(relTime);
            // The offset of 10,10 is in movie units, so after scaling it moves the frame by 10
            // times the scale factor.
            gifMovie.draw(canvas, 10, 10);
            // Asks for the next frame at once, so animation keeps going only while a movie is set.
            invalidate();
        }
    }

    /**
     * Changes the caller's list by adding -1, so the list must be mutable. The Handler is tied to
     * the calling thread's Looper, so this must be called from a thread that has one.
     */
    public void movieShow(final Context context, final List<Integer> slideList, final ViewGroup viewGroupToHide) {
        if (null != slideList && 0 < slideList.size()) {
            final Handler handler = new Handler();
            // End marker: when it is loaded, the movie is cleared, and because it is the last
            // index viewGroupToHide is hidden.
            slideList.add(-1);
            numberMovie=0;
            loadGIFResource(context, slideList.get(numberMovie));   // move to next movie
            ++numberMovie;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread starts at index 1. For example [a, b] becomes [a, b, -1]: a is
                    // shown, the thread sleeps a's duration and posts b; after b is loaded it
                    // sleeps b's duration and posts -1, which clears the movie and hides the
                    // group.
                    for (int i = numberMovie; i < slideList.size(); i++) {
                        // Waits for the posted load of the slide before, so that its duration is slept.
                        while (numberMovie < i) SystemClock.sleep(10);
                        // Sleeps for whatever movie was loaded last, so each slide stays on screen
                        // for one run of its own animation.
                        SystemClock.sleep(getMovieDuration());
                        //Делаем задержку, чтобы показать следующую анимацию картинок,
                        //Иначе види только последнюю.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (numberMovie < slideList.size()) {
                                    loadGIFResource(context, slideList.get(numberMovie));   // move to next movie
                                }
                                // True only when the -1 marker has just been loaded, since it is
                                // the last entry.
                                if (numberMovie == (slideList.size() - 1)) {
                                    viewGroupToHide.setVisibility(View.GONE);
                                }
                                ++numberMovie;
                            }
                        }, 0);
                    }
                }
            }).start();
        }
    }
}
