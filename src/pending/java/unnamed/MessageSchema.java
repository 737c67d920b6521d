/*
 * Operations for creating, comparing, copying, sizing, parsing and writing messages, kept apart
 * from the message objects themselves.
 */
package unnamed;

public interface MessageSchema {
	void copy(Message a, Message b);

	boolean equals(Message a, Message b);

	Object newInstance();

	int sizeOf(Object message);

	boolean isInitialized(Object message);

	int getSerializedSize(Message message);

	/**
	 * Parses data from position up to limit into the message.
	 */
	void mergeFrom(Object message, byte[] data, int position, int limit,
	               ExtensionRegistryLite extensionRegistry);

	void makeImmutable(Object message);

	void writeTo(Object message, FailedAdapter writer) throws SerializationException;
}
