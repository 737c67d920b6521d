/*
 * Holds a color as CAM16 hue, chroma and lightness plus CAM16-UCS coordinates, converting from an
 * ARGB int, from given J, C and h values, and back to ARGB. Both factory methods use
 * ColorViewingConditions.DEFAULT, while toXyz takes the conditions as an argument, so a round trip
 * uses the same conditions only when DEFAULT is passed back. The forward path linearizes sRGB,
 * maps it to XYZ and then to CAM16 cone space with matrices held by ByteReader, applies chromatic
 * adaptation and response compression, and derives the appearance values. toXyz runs the same
 * steps in reverse. transformPoint reuses the six fields as parameters of a point transform.
 */
package unnamed;

import android.graphics.Color;

public final class Cam16Color {
    /**
     * lightnessPrime, aStar and bStar are the UCS J*, a* and b* derived from lightness, chroma and
     * hue; all fields are public and non-final, so changing one leaves the others stale.
     */
    public float aStar;
    public float bStar;
    public float chroma;
    public float hue;
    public float lightness;
    public float lightnessPrime;

    public Cam16Color(float hue, float chroma, float lightness, float lightnessPrime, float aStar, float bStar) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.lightnessPrime = lightnessPrime;
        this.aStar = aStar;
        this.bStar = bStar;
    }

    public static Cam16Color fromArgb(int argb) {
        ColorViewingConditions referenceField = ColorViewingConditions.DEFAULT;
        float red = ByteReader.linearized(Color.red(argb));
        float green = ByteReader.linearized(Color.green(argb));
        float blue = ByteReader.linearized(Color.blue(argb));
        float[][] srgbToXyz = ByteReader.srgbToXyz;
        float x = srgbToXyz[0][0] * red + srgbToXyz[0][1] * green + srgbToXyz[0][2] * blue;
        float y = srgbToXyz[1][0] * red + srgbToXyz[1][1] * green + srgbToXyz[1][2] * blue;
        float z = srgbToXyz[2][0] * red + srgbToXyz[2][1] * green + srgbToXyz[2][2] * blue;
        float[][] xyzToCam = ByteReader.xyzToCam16Rgb;
        float rC = xyzToCam[0][0] * x + xyzToCam[0][1] * y + xyzToCam[0][2] * z;
        float gC = xyzToCam[1][0] * x + xyzToCam[1][1] * y + xyzToCam[1][2] * z;
        float bC = xyzToCam[2][0] * x + xyzToCam[2][1] * y + xyzToCam[2][2] * z;
        float[] rgbDiscount = referenceField.rgbDiscount;
        float luminanceRoot = referenceField.luminanceAdaptationRoot;
        float surround = referenceField.surroundFactor;
        float achromaticWhite = referenceField.whiteAchromatic;
        float rD = rgbDiscount[0] * rC;
        float gD = rgbDiscount[1] * gC;
        float bD = rgbDiscount[2] * bC;
        float luminance = referenceField.luminanceAdaptation;
        // Response compression: each adapted component is scaled by luminance adaptation, raised
        // to 0.42 and mapped through 400x/(x + 27.13), which keeps its magnitude below 400; the
        // sign is restored separately because the power needs a non-negative base.
        float rAF = (float) Math.pow(Math.abs(rD) * luminance / 100.0d, 0.42d);
        float gAF = (float) Math.pow(Math.abs(gD) * luminance / 100.0d, 0.42d);
        float bAF = (float) Math.pow(Math.abs(bD) * luminance / 100.0d, 0.42d);
        float rA = Math.signum(rD) * 400.0f * rAF / (rAF + 27.13f);
        float gA = Math.signum(gD) * 400.0f * gAF / (gAF + 27.13f);
        float bA = Math.signum(bD) * 400.0f * bAF / (bAF + 27.13f);
        double blueAdapted = bA;
        float redGreen = (float) (gA * -12.0d + rA * 11.0d + blueAdapted) / 11.0f;
        float yellowBlue = (float) (rA + gA - blueAdapted * 2.0d) / 9.0f;
        float greenScaled = gA * 20.0f;
        float chromaDenominator = (21.0f * bA + (rA * 20.0f + greenScaled)) / 20.0f;
        float achromaticResponse = (rA * 40.0f + greenScaled + bA) / 20.0f;
        // atan2 returns -180..180 degrees, so negative hues are wrapped, e.g. -30 becomes 330,
        // leaving the hue in [0, 360).
        float degrees = (float) Math.atan2(yellowBlue, redGreen) * 180.0f / 3.1415927f;
        if (degrees < 0.0f) {
            degrees += 360.0f;
        } else if (degrees >= 360.0f) {
            degrees -= 360.0f;
        }
        float hueRadians = 3.1415927f * degrees / 180.0f;
        float lightness = (float) Math.pow(achromaticResponse * referenceField.brightnessInduction / achromaticWhite, referenceField.exponentBase * surround) * 100.0f;
        Math.sqrt(lightness / 100.0f);
        float whitePlusFour = achromaticWhite + 4.0f;
        // Hues below 20.14 degrees are shifted up by 360 before the cosine; since 360 degrees is a
        // full period, the result is unchanged.
        float chromaFactor = (float) (Math.cos((degrees < 20.14d ? 360.0f + degrees : degrees) * 3.141592653589793d / 180.0d + 2.0d) + 3.8d)
                * 0.25f * 3846.1538f * referenceField.chromaticSurround * referenceField.chromaInduction * (float) Math.sqrt(yellowBlue * yellowBlue + redGreen * redGreen) / (chromaDenominator + 0.305f);
        float alpha = (float) Math.pow(1.64d - Math.pow(0.29d, referenceField.backgroundRatio), 0.73d) * (float) Math.pow(chromaFactor, 0.9d);
        // Chroma scales alpha by the square root of lightness/100, so a lightness of 0 yields a
        // chroma of 0.
        float chroma = alpha * (float) Math.sqrt(lightness / 100.0d);
        Math.sqrt(alpha * surround / whitePlusFour);
        // Colorfulness (chroma times luminanceAdaptationRoot) is compressed logarithmically;
        // 43.85965 is 1/0.0228, so a small colorfulness gives a nearly equal result.
        float log = (float) Math.log(luminanceRoot * chroma * 0.0228f + 1.0f) * 43.85965f;
        // J* = 1.7J/(1 + 0.007J); e.g. a lightness of 50 gives 85/1.35, about 62.96.
        return new Cam16Color(degrees, chroma, lightness, 1.7f * lightness / (0.007f * lightness + 1.0f), log * (float) Math.cos(hueRadians), log * (float) Math.sin(hueRadians));
    }

    /**
     * Builds the color straight from lightness, chroma and hue in degrees without range checks,
     * computing only the UCS coordinates; e.g. hue 90 puts the whole compressed colorfulness in
     * bStar and about zero in aStar.
     */
    public static Cam16Color fromJch(float lightnessParam, float chroma, float hue) {
        ColorViewingConditions referenceField = ColorViewingConditions.DEFAULT;
        double lightnessRatio = lightnessParam / 100.0d;
        Math.sqrt(lightnessRatio);
        float whitePlusFour = referenceField.whiteAchromatic + 4.0f;
        float colorfulness = referenceField.luminanceAdaptationRoot * chroma;
        Math.sqrt(chroma / (float) Math.sqrt(lightnessRatio) * referenceField.surroundFactor / whitePlusFour);
        float log = (float) Math.log(colorfulness * 0.0228d + 1.0d) * 43.85965f;
        double hueRadians = 3.1415927f * hue / 180.0f;
        float aStar = log * (float) Math.cos(hueRadians);
        float bStar = log * (float) Math.sin(hueRadians);
        return new Cam16Color(hue, chroma, lightnessParam, 1.7f * lightnessParam / (0.007f * lightnessParam + 1.0f), aStar, bStar);
    }

    /**
     * Reads a point from matrixPointBuffer[0..1] and overwrites it in place, so the buffer needs
     * at least two elements. worldX and worldY map from 0..1 to -1..1, e.g. 0.75 gives 0.5. The
     * point shifts by lightness and lightnessPrime plus hue and chroma times those values. Then
     * (dim0, dim1) scaled by them is rotated by bStar plus 90 degrees, multiplied by aStar
     * converted to radians and added. At 0.5, 0.5 only the lightness shifts remain.
     */
    public void transformPoint(float worldX, float worldY, int dim0, int dim1, float[] matrixPointBuffer) {
        float pointX = matrixPointBuffer[0];
        float pointY = matrixPointBuffer[1];
        float worldXAdjust = (worldX - 0.5f) * 2.0f;
        float worldYAdjust = (worldY - 0.5f) * 2.0f;
        float out1 = pointX + this.lightness + (this.hue * worldXAdjust);
        float out2 = pointY + this.lightnessPrime + (this.chroma * worldYAdjust);
        float cosrt = (float) Math.toRadians(this.bStar);
        float sinrt = (float) Math.toRadians(this.aStar);
        float outMatrixX = (float) ((Math.sin(cosrt) * (-dim0 * worldXAdjust)) - (Math.cos(cosrt) * (dim1 * worldYAdjust)));
        float outMatrixY = (float) ((Math.cos(cosrt) * (dim0 * worldXAdjust)) - (Math.sin(cosrt) * (dim1 * worldYAdjust)));
        matrixPointBuffer[0] = (outMatrixX * sinrt) + out1;
        matrixPointBuffer[1] = (sinrt * outMatrixY) + out2;
    }

    /**
     * Inverts fromArgb under the given conditions and returns the ARGB int that
     * ColorConversions.argbFromXyz builds from the recovered XYZ.
     */
    public int toXyz(ColorViewingConditions referenceField) {
        float alpha;
        float lightness = this.lightness;
        float chroma = this.chroma;
        // Zero chroma or lightness sets alpha to 0 instead of dividing by sqrt(0); t and gamma
        // then become 0, giving a neutral gray of the requested lightness.
        if (chroma == 0.0f || lightness == 0.0f) {
            alpha = 0.0f;
        } else {
            alpha = chroma / (float) Math.sqrt(lightness / 100.0d);
        }
        // Undoes the chroma step of fromArgb: 1.1111 is 1/0.9, reversing the 0.9 power applied
        // there to the chroma factor.
        float t = (float) Math.pow(alpha / Math.pow(1.64d - Math.pow(0.29d, referenceField.backgroundRatio), 0.73d), 1.1111111111111112d);
        double hueRadians = this.hue * 3.1415927f / 180.0f;
        float eccentricity = (float) (Math.cos(2.0d + hueRadians) + 3.8d) * 0.25f;
        float achromatic = referenceField.whiteAchromatic * (float) Math.pow(lightness / 100.0d, 1.0d / referenceField.surroundFactor / referenceField.exponentBase);
        float p1 = eccentricity * 3846.1538f * referenceField.chromaticSurround * referenceField.chromaInduction;
        float p2 = achromatic / referenceField.brightnessInduction;
        float sin = (float) Math.sin(hueRadians);
        float cos = (float) Math.cos(hueRadians);
        float gamma = (0.305f + p2) * 23.0f * t / (t * 108.0f * sin + (11.0f * t * cos + p1 * 23.0f));
        float redGreen = cos * gamma;
        float yellowBlue = gamma * sin;
        float p2Scaled = p2 * 460.0f;
        float rA = (288.0f * yellowBlue + (451.0f * redGreen + p2Scaled)) / 1403.0f;
        float gA = (p2Scaled - 891.0f * redGreen - 261.0f * yellowBlue) / 1403.0f;
        float bA = (p2Scaled - redGreen * 220.0f - yellowBlue * 6300.0f) / 1403.0f;
        // Inverts the response compression by solving 400x/(x + 27.13) = |a| for x and raising it
        // to 1/0.42 (2.380952); an |a| above 400 makes the quotient negative, which max clamps to
        // 0.
        float rCBase = (float) Math.max(0.0d, Math.abs(rA) * 27.13d / (400.0d - Math.abs(rA)));
        float signum = Math.signum(rA);
        float luminanceScale = 100.0f / referenceField.luminanceAdaptation;
        float rC = signum * luminanceScale * (float) Math.pow(rCBase, 2.380952380952381d);
        float gCBase = (float) Math.max(0.0d, Math.abs(gA) * 27.13d / (400.0d - Math.abs(gA)));
        float gC = Math.signum(gA) * luminanceScale * (float) Math.pow(gCBase, 2.380952380952381d);
        float bCBase = (float) Math.max(0.0d, Math.abs(bA) * 27.13d / (400.0d - Math.abs(bA)));
        float bC = Math.signum(bA) * luminanceScale * (float) Math.pow(bCBase, 2.380952380952381d);
        float[] rgbDiscount = referenceField.rgbDiscount;
        // Dividing by rgbDiscount undoes the chromatic adaptation multiply done in fromArgb.
        float rF = rC / rgbDiscount[0];
        float gF = gC / rgbDiscount[1];
        float bF = bC / rgbDiscount[2];
        float[][] camToXyz = ByteReader.cam16RgbToXyz;
        float x = camToXyz[0][0] * rF + camToXyz[0][1] * gF + camToXyz[0][2] * bF;
        float y = camToXyz[1][0] * rF + camToXyz[1][1] * gF + camToXyz[1][2] * bF;
        float z = rF * camToXyz[2][0] + gF * camToXyz[2][1] + bF * camToXyz[2][2];
        return ColorConversions.argbFromXyz(x, y, z);
    }

    /**
     * Leaves all six fields at 0.
     */
    public Cam16Color() {}
}
