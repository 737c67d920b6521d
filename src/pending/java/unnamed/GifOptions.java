package unnamed;

/** Options for decoding GIF images. */
public abstract class GifOptions {
  /** Format to decode the frame of a GIF. */
  public static final h00 decodeFormat = h00.a(
        xp.c,
        "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat");

  /** Disable GIF animation. */
  public static final h00 disableAnimation = h00.a(
        false,
        "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");
}
