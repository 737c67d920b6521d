/*
 * Plays an animated image one frame at a time. The constructor builds a single bitmap request,
 * with caching off and a size override, and reuses it for every frame. scheduleNext loads the next
 * frame into a FrameTarget timed by the duration of the frame now showing. onFrameReady makes that
 * frame current, updates the registered drawables and sends the previous frame to the main-thread
 * handler, then schedules again. isRunning marks a load in flight, isStarted gates scheduling,
 * pendingFrame holds a frame that arrived while stopped, and isPending diverts each arriving frame
 * to the handler.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

public final class FrameLoader {
   public final FrameSequence frameSequence;
   public ImageRequest frameRequest;
   public final RequestManager frameState;
   public final Handler handler;
   public boolean isRunning;
   public boolean isStarted;
   public Bitmap fallbackBitmap;
   public FrameTarget pendingFrame;
   public FrameTarget currentFrame;
   public FrameTarget nextFrame;
   public boolean isPending;
   public final BitmapPool bitmapPool;
   public final ArrayList callbacks;

   public FrameLoader(ImageLoader loader, FrameSequence frameSequence, int scaleArgWidthPx, int scaleArgHeightPx, Bitmap fallbackBitmap) {
      Strategy strategy = Strategy.INSTANCE;
      BitmapPool pool = loader.bitmapPool;
      ContextWrapper loaderContext = loader.glideContext;
      RequestManager requestManager = ImageLoader.requestManagerFor(loaderContext.getBaseContext());
      RequestManager bitmapManager = ImageLoader.requestManagerFor(loaderContext.getBaseContext());
      bitmapManager.getClass();
      Context managerContext = bitmapManager.context;
      ImageLoader managerLoader = bitmapManager.imageLoader;
      ImageRequest bitmapRequest = new ImageRequest(managerLoader, bitmapManager, Bitmap.class, managerContext).apply(RequestManager.DECODE_BITMAP);
      ModeFlags cacheMode = ModeFlags.OFF;
      // Each frame request skips the disk cache and the memory cache, uses the animation pool and
      // decodes at the given width and height.
      ImageRequest requestBuilder = bitmapRequest.apply(((RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions().diskCacheStrategy(cacheMode)).useAnimationPool()).skipMemoryCache()).override(scaleArgWidthPx, scaleArgHeightPx));
      this.callbacks = new ArrayList();
      this.frameState = requestManager;
      FrameHandlerCallback handlerCallback = new FrameHandlerCallback(this, 0);
      // Frame messages are handled on the main thread through this callback.
      Handler handler = new Handler(Looper.getMainLooper(), handlerCallback);
      this.bitmapPool = pool;
      this.handler = handler;
      this.frameRequest = requestBuilder;
      this.frameSequence = frameSequence;
      this.fallbackBitmap = fallbackBitmap;
      // The transform is applied on top of the request that was already built, so every frame
      // request carries it.
      this.frameRequest = this.frameRequest.apply(new RequestOptions().transform(strategy, true));
   }

   public final Bitmap getCurrentBitmap() {
      FrameTarget m = this.currentFrame;
      // Until a frame has loaded, the fallback bitmap is shown.
      Bitmap bitMap = m != null ? m.bitmap : this.fallbackBitmap;
      return bitMap;
   }

   public final void scheduleNext() {
      int parseState;
      FrameSequence sequence;
      // Nothing happens while stopped or while a load is in flight, so at most one frame load is
      // outstanding.
      if (this.isStarted && !this.isRunning) {
         FrameTarget cacheTarget1 = this.pendingFrame;
         // A frame that arrived while stopped is delivered first, before any new load begins.
         if (cacheTarget1 != null) {
            this.pendingFrame = null;
            this.onFrameReady(cacheTarget1);
            return;
         }

         this.isRunning = true;
         sequence = this.frameSequence;
         ParseState state = sequence.parseState;
         parseState = state.end;
         int delay = 0;
         int index;
         // The delay is the duration of the frame now showing; it stays 0 when no frames are
         // parsed or the index is negative.
         if (parseState > 0 && (index = sequence.currentIndex) >= 0) {
            delay = index >= 0 && index < parseState ? ((FrameMeta) state.children.get(index)).duration : -1;
         }

         long schedule = SystemClock.uptimeMillis() + (long) delay;
         // Advances with wrap-around: with 3 frames, index 2 becomes 0.
         sequence.currentIndex = (sequence.currentIndex + 1) % sequence.parseState.end;
         this.nextFrame = new FrameTarget(handler, sequence.currentIndex, schedule);
         ImageRequest currentBuilder = this.frameRequest;
         // A random signature gives each frame load a distinct cache key, so an earlier result is
         // not returned again.
         SignatureKey cacheBuster = new SignatureKey(Math.random());
         RequestOptions signature = (RequestOptions) new RequestOptions().signature(cacheBuster);
         ImageRequest cacheKey = currentBuilder.apply(signature);
         cacheKey.model = sequence;
         cacheKey.isModelSet = true;
         // The target is filled on the direct executor, and the load time is carried in the
         // FrameTarget's schedule value.
         cacheKey.into(this.nextFrame, cacheKey, RequestExecutors.DIRECT);
      }

   }

   public final void onFrameReady(FrameTarget m) {
      this.isRunning = false;
      // While pending, an arriving frame is handed to the handler as message 2 and not displayed.
      if (this.isPending) {
         this.handler.obtainMessage(2, m).sendToTarget();
      } else {
         if (!this.isStarted) {
            // Stopped: the frame is kept and shown by the next scheduleNext.
            this.pendingFrame = m;
         } else {
            // A frame without a bitmap is not displayed, but the next load is still scheduled.
            if (m.bitmap != null) {
               if (this.fallbackBitmap != null) {
                  // The fallback bitmap goes back to the pool once a real frame replaces it.
                  this.bitmapPool.put(this.fallbackBitmap);
                  this.fallbackBitmap = null;
               }

               FrameTarget prev = this.currentFrame;
               this.currentFrame = m;
               ArrayList callbacks = this.callbacks;

               for (int i = callbacks.size() - 1; i >= 0; --i) {
                  AnimatedDrawable callback = (AnimatedDrawable) (DrawableHolder) callbacks.get(i);
                  Drawable.Callback cb = callback.getCallback();

                  // Follows nested drawable callbacks up to the outermost one; a null result means
                  // the drawable is not attached to anything, so it is stopped.
                  while (cb instanceof Drawable) {
                     cb = ((Drawable) cb).getCallback();
                  }

                  if (cb == null) {
                     callback.stop();
                     callback.invalidateSelf();
                  } else {
                     callback.invalidateSelf();
                     FrameLoader owner = (FrameLoader) callback.state.frameLoader;
                     FrameTarget ownerFrame = owner.currentFrame;
                     int frameIndex = ownerFrame != null ? ownerFrame.index : -1;
                     // One loop is counted each time the owning loader's current frame is the last
                     // index.
                     if (frameIndex == owner.frameSequence.parseState.end - 1) {
                        callback.loopIteration += 1;
                     }

                     int limit = callback.loopLimit;
                     // A loop limit of -1 means repeat without end; otherwise playback stops once
                     // the count reaches the limit.
                     if (limit != -1 && callback.loopIteration >= limit) {
                        callback.stop();
                     }
                  }
               }

               if (prev != null) {
                  // The replaced frame is sent to the handler as message 2 instead of being
                  // dropped here.
                  this.handler.obtainMessage(2, prev).sendToTarget();
               }
            }

            this.scheduleNext();
         }
      }
   }
}
