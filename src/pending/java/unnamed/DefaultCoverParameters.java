/*
 * Immutable value grouping the colors, fill, pattern and title settings of a default cover.
 * Equality, hashing and the text form all cover the same six fields.
 */
package unnamed;

public final class DefaultCoverParameters {
    public final CoverColor primaryCoverColor;
    public final CoverColor secondaryCoverColor;
    public final CoverFillType fillType;
    public final CoverImagePattern imagePattern;
    public final CoverTitleFont coverTitleFont;
    public final CoverTitlePosition coverTitlePosition;

    public DefaultCoverParameters(CoverColor primaryCoverColor, CoverColor secondaryCoverColor, CoverFillType fillType, CoverImagePattern imagePattern, CoverTitleFont coverTitleFont, CoverTitlePosition coverTitlePosition) {
        // Each argument is checked by its parameter name before any field is assigned.
        Preconditions.checkNotNullParameter(primaryCoverColor, "primaryCoverColor");
        Preconditions.checkNotNullParameter(secondaryCoverColor, "secondaryCoverColor");
        Preconditions.checkNotNullParameter(fillType, "fillType");
        Preconditions.checkNotNullParameter(imagePattern, "imagePattern");
        Preconditions.checkNotNullParameter(coverTitleFont, "coverTitleFont");
        Preconditions.checkNotNullParameter(coverTitlePosition, "coverTitlePosition");
        this.primaryCoverColor = primaryCoverColor;
        this.secondaryCoverColor = secondaryCoverColor;
        this.fillType = fillType;
        this.imagePattern = imagePattern;
        this.coverTitleFont = coverTitleFont;
        this.coverTitlePosition = coverTitlePosition;
    }

    @Override
    public final boolean equals(Object other) {
        // Returns early when an object is compared with itself, skipping the field checks.
        if (this == other) {
            return true;
        }
        // instanceof also rejects null, and because the class is final no subclass can break
        // symmetry.
        if (!(other instanceof DefaultCoverParameters)) {
            return false;
        }
        DefaultCoverParameters defaultCoverParameters = (DefaultCoverParameters) other;
        // Fields are compared by reference, not with equals, in declaration order, and the first
        // mismatch returns false.
        if (this.primaryCoverColor != defaultCoverParameters.primaryCoverColor) {
            return false;
        }
        if (this.secondaryCoverColor != defaultCoverParameters.secondaryCoverColor) {
            return false;
        }
        if (this.fillType != defaultCoverParameters.fillType) {
            return false;
        }
        if (this.imagePattern != defaultCoverParameters.imagePattern) {
            return false;
        }
        if (this.coverTitleFont != defaultCoverParameters.coverTitleFont) {
            return false;
        }
        if (this.coverTitlePosition != defaultCoverParameters.coverTitlePosition) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // This is a 31-multiplier chain starting from primaryCoverColor:
        // ((((p*31+s)*31+f)*31+i)*31+t)*31+c, wrapping on int overflow. If every field hash were
        // 1, the running values are 32, 993, 30784, 954305, then 29583456. Fields that are the
        // same reference give equal hashes, so this agrees with equals.
        return this.coverTitlePosition.hashCode() + ((this.coverTitleFont.hashCode() + ((this.imagePattern.hashCode() + ((this.fillType.hashCode() + ((this.secondaryCoverColor.hashCode() + (this.primaryCoverColor.hashCode() * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Names all six fields in declaration order, each shown through its own toString.
        return "DefaultCoverParameters(primaryCoverColor=" + this.primaryCoverColor + ", secondaryCoverColor=" + this.secondaryCoverColor + ", fillType=" + this.fillType + ", imagePattern=" + this.imagePattern + ", coverTitleFont=" + this.coverTitleFont + ", coverTitlePosition=" + this.coverTitlePosition + ")";
    }
}
