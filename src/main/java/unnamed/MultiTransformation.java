/*
 * Chains several resource transformations into one. transform feeds each step's output into the
 * next step in list order and releases intermediate results as it goes. The digest, equals and
 * hashCode all follow the list of steps, so two chains with equal steps in the same order count as
 * the same transformation.
 */
package unnamed;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class MultiTransformation implements ResourceTransformation {

	public final List transformations;

	public MultiTransformation(ResourceTransformation... transformations) {
		// An empty chain is rejected, so transform always runs at least one step and never returns
		// its input untouched.
		if (transformations.length == 0) {
			throw new IllegalArgumentException(
					"MultiTransformation must contain at least one Transformation");
		}
		this.transformations = Arrays.asList(transformations);
	}

	@Override
	public final ValueCache transform(Context context, ValueCache resource, int outWidth, int outHeight) {
		ValueCache previous = resource;
		for (Iterator iterator = this.transformations.iterator(); iterator.hasNext(); ) {
			ResourceTransformation transformation = ((ResourceTransformation) iterator.next());
			ValueCache transformed = transformation.transform(context, previous, outWidth, outHeight);
			// The previous result is released only if it is not the caller's input, which the
			// caller still owns, and not the object this step returned. For example, with steps A
			// then B, A's output is released after B runs unless B returned that same object.
			if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
				previous.release();
			}
			previous = transformed;
		}
		return previous;
	}

	@Override
	public final void updateDigest(MessageDigest messageDigest) {
		Iterator iterator = this.transformations.iterator();
		while (iterator.hasNext()) {
			((ResourceTransformation) iterator.next()).updateDigest(messageDigest);
		}
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof MultiTransformation) {
			MultiTransformation other = (MultiTransformation) o;
			return this.transformations.equals(other.transformations);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return this.transformations.hashCode();
	}
}
