/*
 * Pairs a TypeIdentifier with a list of type parameter counts, and bases equality, hashing and the
 * text form on both fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Request for a class by its id together with its type parameter counts.
 */
public final class ClassRequest {

	public final TypeIdentifier classId;
	public final List typeParametersCount;

	public ClassRequest(TypeIdentifier classId, List typeParametersCount) {
		// classId must not be null. The counts list is stored as given, with no check and no copy.
		Intrinsics.checkNotNull(classId, "classId");
		this.classId = classId;
		this.typeParametersCount = typeParametersCount;
	}

	@Override public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ClassRequest)) return false;
		final ClassRequest other = (ClassRequest)o;
		if (!(Preconditions.equal(this.classId, other.classId))) return false;
		if (!(Preconditions.equal(this.typeParametersCount, other.typeParametersCount))) return false;
		return true;
	}

	@Override public int hashCode() {
		final int PRIME = 31;
		// The hash is classId's hash times 31 plus the list's hash. For example, hashes 2 and 5
		// give 2*31+5 = 67.
		int result = this.classId.hashCode();
		result = (result*PRIME) + this.typeParametersCount.hashCode();
		return result;
	}

	@Override public String toString() {
		// Args.join receives the builder, the list and the closing ')', and the result is returned
		// as the text.
		return Args.join(new StringBuilder("ClassRequest(").append("classId=").append(this.classId).append(", typeParametersCount="), typeParametersCount, ')');
	}
}
