/*
 * Groups small interface implementations: a version comparison between local and remote lookups,
 * and a stack-trace compressor for repeated frame cycles. It also has factories that return a new
 * object per call, an unwrapper, and a loader built from the registry's Uri-to-AssetFileDescriptor
 * loaders. No method keeps state in the instance.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.security.MessageDigest;
import java.util.HashMap;

public final class ResourceResolver implements DigestKeyUpdater, InjectProvider, ContextResolver, ModuleSelector, PoolObjectFactory, ModelLoaderProvider, StackTraceTrimmer, ValueAdapter {
	@Override
	public final Bounds compareResourceVersions(Context context, String providerName, Disposable2 resolver) {
		Bounds resultHolder = new Bounds(1);
		resultHolder.lower = resolver.lookupLocal(context, providerName);
		boolean isLowerReleased = resultHolder.lower == 0;
		resultHolder.upper = resolver.lookupRemote(context, providerName, true);
		boolean isUpperReleased = resultHolder.upper == 0;
		if (isLowerReleased && isUpperReleased) {
			resultHolder.result = 0;
		} else if (resultHolder.upper < resultHolder.lower) {
			resultHolder.result = -1;
		} else {
			resultHolder.result = 1;
		}
		return resultHolder;
	}

	@Override
	public final Object unwrapValue(Object input) {
		return ((ValueWrapper) input).unwrap();
	}

	@Override
	public final void updateDigest(byte[] digestKey, Object value, MessageDigest digest) {
	}

	@Override
	public final Object get() {
		return new StateHolder();
	}

	@Override
	public final Object getValue() {
		return new SuppliedValue();
	}

	@Override
	public final StackTraceElement[] collapseStackTrace(StackTraceElement[] trace) {
		HashMap indicesByElement = new HashMap();
		StackTraceElement[] uniqueElements = new StackTraceElement[trace.length];
		int insertIndex = 0;
		int repeatCount = 1;
		int lastIndex;

		for (int index = 0; index < trace.length; index = lastIndex + 1) {
			StackTraceElement element = trace[index];
			Integer previousIndex = (Integer) indicesByElement.get(element);
			handled:
			{
				if (previousIndex != null) {
					int distance = index - previousIndex;
					// The candidate run must fit inside trace before it is compared.
					if (index + distance <= trace.length) {
						int offset = 0;
						while (true) {
							if (offset >= distance) {
								// The frames since the previous occurrence repeat; only a limited number of repeats is kept
								if (repeatCount < 10) {
									System.arraycopy(trace, index, uniqueElements, insertIndex, distance);
									insertIndex += distance;
									repeatCount++;
								}
								lastIndex = index + distance - 1;
								break handled;
							}

							if (!trace[previousIndex + offset].equals(trace[index + offset])) {
								break;
							}

							++offset;
						}
					}
				}

				uniqueElements[insertIndex] = trace[index];
				insertIndex++;
				lastIndex = index;
				repeatCount = 1;
			}

			// Stores the latest index, so distance is measured from the most recent occurrence.
			indicesByElement.put(element, index);
		}

		StackTraceElement[] dedupedStackTrace = new StackTraceElement[insertIndex];
		System.arraycopy(uniqueElements, 0, dedupedStackTrace, 0, insertIndex);
		// When nothing was dropped, the original array is returned rather than the copy.
		if (insertIndex < trace.length) {
			trace = dedupedStackTrace;
		}
		return trace;
	}

	@Override
	public final DataLoader createModelLoader(TaggedHolder primaryRegistry) {
		return new StreamModelLoader(primaryRegistry.findLoaders(Uri.class, AssetFileDescriptor.class), 0);
	}
}
