/*
 * Scores how well a byte stream fits a character model, with running counts kept across successive
 * encodeBlock calls. Each byte becomes a rank through the model's order table, and consecutive low
 * ranks are tallied into a four-bucket histogram through the model's pair table.
 * getCompressionRatio turns the counts into a confidence, and encodeBlock settles the mode from
 * it. Call reset before reusing an instance on new input.
 */
package unnamed;

public final class AdaptiveCompressor extends Big5Decoder {
    public final Big5Decoder fallback;
    public final int[] histogram;
    public int mode;
    public final CharModel model;
    public final boolean reversed;
    public int codedCount;
    public int lowCount;
    public short previousByte;
    public int pairCount;

    public AdaptiveCompressor(LanguageModel model, boolean reversed, NestedDecoder fallbackDecoder) {
        this.model = model;
        this.reversed = reversed;
        this.fallback = fallbackDecoder;
        this.histogram = new int[4];
        reset();
    }

    public AdaptiveCompressor(CharModel model) {
        this.model = model;
        this.reversed = false;
        this.fallback = null;
        this.histogram = new int[4];
        reset();
    }

    @Override
    public final int encodeBlock(int length, byte[] bytes) {
        for (int i2 = 0; i2 < length; i2++) {
            int index = bytes[i2] & 255;
            CharModel charModel = this.model;
            short[] orderMap = charModel.orderMap;
            short s = orderMap[index];
            // Ranks below 250 count as coded, and ranks below 64 also count as low, so lowCount
            // never exceeds codedCount.
            if (s < 250) {
                this.codedCount++;
            }
            if (s < 64) {
                this.lowCount++;
                short s2 = this.previousByte;
                // previousByte is 255 after reset, so the first byte never forms a pair. reversed
                // swaps row and column in the 64-by-64 pair table.
                if (s2 < 64) {
                    this.pairCount++;
                    int[] counts = this.histogram;
                    if (!this.reversed) {
                        counts[charModel.pairCategories[(s2 * 64) + s]]++;
                    } else {
                        counts[charModel.pairCategories[(s * 64) + s2]]++;
                    }
                }
            }
            this.previousByte = s;
        }
        // The mode is decided only from mode 1 and only after more than 1024 pairs, so 2 or 3
        // sticks until reset.
        if (this.mode == 1 && this.pairCount > 1024) {
            float compressionRatio = getCompressionRatio();
            if (compressionRatio > 0.95f) {
                this.mode = 2;
            } else if (compressionRatio < 0.05f) {
                this.mode = 3;
            }
        }
        return this.mode;
    }

    @Override
    public final void reset() {
        this.mode = 1;
        this.previousByte = 255;
        for (int i = 0; i < 4; i++) {
            this.histogram[i] = 0;
        }
        this.pairCount = 0;
        this.codedCount = 0;
        this.lowCount = 0;
    }

    @Override
    public final String getEncodingName() {
        Big5Decoder decoder = this.fallback;
        if (decoder == null) {
            return this.model.charsetName;
        }
        return decoder.getEncodingName();
    }

    @Override
    public final float getCompressionRatio() {
        if (this.pairCount <= 0) {
            return 0.01f;
        }
        // With pairCount above zero a low rank was seen, so codedCount is nonzero. Example: 1800
        // of 2000 pairs in bucket 3, model ratio 0.9, 800 low of 1000 coded gives 0.9 / 0.9 * 0.8
        // = 0.8.
        float f = this.histogram[3] * 1.0f / this.pairCount / this.model.ratio * this.lowCount / this.codedCount;
        return f >= 1.0f ? 0.99f : f;
    }

    @Override
    public final int getMode() {
        return this.mode;
    }
}
