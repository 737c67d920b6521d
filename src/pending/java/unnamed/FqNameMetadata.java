/*
 * Base-class metadata extended with a stored fqName marker, which getFqName returns unchanged.
 */
package unnamed;

public final class FqNameMetadata extends BookDatabaseAccess {
       public final TypeMarker fqName;

       public FqNameMetadata(TypeMarker fqName, NameResolver nameResolver,
                             TypeTable typeTable, SourceProvider sourceProvider) {
              super(nameResolver, typeTable, sourceProvider);

              // fqName and nameResolver are both checked through GbkDecoder.checkNotNull before
              // the field is set.
              GbkDecoder.checkNotNull(fqName, "fqName");
              GbkDecoder.checkNotNull(nameResolver, "nameResolver");
              this.fqName = fqName;
       }

       @Override
       public final TypeMarker getFqName() {
              return fqName;
       }
}
